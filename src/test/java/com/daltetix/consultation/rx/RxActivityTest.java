/*
 * Robolectric tests for RxActivity opened for a conversation, together with static helpers that
 * PrescriptionSendTest also uses. The helpers build the conversation intent and open the editor,
 * waiting until scrolling_view is visible. They type into fields after focusing them, tap the
 * first search result once it shows the expected text, and fill in the smallest prescription that
 * passes validation. The tests then check the patient card, the validation toasts and dialogs, the
 * medicine and lab rows, diagnosis search, back handling and a failed load, all through views,
 * toasts and dialogs. Each test signs in first and runs under the TestSupport and Screens rules.
 */
package com.daltetix.consultation.rx;

import static com.daltetix.consultation.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.daltetix.consultation.R;
import com.daltetix.consultation.TestSupport;
import com.daltetix.consultation.chat.PatientListActivity;
import com.daltetix.consultation.chat.UpdatePatientModel;
import com.daltetix.consultation.entities.Gender;
import com.daltetix.consultation.entities.PatientDetails;
import com.daltetix.consultation.rx.pastrx.pastrxdetail.PrescriptionDetailActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubs.backend.ChatStore;
import stubs.backend.RxData;
import unnamed.DoctorPreferences;

/**
 * Writing a prescription from a chat: RxActivity started by the intent the eRx template picker
 * sends for a conversation (RxActivity.launchConversation), against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RxActivityTest {
    /**
     * Provides `server`, whose state can be changed before a screen opens, as in the
     * placeholder-name test.
     */
    @Rule public TestSupport support = new TestSupport();
    @Rule public Screens screens = new Screens();

    @Before
    public void signIn() {
        // Runs before each test, so the editor's requests carry this session token.
        DoctorPreferences.INSTANCE.setAccessToken("seed-session-asha");
    }

    /**
     * Explicit intent with the conversation id and patient_editable set to true; callers may add
     * further extras, as the draft test does, before starting it.
     */
    static Intent conversationIntent(String conversationId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RxActivity.class);
        intent.putExtra("conversation_id", conversationId);
        intent.putExtra("patient_editable", true);
        return intent;
    }

    /** The editor for the conversation, once its data has loaded. */
    static RxActivity open(String conversationId) {
        // A load that fails never makes scrolling_view visible, so the unknown-conversation test
        // starts the screen itself instead of calling this.
        RxActivity activity = Screens.start(RxActivity.class, conversationIntent(conversationId));
        waitUntil(() -> activity.findViewById(R.id.scrolling_view).getVisibility() == View.VISIBLE);
        return activity;
    }

    static String text(Activity a, int id) {
        // The id must name a TextView, otherwise the cast throws.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Types into a field the way a user does: focus first, as the searches only run for the focused field. */
    static void type(Activity a, int id, String value) {
        EditText field = a.findViewById(id);
        field.requestFocus();
        field.setText(value);
    }

    static RecyclerView list(Activity a, int id) {
        return a.findViewById(id);
    }

    /** Waits for the list to show a row whose first text matches, and taps it. */
    static void pick(Activity a, int listId, String rowText) {
        RecyclerView list = list(a, listId);
        // Only adapter position 0 is checked, so the expected entry must be the first result; the
        // wait ends once that row exists and its first TextView reads rowText.
        waitUntil(() -> {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
            return row != null && rowText.contentEquals(((TextView) firstText(row.itemView)).getText());
        });
        // The no-op wait after the tap gives the click's queued work a turn before the caller goes
        // on.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitUntil(() -> true);
    }

    /**
     * Depth-first search in child order that returns the first TextView found, or null. A view
     * that is neither a TextView nor a ViewGroup fails the cast.
     */
    private static View firstText(View v) {
        if (v instanceof TextView) return v;
        android.view.ViewGroup g = (android.view.ViewGroup) v;
        for (int i = 0; i < g.getChildCount(); i++) {
            View t = firstText(g.getChildAt(i));
            if (t != null) return t;
        }
        return null;
    }

    /** Writes what every prescription needs: a complaint, a medicine with a duration, a provisional diagnosis. */
    static void writeMinimalPrescription(RxActivity a) {
        // This complaint is long enough to pass the check that refuses "Fever 3 days".
        type(a, R.id.hopi, "Fever with chills for three days");
        type(a, R.id.medicine_search, "para");
        pick(a, R.id.medicine_search_results, "Paracetamol 500mg");
        // The picked medicine lands at position 0 of the selected list; it gets a 5-unit duration
        // and one morning and one night dose.
        View row = list(a, R.id.selected_medicines).findViewHolderForAdapterPosition(0).itemView;
        ((EditText) row.findViewById(R.id.duration_value)).setText("5");
        row.findViewById(R.id.morning_plus).performClick();
        row.findViewById(R.id.night_plus).performClick();
        type(a, R.id.provisional_diagnosis_search, "viral");
        pick(a, R.id.provisional_diagnosis_search_results, "Viral fever");
    }

    @Test
    public void opensTheEditorForTheConversationsPatient() {
        RxActivity a = open("C1001");
        assertEquals("Ravi Kumar", text(a, R.id.name));
        // Age 34 and male gender appear as "34 yrs, male", the same pattern as "8 yrs, female"
        // below.
        assertEquals("34 yrs, male", text(a, R.id.ageGender));
        assertEquals(a.getString(R.string.preview), text(a, R.id.button));
        ViewPager pager = a.findViewById(R.id.pager);
        assertEquals("New", pager.getAdapter().getPageTitle(0));
        assertEquals("Past Rx", pager.getAdapter().getPageTitle(1));
        assertEquals(View.VISIBLE, a.findViewById(R.id.medicine_notification_message).getVisibility());
    }

    @Test
    public void patientCardShowsMoreAndLessAndTakesTheEditedPatient() {
        RxActivity a = open("C1001");
        // The phone line stays hidden until view_more_less is tapped, and a second tap hides the
        // extra fields again.
        assertEquals(View.GONE, a.findViewById(R.id.phone).getVisibility());
        a.findViewById(R.id.view_more_less).performClick();
        assertEquals("Phone: 9000000101", text(a, R.id.phone));
        assertEquals(View.VISIBLE, a.findViewById(R.id.address).getVisibility());
        assertEquals(a.getString(R.string.view_less), text(a, R.id.view_more_less));
        a.findViewById(R.id.view_more_less).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.address).getVisibility());

        // Edit starts PatientListActivity for a result, carrying the conversation id. An OK result
        // with an UpdatePatientModel replaces the card and toasts the model's message.
        a.findViewById(R.id.edit).performClick();
        ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(PatientListActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals("C1001", request.intent.getStringExtra("conversation_id"));
        Intent result = new Intent().putExtra("model", new UpdatePatientModel("Patient updated",
                new PatientDetails("p2", "Sita Kumar", 8, Gender.Female, null, null, "Pune")));
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, result);
        assertEquals("Sita Kumar", text(a, R.id.name));
        assertEquals("8 yrs, female", text(a, R.id.ageGender));
        assertEquals("Patient updated", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void placeholderPatientNameShowsRedAndBlocksSending() {
        // The name is changed in the server state before opening, so the editor loads "Dummy". It
        // shows in light_red, and preview opens an error dialog instead of starting the detail
        // screen.
        ChatStore.of(support.server.state()).conversation("C1002").patient().name = "Dummy";
        RxActivity a = open("C1002");
        assertEquals(ContextCompat.getColor(a, R.color.light_red), ((TextView) a.findViewById(R.id.name)).getCurrentTextColor());
        writeMinimalPrescription(a);
        a.findViewById(R.id.button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.patient_information_error), ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        assertNull(shadowOf(a).getNextStartedActivityForResult());
    }

    @Test
    public void shortComplaintIsRefusedWithItsError() {
        RxActivity a = open("C1001");
        writeMinimalPrescription(a);
        // Overwrites the valid complaint; preview then sets hopi_error on input_hopi and starts
        // nothing.
        type(a, R.id.hopi, "Fever 3 days");
        a.findViewById(R.id.button).performClick();
        assertEquals(a.getString(R.string.hopi_error),
                ((com.google.android.material.textfield.TextInputLayout) a.findViewById(R.id.input_hopi)).getError().toString());
        assertNull(shadowOf(a).getNextStartedActivityForResult());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the text's real width
    @Config(qualifiers = "w360dp-h640dp")
    public void medicineRowTakesItsIntakeAndIsRemoved() {
        // Native graphics and a 360dp-wide screen give real text widths, so the span comparisons
        // below reflect an actual phone layout.
        RxActivity a = open("C1001");
        type(a, R.id.medicine_search, "a");
        type(a, R.id.medicine_search, "amox");
        // The x-filter header keeps only saleable products: the dispersible tablet is not offered.
        waitUntil(() -> a.findViewById(R.id.medicine_search_results_container).getVisibility() == View.VISIBLE);
        assertEquals(1, list(a, R.id.medicine_search_results).getAdapter().getItemCount());
        pick(a, R.id.medicine_search_results, "Amoxicillin 500mg");
        RecyclerView selected = list(a, R.id.selected_medicines);
        waitUntil(() -> selected.findViewHolderForAdapterPosition(0) != null);
        View row = selected.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Capsule", text(row, R.id.form_text));
        // Two presses take the afternoon count from 0 to 2, shown as "Afternoon: 2".
        row.findViewById(R.id.afternoon_plus).performClick();
        row.findViewById(R.id.afternoon_plus).performClick();
        assertEquals("Afternoon: 2", text(row, R.id.afternoon_count));
        // At a phone's width the afternoon counter's buttons keep clear of its text and of the night counter.
        assertTrue(span(row, R.id.afternoon_count)[1] <= span(row, R.id.afternoon_plus)[0]);
        assertTrue(span(row, R.id.afternoon_plus)[1] <= span(row, R.id.night_minus)[0]);
        ((EditText) row.findViewById(R.id.specialInstructions)).setText("after a meal");
        ((EditText) row.findViewById(R.id.duration_value)).setText("");
        row.findViewById(R.id.edit_done).performClick();
        assertEquals("Please provide the duration for Amoxicillin 500mg", ShadowToast.getTextOfLatestToast());
        ((EditText) row.findViewById(R.id.duration_value)).setText("7");
        // With a duration of 7 the row collapses to its summary, which reads "Afternoon-2, Daily"
        // and "for 7 Days".
        row.findViewById(R.id.edit_done).performClick();
        waitUntil(() -> selected.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.medicine_summary_container).getVisibility() == View.VISIBLE);
        View summary = selected.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Afternoon-2, Daily", text(summary, R.id.medicine_details));
        assertEquals("for 7 Days", text(summary, R.id.medicine_sub_details));
        assertEquals("after a meal", text(summary, R.id.instructions));

        // Picking a medicine that is already selected adds nothing and toasts
        // medicine_already_added.
        type(a, R.id.medicine_search, "amox");
        pick(a, R.id.medicine_search_results, "Amoxicillin 500mg");
        assertEquals(a.getString(R.string.medicine_already_added), ShadowToast.getTextOfLatestToast());

        // Removing the only medicine hides the selected-medicines list altogether.
        summary.findViewById(R.id.remove).performClick();
        waitUntil(() -> selected.getVisibility() == View.GONE);
    }

    @Test
    public void labTestsAreAddedWithTimingAndInstructionsAndDuplicatesBlockSending() {
        RxActivity a = open("C1001");
        type(a, R.id.labs_search, "cbc");
        pick(a, R.id.lab_search_results, "Complete Blood Count (CBC)");
        RecyclerView tests = list(a, R.id.selected_tests);
        waitUntil(() -> tests.findViewHolderForAdapterPosition(0) != null);
        assertEquals("Complete Blood Count", text(tests.findViewHolderForAdapterPosition(0).itemView, R.id.testName));
        // The same test picked twice gives two rows and shows errorMsg on row 0; preview is then
        // refused with the duplicate_test toast.
        type(a, R.id.labs_search, "cbc");
        pick(a, R.id.lab_search_results, "Complete Blood Count (CBC)");
        waitUntil(() -> tests.getAdapter().getItemCount() == 2 && tests.findViewHolderForAdapterPosition(0) != null
                && tests.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.errorMsg).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.button).performClick();
        assertEquals(a.getString(R.string.duplicate_test), ShadowToast.getTextOfLatestToast());
        // Removing row 0 leaves a single row, which the next steps use.
        tests.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.removeButton).performClick();
        waitUntil(() -> tests.getAdapter().getItemCount() == 1 && tests.findViewHolderForAdapterPosition(0) != null);

        ((Spinner) tests.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.whenToConductSpinner)).setSelection(2);
        // The timing rebinds the row.
        waitUntil(() -> tests.findViewHolderForAdapterPosition(0) != null && tests.findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.specialInstructionsLayout).getVisibility() == View.VISIBLE);
        ((EditText) tests.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.specialInstructions)).setText("After 8 hours of fasting");
        // A lab test, a complaint and a diagnosis are enough to preview without any medicine.
        type(a, R.id.hopi, "Fatigue and weight loss for a month");
        type(a, R.id.provisional_diagnosis_search, "diab");
        pick(a, R.id.provisional_diagnosis_search_results, "Type 2 diabetes mellitus");
        a.findViewById(R.id.button).performClick();
        PrescriptionDetail detail = shadowOf(a).getNextStartedActivityForResult().intent.getParcelableExtra("erx_detail");
        // Timing spinner position 2, chosen above, is sent as "other" along with the typed
        // instructions.
        assertEquals("other", detail.getLabTests().get(0).getTestTime());
        assertEquals("After 8 hours of fasting", detail.getLabTests().get(0).getInstructions());
    }

    @Test
    public void diagnosesAreSearchedSelectedAndRemoved() {
        RxActivity a = open("C1001");
        // Choosing a provisional diagnosis hides its search container; removing it shows the
        // search again.
        type(a, R.id.provisional_diagnosis_search, "acute");
        pick(a, R.id.provisional_diagnosis_search_results, "Acute pharyngitis");
        assertEquals("Acute pharyngitis", ((TextView) a.findViewById(R.id.selected_provisional_diagnosis).findViewById(R.id.diagnosis_name)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.provisional_diagnosis_search_view_container).getVisibility());
        type(a, R.id.diagnosis_one_search, "j20");
        pick(a, R.id.differential_diagnosis_one_search_results, "Acute bronchitis");
        // Nothing matches this text, so the typed text itself is offered as the first result.
        type(a, R.id.diagnosis_two_search, "zzz unknown");
        // No match: the typed text is offered as the diagnosis.
        pick(a, R.id.differential_diagnosis_two_search_results, "zzz unknown");
        assertEquals("zzz unknown", ((TextView) a.findViewById(R.id.selected_diagnosis_two).findViewById(R.id.diagnosis_name)).getText().toString());

        // With the provisional diagnosis removed, preview is refused with prescribe_diagnosis even
        // though a lab test is present.
        a.findViewById(R.id.selected_provisional_diagnosis).findViewById(R.id.removeButton).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.selected_provisional_diagnosis).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.provisional_diagnosis_search_view_container).getVisibility());
        type(a, R.id.hopi, "Sore throat and cough for a week");
        type(a, R.id.labs_search, "x-ray");
        pick(a, R.id.lab_search_results, "Chest X-Ray");
        a.findViewById(R.id.button).performClick();
        assertEquals(a.getString(R.string.prescribe_diagnosis), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backClosesAnOpenSearchThenAsksBeforeDiscarding() {
        RxActivity a = open("C1001");
        type(a, R.id.medicine_search, "para");
        waitUntil(() -> a.findViewById(R.id.medicine_search_results_container).getVisibility() == View.VISIBLE);
        // The first back press only closes the open search results, and the editor stays open.
        a.onBackPressed();
        assertEquals(View.GONE, a.findViewById(R.id.medicine_search_results_container).getVisibility());
        assertTrue(!a.isFinishing());
        writeMinimalPrescription(a);
        // Focus is cleared from both search fields so the next back press goes to the discard
        // dialog rather than to a search.
        a.findViewById(R.id.medicine_search).clearFocus();
        a.findViewById(R.id.provisional_diagnosis_search).clearFocus();
        a.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Continue keeps the editor open; a second back press followed by discard finishes it.
        dialog.findViewById(R.id.continue_btn).performClick();
        assertTrue(!a.isFinishing());
        a.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.discard).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void backOnAnEmptyFormClosesTheEditor() {
        RxActivity a = open("C1001");
        // With nothing entered, back finishes at once with RESULT_OK and shows no dialog.
        a.onBackPressed();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void withoutMedicinesTheConversationNeedsALabTest() {
        // For C1003 the medicine section is hidden, so a complaint alone is refused with
        // prescribe_test.
        RxActivity a = open("C1003");
        assertEquals(View.GONE, a.findViewById(R.id.medicine_container).getVisibility());
        type(a, R.id.hopi, "Persistent headache for two weeks");
        a.findViewById(R.id.button).performClick();
        assertEquals(a.getString(R.string.prescribe_test), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nothingPrescribedIsRefused() {
        // For C1001 both medicines and tests are allowed, so having neither gives
        // prescribe_test_or_medicines.
        RxActivity a = open("C1001");
        type(a, R.id.hopi, "Persistent headache for two weeks");
        a.findViewById(R.id.button).performClick();
        assertEquals(a.getString(R.string.prescribe_test_or_medicines), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUnknownConversationShowsTheError() {
        // An unknown conversation ends in an error dialog with the server's message, and the
        // progress bar is hidden.
        RxActivity a = Screens.start(RxActivity.class, conversationIntent("C9999"));
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("Requested resource does not exist. Please try again.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.progressBar).getVisibility());
    }

    /** The view's left and right edge in its window. */
    static int[] span(View row, int id) {
        // Left edge from getLocationInWindow, right edge that plus the width; for example x 100
        // and width 40 give {100, 140}.
        View v = row.findViewById(id);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return new int[] {at[0], at[0] + v.getWidth()};
    }

    static String text(View v, int id) {
        // View overload of text(Activity, int), used to read views inside list rows and the chat
        // bubble.
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
