/*
 * Screen for creating a new conversation template or editing an existing one. Navigator starts it
 * for a result, marking it as new, or passing the template to edit under the template key.
 * onCreate sets the layout, then showTemplateFragment picks the fragment and the toolbar title
 * from those extras. Pressing the Up arrow opens a dialog in which Discard closes the screen and
 * Continue only closes the dialog.
 */
package com.daltetix.consultation.rx.template.conversation;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.daltetix.consultation.R;

import java.util.HashMap;

import unnamed.BaseActivity;
import kotlin.jvm.internal.DefaultConstructorMarker;
import androidx.fragment.app.FragmentTransaction;
import unnamed.RequestCodes;

public final class ConversationTemplateActivity extends BaseActivity {
    public HashMap viewCache;
    public static final String IS_NEW_TEMPLATE_KEY = "is_new_template";
    public static final String TEMPLATE_KEY = "template";
    /**
     * Shared entry point for starting this screen; the marker constructor only delegates to the
     * plain one.
     */
    public static final Navigator NAVIGATOR = new Navigator(null);

    public static final class Navigator {
        public Navigator() {
        }
        public final String getNewTemplateKey() {
            // Delegates to the static getters, so the extra keys are defined in one place for both
            // the Navigator and the activity.
            return ConversationTemplateActivity.getNewTemplateKey();
        }
        public final String getTemplateKey() {
            return ConversationTemplateActivity.getTemplateKey();
        }
        public final void startEditForResult(Activity activity,
                                             ConversationTemplate conversationTemplate) {
            Intent intent = new Intent(activity,
                    ConversationTemplateActivity.class);
            intent.putExtra(getNewTemplateKey(), false);
            intent.putExtra(getTemplateKey(), conversationTemplate);
            // Edit and new each use their own request code from RequestCodes, so the caller's
            // result handling can tell the two flows apart.
            activity.startActivityForResult(intent, RequestCodes.Companion.INSTANCE.getEditTemplateRequestCode());
        }
        public final void startNewForResult(Activity activity) {
            Intent intent = new Intent(activity,
                    ConversationTemplateActivity.class);
            intent.putExtra(getNewTemplateKey(), true);
            activity.startActivityForResult(intent, RequestCodes.Companion.INSTANCE.getNewTemplateRequestCode());
        }
        public Navigator(DefaultConstructorMarker marker) {
            this();
        }
    }

    public static final String getNewTemplateKey() {
        return IS_NEW_TEMPLATE_KEY;
    }

    public static final String getTemplateKey() {
        return TEMPLATE_KEY;
    }
    public final void showTemplateFragment() {
        Intent intent = getIntent();
        if(intent!=null){
            // Defaults to true, so an intent without this extra opens the new-template form.
            boolean isNewTemplate = intent.getBooleanExtra(IS_NEW_TEMPLATE_KEY, true);
            ConversationTemplateFragment  conversationTemplateFragment ;
            if(isNewTemplate){
                conversationTemplateFragment = ConversationTemplateFragment.Companion.newTemplateInstance();
                setupToolbar(getString(R.string.new_template));
            }else{
                // The edit path reads the template from the intent and uses its name as the
                // toolbar title.
                ConversationTemplate conversationTemplate = intent.getParcelableExtra(TEMPLATE_KEY);
                conversationTemplateFragment = ConversationTemplateFragment.Companion.newInstance(conversationTemplate);
                setupToolbar(conversationTemplate.getName());
            }
            // After the activity is recreated, the fragment manager restores the earlier fragment
            // into the container. Adding only when the container is empty keeps a second copy from
            // stacking on top; in that case the instance just built is dropped.
            if (getSupportFragmentManager().findFragmentById(R.id.view_container) == null) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.view_container, conversationTemplateFragment);
                transaction.commit();
            }
        }
    }
    public final void setupToolbar(String title) {
        // getCachedView looks the toolbar up with findViewById, so the layout must already be set;
        // onCreate sets it before calling showTemplateFragment.
        setSupportActionBar((Toolbar)getCachedView(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(title);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
    }
    public final void showDiscardDialog() {
        final Dialog d = new Dialog(this);
        d.requestWindowFeature(1);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_prescription_back_button, null);
        ((TextView)view.findViewById(R.id.text)).setText(R.string.click_continue_to_finish_template);
        // Continue only closes the dialog, so the user stays on the template screen.
        view.findViewById(R.id.continue_btn).setOnClickListener(new ContinueClickListener(d));
        view.findViewById(R.id.discard).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View it) {
                            // The dialog is dismissed before finish(), so it is not left showing
                            // on an activity that is closing.
                            d.dismiss();
                            ConversationTemplateActivity.this.finish();
                        }
                    });
        d.setContentView(view);
        d.show();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation_template);
        showTemplateFragment();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        // The Up arrow never leaves the screen directly; it asks through the discard dialog first.
        if(item.getItemId() == android.R.id.home){
            showDiscardDialog();
            handled=true;
        }else{
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    // Looks a view up once and keeps it for later calls.
    public View getCachedView(int id) {
        // Each id is looked up with findViewById once and then served from the map; a null result
        // is stored as null, so it is looked up again on the next call.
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
}
