/*
 * Opens the patient picker the way a caller does, by calling a SelectPatientActivity.Companion
 * start method on a bare host activity and replaying the intent captured from it. Each test loads
 * the three patients of conversation C1001, then checks adding and editing a patient through the
 * dialog and what a pick does. With GO_TO_WRITE_ERX, a pick starts RxActivity for a result and
 * passes that result back. With GO_BACK_TO_WRITE_ERX, the screen finishes and returns the picked
 * Patient. Server state is read through patients().
 */
package com.daltetix.consultation.newer;

import static com.daltetix.consultation.TestSupport.waitUntil;
import static com.daltetix.consultation.newer.AccountScreensTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.daltetix.consultation.R;
import com.daltetix.consultation.TestSupport;
import com.daltetix.consultation.chat.selectPatient.dataModel.Patient;
import com.daltetix.consultation.chat.selectPatient.ui.PatientToErxMoveState;
import com.daltetix.consultation.chat.selectPatient.ui.SelectPatientActivity;
import com.daltetix.consultation.network.RetrofitHandler;
import com.daltetix.consultation.rx.RxActivity;
import com.daltetix.consultation.rx.template.erx.ErxMovingState;
import com.google.gson.JsonArray;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.DoctorPreferences;

/** The patients of a conversation, opened as a prescription writer's host opens the screen. */
@RunWith(RobolectricTestRunner.class)
public class SelectPatientTest {
    @Rule
    public TestSupport support = new TestSupport();

    /** Stands for the screen that asks for a patient (the chat, or the prescription writer). */
    private Activity host;

    /**
     * A new host is built for every test, so the only intent it has started is the one from that
     * test's start call.
     */
    @Before
    public void signIn() {
        RetrofitHandler.Companion.init(RuntimeEnvironment.getApplication());
        DoctorPreferences.INSTANCE.setAccessToken("seed-session-asha");
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Takes the host's next for-result intent. It must follow a Companion start call, otherwise
     * there is no intent and this throws.
     */
    private SelectPatientActivity open() {
        ShadowActivity.IntentForResult asked = shadowOf(host).getNextStartedActivityForResult();
        return Robolectric.buildActivity(SelectPatientActivity.class, asked.intent).setup().get();
    }

    /**
     * Forces a layout through the shared rows helper so the holder at the position exists.
     */
    private static View row(RecyclerView list, int position) {
        rows(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The patients stored for conversation C1001 under the "patients" object of the "newer" area.
     */
    private JsonArray patients() {
        return support.server.state().<com.google.gson.JsonObject>area("newer", j -> j).getAsJsonObject("patients").getAsJsonArray("C1001");
    }

    @Test
    public void aPickedPatientOpensThePrescriptionWriter() {
        SelectPatientActivity.Companion.start(host, "C1001", 6789, PatientToErxMoveState.GO_TO_WRITE_ERX);
        SelectPatientActivity screen = open();
        RecyclerView list = screen.findViewById(R.id.rv_patients);
        // Conversation C1001 starts with three patients.
        waitUntil(() -> rows(list) == 3);
        // Each row is labelled "name, gender, age".
        assertEquals("Anita Kumar, Female, 31", ((TextView) row(list, 2).findViewById(R.id.tv_patient)).getText().toString());
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.btn_edit_patient).getVisibility());
        row(list, 2).performClick();
        // Waits because the writer is started only once the pick has been handled, and the server
        // then records the patient as selected.
        waitUntil(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult writer = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(RxActivity.class.getName(), writer.intent.getComponent().getClassName());
        assertEquals("C1001", writer.intent.getStringExtra("conversation_id"));
        assertEquals("true", patients().get(1).getAsJsonObject().get("is_selected").getAsString());
        // The writer done, the screen closes and hands its result back.
        shadowOf(screen).receiveResult(writer.intent, Activity.RESULT_OK, new Intent().putExtra("rx", "sent"));
        assertTrue(screen.isFinishing());
        assertEquals("sent", shadowOf(screen).getResultIntent().getStringExtra("rx"));
    }

    @Test
    public void aNewPatientNeedsANameAndIsAdded() {
        SelectPatientActivity.Companion.start(host, "C1001", 6789, PatientToErxMoveState.GO_TO_WRITE_ERX);
        SelectPatientActivity screen = open();
        RecyclerView list = screen.findViewById(R.id.rv_patients);
        waitUntil(() -> rows(list) == 3);
        screen.findViewById(R.id.btn_new_patient).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = form.findViewById(R.id.et_patient_name);
        // Saving with an empty name sets an error on the field and leaves the dialog open.
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Please enter the patient's name", name.getError().toString());
        assertTrue(form.isShowing());

        name.setText("Mohan Kumar");
        ((EditText) form.findViewById(R.id.et_patient_age)).setText("62");
        RadioGroup genders = form.findViewById(R.id.rg_gender);
        // The group's first option is the one the row later shows as Male.
        genders.check(genders.getChildAt(0).getId());
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The saved patient appears as a fourth row, and a toast names them.
        waitUntil(() -> rows(list) == 4);
        assertEquals("Mohan Kumar is added to this conversation", ShadowToast.getTextOfLatestToast());
        assertEquals("Mohan Kumar, Male, 62", ((TextView) row(list, 3).findViewById(R.id.tv_patient)).getText().toString());
    }

    @Test
    public void anEditedPatientGoesBackToTheWriterThatAsked() {
        // This start method sends GO_BACK_TO_WRITE_ERX, so a pick returns to the caller instead of
        // opening the writer.
        SelectPatientActivity.Companion.startWithErxMovingState(host, "C1001", 3, true, 7890,
                ErxMovingState.MOVING_WITH_TEMPLATE_DATA, PatientToErxMoveState.GO_BACK_TO_WRITE_ERX);
        SelectPatientActivity screen = open();
        RecyclerView list = screen.findViewById(R.id.rv_patients);
        waitUntil(() -> rows(list) == 3);
        // Row 1 has a visible edit button, and it opens the same dialog with that patient's values
        // filled in.
        row(list, 1).findViewById(R.id.btn_edit_patient).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = form.findViewById(R.id.et_patient_name);
        assertEquals("Ravi Kumar", name.getText().toString());
        name.setText("Ravi K. Kumar");
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits for the renamed patient's row to show the new label.
        waitUntil(() -> ((TextView) row(list, 1).findViewById(R.id.tv_patient)).getText().toString().startsWith("Ravi K. Kumar"));

        // The pick finishes the screen with RESULT_OK and the edited Patient in the "patient"
        // extra.
        row(list, 1).performClick();
        waitUntil(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Patient picked = shadowOf(screen).getResultIntent().getParcelableExtra("patient");
        assertNotNull(picked);
        assertEquals("Ravi K. Kumar", picked.getName());
    }
}
