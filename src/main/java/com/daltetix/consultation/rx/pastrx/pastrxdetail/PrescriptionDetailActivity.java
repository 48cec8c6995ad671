/*
 * Shows one prescription in a screen with a toolbar and a PrescriptionDetailFragment. Navigator
 * offers three ways to open it: a preview for result, a view of an existing detail object, and a
 * view by prescription id. Each one puts a title and the conversation id into the intent. onCreate
 * sets the layout first, then the toolbar from the "title" extra, then the fragment. The detail
 * object, the id and the send-button flag stay on the intent for getPrescriptionDetail, getErxId
 * and the two send-button readers.
 */
package com.daltetix.consultation.rx.pastrx.pastrxdetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.daltetix.consultation.R;
import com.daltetix.consultation.rx.PrescriptionDetail;

import java.util.HashMap;

import unnamed.BaseActivity;
import kotlin.jvm.internal.DefaultConstructorMarker;
import androidx.fragment.app.FragmentTransaction;

public final class PrescriptionDetailActivity extends BaseActivity {
    public HashMap viewCache;
    /**
     * Shared entry point for starting this screen; the marker constructor only delegates to the
     * plain one.
     */
    public static final PrescriptionDetailActivity.Navigator NAVIGATOR = new PrescriptionDetailActivity.Navigator(null);

    public final boolean shouldShowSendButton() {
        // Defaults to false. Among the Navigator methods, only startPreviewForResult sets this
        // extra to true.
        return this.getIntent().getBooleanExtra("should_show_send_button", false);
    }

    public final void showPrescriptionDetailFragment() {
        Fragment fragment = new PrescriptionDetailFragment();
        Bundle arguments = new Bundle();
        String conversationId = this.getIntent().getStringExtra("conversation_id");
        // A missing or null conversation id becomes an empty string, so the fragment argument is
        // never null. For example, startWithErxId(ctx, "42", null) reaches the fragment with "".
        arguments.putString("conversation_id", conversationId != null ? conversationId : "");
        fragment.setArguments(arguments);
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        // replace, not add: when the activity is recreated, any fragment restored into
        // view_container is swapped for this fresh one rather than stacked beneath it.
        transaction.replace(R.id.view_container, fragment);
        transaction.commit();
    }

    public final void setupToolbar() {
        // getCachedView looks the view up with findViewById, so this needs setContentView to have
        // run first; onCreate keeps that order.
        this.setSupportActionBar((Toolbar) this.getCachedView(R.id.toolbar));
        // After setSupportActionBar has run, getSupportActionBar returns the bar for that toolbar,
        // so both settings apply to the same bar.
        ActionBar actionBar = this.getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);

        actionBar = this.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        String title = this.getIntent().getStringExtra("title");
        this.setTitle(title);
    }

    public final boolean showsSendButton() {
        return this.getIntent().getBooleanExtra("should_show_send_button", false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_past_rx_detail);
        this.setupToolbar();
        this.showPrescriptionDetailFragment();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        // The Up arrow just closes the screen and sets no result, even when the screen was opened
        // by startPreviewForResult.
        if (item.getItemId() != android.R.id.home) {
            handled = super.onOptionsItemSelected(item);
        } else {
            this.finish();
            handled = true;
        }

        return handled;
    }

    public final PrescriptionDetail getPrescriptionDetail() {
        // Returns null when the screen was opened through startWithErxId, because that path never
        // puts "erx_detail" into the intent.
        return this.getIntent().getParcelableExtra("erx_detail");
    }

    public final String getErxId() {
        // Returns null when the screen was opened with a detail object, because only
        // startWithErxId puts "erx_id" into the intent.
        return this.getIntent().getStringExtra("erx_id");
    }

    // Looks a view up once and keeps it for later calls.
    public View getCachedView(int id) {
        // The map is created on first use, and ids are boxed to Integer keys. A null lookup is
        // stored as null, so it is tried again on the next call.
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    public static final class Navigator {
        public Navigator() {
        }

        /**
         * Opens the screen in preview mode: the send button flag is set to true, the sos flag is
         * passed on, and the caller receives the result under requestCode.
         */
        public final void startPreviewForResult(Activity activity, PrescriptionDetail prescriptionDetail, int requestCode, String conversationId, boolean sos) {
            Intent intent = new Intent(activity, PrescriptionDetailActivity.class);
            intent.putExtra("erx_detail", prescriptionDetail);
            intent.putExtra("title", activity.getString(R.string.preview));
            intent.putExtra("conversation_id", conversationId);
            intent.putExtra("should_show_send_button", true);
            intent.putExtra("sos", sos);
            activity.startActivityForResult(intent, requestCode);
        }

        public final void startWithDetail(Context context, PrescriptionDetail prescriptionDetail, String conversationId) {
            Intent intent = new Intent(context, PrescriptionDetailActivity.class);
            intent.putExtra("erx_detail", prescriptionDetail);
            intent.putExtra("title", context.getString(R.string.past_rx_title));
            intent.putExtra("conversation_id", conversationId);
            context.startActivity(intent);
        }

        public final void startWithErxId(Context context, String erxId, String conversationId) {
            Intent intent = new Intent(context, PrescriptionDetailActivity.class);
            intent.putExtra("erx_id", erxId);
            intent.putExtra("conversation_id", conversationId);
            intent.putExtra("title", context.getString(R.string.past_rx_title));
            context.startActivity(intent);
        }

        public Navigator(DefaultConstructorMarker marker) {
            this();
        }
    }
}
