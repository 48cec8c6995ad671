/*
 * Screen that hosts PatientListFragment for one conversation and hands an updated patient back to
 * its caller. Companion.start launches it for a result with the conversation id in an extra.
 * onCreate sets the layout and toolbar, then adds a fragment built from that id on a fresh start
 * only. When the fragment reports an update through onPatientUpdated, the model is returned under
 * the "model" extra with RESULT_OK and the screen closes.
 */
package com.daltetix.consultation.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.daltetix.consultation.R;

import java.util.HashMap;

import unnamed.BaseActivity;

public final class PatientListActivity extends BaseActivity implements PatientListFragment.PatientUpdateListener {
    /**
     * Written by Companion.start and read by addFragment, so both sides must use this same string.
     */
    private static final String EXTRA_CONVERSATION_ID = "conversation_id";
    /**
     * Key under which onPatientUpdated returns the model to the calling activity.
     */
    private static final String EXTRA_MODEL = "model";

    public static final Companion Companion = new Companion();
    /**
     * Maps view id to found view and is created on first use by findCachedViewById; it is
     * raw-typed, so entries are cast back to View.
     */
    public HashMap viewCache;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_list);
        setupToolbar();
        // Passing the saved state lets addFragment skip adding again after recreation, when the
        // fragment manager restores the existing fragment itself.
        addFragment(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        // The up arrow enabled in setupToolbar reports android.R.id.home and is treated as back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onPatientUpdated(UpdatePatientModel model) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_MODEL, model);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    public final void addFragment(Bundle savedInstanceState) {
        // Only on first creation; on recreation the restored fragment is already in
        // view_container, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            // Null if the launcher did not supply the extra; it is passed to newInstance
            // unchecked.
            String conversationId = getIntent().getStringExtra(EXTRA_CONVERSATION_ID);
            PatientListFragment.Companion companion = PatientListFragment.Companion;
            PatientListFragment fragment = companion.newInstance(conversationId);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.view_container, fragment);
            transaction.commit();
        }
    }

    public final void setupToolbar() {
        // Both lookups of R.id.toolbar go through the cache, so the second returns the stored view
        // without another findViewById.
        Toolbar toolbar = (Toolbar) findCachedViewById(R.id.toolbar);
        toolbar.setTitle(R.string.patient_list_title);
        setSupportActionBar((Toolbar) findCachedViewById(R.id.toolbar));
        // The toolbar was installed as the action bar on the line above, which is what gives
        // getSupportActionBar a bar to return here.
        ActionBar bar = getSupportActionBar();
        bar.setDisplayHomeAsUpEnabled(true);
    }

    // Looks up a view by id once and caches it for later calls.
    public View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = (View) viewCache.get(id);
        // A null result from findViewById is stored too, but a null entry reads as a miss, so such
        // ids are searched again on every call.
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    public static final class Companion {
        public Companion() {}

        /**
         * code is the request code the caller later sees in onActivityResult along with the model
         * extra.
         */
        public final void start(Activity activity, String conversationId, int code) {
            Intent intent = new Intent(activity, PatientListActivity.class);
            intent.putExtra(EXTRA_CONVERSATION_ID, conversationId);
            activity.startActivityForResult(intent, code);
        }
    }
}
