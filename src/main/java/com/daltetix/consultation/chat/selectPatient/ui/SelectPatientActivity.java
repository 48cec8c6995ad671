/*
 * Activity that hosts the patient-selection fragment and passes a result back to whoever launched
 * it. Callers use the Companion methods, which pack extras into an intent and start the activity
 * for a result. On first creation onCreate inflates the binding, sets up the toolbar, copies those
 * extras into the fields (with defaults for absent ones) and adds SelectPatientFragment. When a
 * child activity started with one of three request codes returns RESULT_OK, this activity finishes
 * with the same data, so that result reaches the original caller. On recreation the extras are not
 * reread and the fields keep their initial defaults; the fragment manager restores the fragment
 * itself.
 */
package com.daltetix.consultation.chat.selectPatient.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.daltetix.consultation.R;
import com.daltetix.consultation.rx.template.erx.ErxMovingState;

import java.io.Serializable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import unnamed.ActivityResultCodes;
import unnamed.ActivitySelectPatientBinding;
import unnamed.SelectPatientFragment;
import unnamed.AnalyticsTracker;

public final class SelectPatientActivity extends AppCompatActivity {

    public static final Companion Companion = new Companion(null);
    public String conversationId;
    /**
     * -1 means no template; it matches the fallback used when the extra is read.
     */
    public int templateId = -1;
    /**
     * Same default as the fallback applied when the intent carries no erx_moving_state.
     */
    public ErxMovingState erxMovingState = ErxMovingState.MOVING_WITH_NEW_ERX;
    public PatientToErxMoveState patientToErxMoveState = PatientToErxMoveState.GO_TO_WRITE_ERX;
    public boolean shouldShowEditOption;

    public ActivitySelectPatientBinding binding;

    /**
     * Needs binding to be set first; onCreate calls this only after inflating.
     */
    public final void setupToolbar() {
        ActivitySelectPatientBinding activitySelectPatientBinding = this.binding;
        if (activitySelectPatientBinding == null) {
            // Throws, so the null assignment after it never runs.
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            activitySelectPatientBinding = null;
        }
        setSupportActionBar(activitySelectPatientBinding.appBar.toolbar);
        setTitle(R.string.select_patient_title);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            // 12 is ActionBar.DISPLAY_HOME_AS_UP (4) combined with DISPLAY_SHOW_TITLE (8), which
            // shows the up arrow and keeps the title visible.
            supportActionBar.setDisplayOptions(12);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: setupToolbar reads binding, and the fragment is added into a container
        // inside the layout set here.
        ActivitySelectPatientBinding inflate = ActivitySelectPatientBinding.inflate(getLayoutInflater());
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(layoutInflater)");
        this.binding = inflate;
        if (inflate == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            inflate = null;
        }
        setContentView(inflate.getRoot());
        setupToolbar();
        loadExtrasAndShowFragment(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        boolean handled;
        // The up arrow acts like back, so the caller gets no result from this activity unless one
        // was set before.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * Runs the body only when savedInstanceState is null, so the fragment is added once rather
     * than on every recreation.
     */
    public final void loadExtrasAndShowFragment(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            if (intent != null) {
                this.conversationId = intent.getStringExtra("conversation_id");
                this.templateId = intent.getIntExtra("template_id", -1);
                this.shouldShowEditOption = intent.getBooleanExtra("should_show_edit_option", false);
                // A missing extra falls back to MOVING_WITH_NEW_ERX; an extra of another
                // Serializable type would make the cast below throw ClassCastException.
                Serializable serializableExtra = intent.getSerializableExtra("erx_moving_state");
                if (serializableExtra == null) {
                    serializableExtra = ErxMovingState.MOVING_WITH_NEW_ERX;
                }
                this.erxMovingState = (ErxMovingState) serializableExtra;
                Serializable serializableExtra2 = intent.getSerializableExtra("patient_to_erx_move_state");
                if (serializableExtra2 == null) {
                    serializableExtra2 = PatientToErxMoveState.GO_TO_WRITE_ERX;
                }
                this.patientToErxMoveState = (PatientToErxMoveState) serializableExtra2;
                // The fragment is built from the fields just read, so it sees the same defaults
                // the activity applied.
                getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, SelectPatientFragment.Companion.newInstance(this.conversationId, this.templateId, this.shouldShowEditOption, this.erxMovingState, this.patientToErxMoveState), "SelectPatientFragment").commit();
            }
        }
    }

    public final void finishWithResult(Intent intent) {
        // -1 is Activity.RESULT_OK; the caller receives the given intent as its data.
        setResult(-1, intent);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from one of these three request codes closes this screen; a
        // cancel or any other code leaves the user on patient selection.
        if ((requestCode == ActivityResultCodes.WRITE_ERX_FROM_TEMPLATE || requestCode == ActivityResultCodes.WRITE_ERX_FROM_PRESCRIPTION
                || requestCode == ActivityResultCodes.WRITE_NEW_ERX) && resultCode == Activity.RESULT_OK) {
            finishWithResult(data);
        }
    }

    public static final class Companion {
        public Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        /**
         * Puts only the conversation id and move state, so the activity falls back to templateId
         * -1, shouldShowEditOption false and MOVING_WITH_NEW_ERX.
         */
        public final void start(Activity activity, String conversationId, int requestCode, PatientToErxMoveState patientToErxMoveState) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            Intrinsics.checkNotNullParameter(patientToErxMoveState, "patientToErxMoveState");
            AnalyticsTracker tracker = AnalyticsTracker.instance;
            Intent intent = new Intent(activity, SelectPatientActivity.class);
            intent.putExtra("conversation_id", conversationId);
            intent.putExtra("patient_to_erx_move_state", patientToErxMoveState);
            activity.startActivityForResult(intent, requestCode);
        }

        /**
         * Full variant that sets every extra loadExtrasAndShowFragment reads, using the same keys.
         */
        public final void startWithErxMovingState(Activity activity, String conversationId, int templateId, boolean shouldShowEditOption, int requestCode, ErxMovingState erxMovingState, PatientToErxMoveState patientToErxMoveState) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            Intrinsics.checkNotNullParameter(erxMovingState, "erxMovingState");
            Intrinsics.checkNotNullParameter(patientToErxMoveState, "patientToErxMoveState");
            AnalyticsTracker tracker = AnalyticsTracker.instance;
            Intent intent = new Intent(activity, SelectPatientActivity.class);
            intent.putExtra("conversation_id", conversationId);
            intent.putExtra("template_id", templateId);
            intent.putExtra("should_show_edit_option", shouldShowEditOption);
            intent.putExtra("erx_moving_state", erxMovingState);
            intent.putExtra("patient_to_erx_move_state", patientToErxMoveState);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
