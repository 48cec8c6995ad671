/*
 * Covers eRx templates under Robolectric. The listing pages, deletes and opens templates to edit,
 * and a new template is written and named. An empty list shows a notice, an existing template is
 * updated under its id, and the listing serves as a picker from a chat. stored() gives the
 * server's template list, which tests seed, clear and check. The typing, picking, text and dialog
 * helpers come from RxActivityTest and MessageTemplatesTest. A session token is set before each
 * test so that the screens' requests run as that doctor.
 */
package com.daltetix.consultation.rx;

import static com.daltetix.consultation.TestSupport.waitUntil;
import static com.daltetix.consultation.rx.MessageTemplatesTest.dialog;
import static com.daltetix.consultation.rx.RxActivityTest.list;
import static com.daltetix.consultation.rx.RxActivityTest.pick;
import static com.daltetix.consultation.rx.RxActivityTest.text;
import static com.daltetix.consultation.rx.RxActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daltetix.consultation.R;
import com.daltetix.consultation.TestSupport;
import com.daltetix.consultation.rx.template.erx.ErxTemplateDetailActivity;
import com.daltetix.consultation.rx.template.erx.ErxTemplateListing;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import stubs.backend.RxData;
import unnamed.DoctorPreferences;
import unnamed.RequestCodes;

/** eRx templates: managed from the drawer, written and edited, and picked from a chat's "Write eRx". */
@RunWith(RobolectricTestRunner.class)
public class ErxTemplatesTest {
    /**
     * Supplies the server state behind stored().
     */
    @Rule public TestSupport support = new TestSupport();
    /**
     * Rule whose static start method builds each screen here.
     */
    @Rule public Screens screens = new Screens();

    @Before
    public void signIn() {
        DoctorPreferences.INSTANCE.setAccessToken("seed-session-asha");
    }

    private List<JsonObject> stored() {
        // Tests clear and add to this list and expect the app to see the change on its next load.
        return RxData.of(support.server.state()).erxTemplates();
    }

    private static ErxTemplateListing openListing(Intent intent) {
        ErxTemplateListing listing = Screens.start(ErxTemplateListing.class, intent);
        RecyclerView templates = listing.findViewById(R.id.listing);
        // Waits for the adapter and a bound first row, so callers can click position 0 at once.
        waitUntil(() -> templates.getAdapter() != null && templates.findViewHolderForAdapterPosition(0) != null);
        return listing;
    }

    /** The intent the chat's "Write eRx" sends (ErxTemplateListing.Launcher.startForConversation). */
    private static Intent pickerIntent(String conversationId) {
        // is_erx turns the listing into the picker; the conversation id is passed on to whichever
        // eRx screen is opened.
        return new Intent(RuntimeEnvironment.getApplication(), ErxTemplateListing.class)
                .putExtra("is_erx", true).putExtra("conversation_id", conversationId).putExtra("patient_editable", true);
    }

    @Test
    public void templatesArePagedDeletedAndOpenedToEdit() {
        ErxTemplateListing listing = openListing(new Intent(RuntimeEnvironment.getApplication(), ErxTemplateListing.class));
        RecyclerView templates = listing.findViewById(R.id.listing);
        assertEquals(listing.getString(R.string.erx_templates), listing.getSupportActionBar().getTitle().toString());
        assertEquals(listing.getString(R.string.create_new_template), text(listing, R.id.bottomButton));
        // The first page holds 10 rows; scrolling past the end loads the next page, bringing the
        // count to 12.
        assertEquals(10, templates.getAdapter().getItemCount());
        View fever = templates.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Paracetamol 500mg", text(fever, R.id.erx_template_medicines));
        templates.scrollBy(0, 100000);
        waitUntil(() -> templates.getAdapter().getItemCount() == 12);

        templates.scrollToPosition(0);
        waitUntil(() -> templates.findViewHolderForAdapterPosition(0) != null);
        // Deletes the first row; the deletion takes effect only after the dialog's yes button.
        templates.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete_template).performClick();
        dialog(listing.getSupportFragmentManager(), "DeleteDialogFragment").findViewById(R.id.yes).performClick();
        waitUntil(() -> templates.getAdapter().getItemCount() == 11);
        // Fever is now first on the server, so the deleted row was index 0 and Fever moved up from
        // index 1.
        assertEquals("Fever", stored().get(0).getAsJsonObject("template").get("name").getAsString());

        waitUntil(() -> templates.findViewHolderForAdapterPosition(0) != null);
        // Tapping a row opens the editor for a result, passing the template's name and the edit
        // request code.
        templates.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowActivity.IntentForResult edit = shadowOf(listing).getNextStartedActivityForResult();
        assertEquals(ErxTemplateDetailActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals("Fever", edit.intent.getStringExtra("template_name"));
        assertEquals(RequestCodes.INSTANCE.getEditTemplateCode(), edit.requestCode);
    }

    @Test
    public void aNewTemplateIsWrittenNamedAndTheListReloads() {
        ErxTemplateListing listing = openListing(new Intent(RuntimeEnvironment.getApplication(), ErxTemplateListing.class));
        // The bottom button starts the editor for a new template.
        listing.findViewById(R.id.bottomButton).performClick();
        ShadowActivity.IntentForResult create = shadowOf(listing).getNextStartedActivityForResult();

        ErxTemplateDetailActivity editor = Screens.start(ErxTemplateDetailActivity.class, create.intent);
        // The scrolling view becomes visible only once the editor has loaded, so the checks wait
        // for it.
        waitUntil(() -> editor.findViewById(R.id.scrolling_view).getVisibility() == View.VISIBLE);
        assertEquals(editor.getString(R.string.new_template), editor.getTitle().toString());
        assertEquals(editor.getString(R.string.save_template), text(editor, R.id.button));
        // No patient section is shown when writing a template.
        assertEquals(View.GONE, editor.findViewById(R.id.patient_view).getVisibility());
        type(editor, R.id.labs_search, "lipid");
        pick(editor, R.id.lab_search_results, "Lipid Profile");
        // Saving first asks for a name in SaveTemplateDialog.
        editor.findViewById(R.id.button).performClick();
        View named = dialog(editor.getSupportFragmentManager(), "SaveTemplateDialog");
        ((EditText) named.findViewById(R.id.templateName)).setText("Cholesterol");
        named.findViewById(R.id.save).performClick();
        waitUntil(editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // A new template is appended, so it is the last stored entry.
        JsonObject saved = stored().get(stored().size() - 1);
        assertEquals("Cholesterol", saved.getAsJsonObject("template").get("name").getAsString());
        assertEquals("Lipid Profile", saved.getAsJsonArray("lab_tests").get(0).getAsJsonObject().get("name").getAsString());

        // Passing the editor's result back makes the listing reload from its first page: 10 rows,
        // while the server holds 14.
        shadowOf(listing).receiveResult(create.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        RecyclerView templates = listing.findViewById(R.id.listing);
        waitUntil(() -> templates.getAdapter().getItemCount() == 10 && stored().size() == 14);
    }

    @Test
    public void anEmptyListShowsItsNoticeUntilATemplateIsAdded() {
        // A copy is kept before clearing, so one entry can be put back later.
        List<JsonObject> all = new java.util.ArrayList<>(stored());
        stored().clear();
        ErxTemplateListing listing = Screens.start(ErxTemplateListing.class, new Intent(RuntimeEnvironment.getApplication(), ErxTemplateListing.class));
        RecyclerView templates = listing.findViewById(R.id.listing);
        java.util.ArrayList<View> notice = new java.util.ArrayList<>();
        waitUntil(() -> {
            // findViewsWithText appends to the list on each poll, so only the first match is
            // checked.
            listing.getWindow().getDecorView().findViewsWithText(notice, listing.getString(R.string.no_templates), View.FIND_VIEWS_WITH_TEXT);
            return !notice.isEmpty() && notice.get(0).isShown();
        });
        assertEquals(View.GONE, templates.getVisibility());

        // One template is restored on the server before the result arrives, so the reload finds
        // exactly 1.
        stored().add(all.get(0));
        listing.findViewById(R.id.bottomButton).performClick();
        ShadowActivity.IntentForResult create = shadowOf(listing).getNextStartedActivityForResult();
        // The editor is never started: RESULT_OK alone makes the listing reload.
        shadowOf(listing).receiveResult(create.intent, Activity.RESULT_OK, new Intent());
        waitUntil(() -> templates.isShown() && templates.getAdapter().getItemCount() == 1);
        assertEquals(false, notice.get(0).isShown());
    }

    @Test
    public void anExistingTemplateLoadsAndIsUpdatedUnderItsId() {
        JsonObject fever = stored().get(1);
        // The template's name and id, plus the edit flag, as the listing passes them.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ErxTemplateDetailActivity.class)
                .putExtra("template_name", "Fever").putExtra("template_id", fever.get("id").getAsInt())
                .putExtra("is_edit_template", true);
        ErxTemplateDetailActivity editor = Screens.start(ErxTemplateDetailActivity.class, intent);
        RecyclerView medicines = list(editor, R.id.selected_medicines);
        // Loading fills the medicine list with the template's single medicine.
        waitUntil(() -> medicines.getAdapter() != null && medicines.getAdapter().getItemCount() == 1);
        assertEquals("Fever", editor.getTitle().toString());
        assertEquals("Viral fever", ((TextView) editor.findViewById(R.id.selected_provisional_diagnosis)
                .findViewById(R.id.diagnosis_name)).getText().toString());
        // The follow-up value is filled later than the medicines, so the test waits for it.
        waitUntil(() -> "3".equals(text(editor, R.id.follow_up_value)));
        assertEquals(View.GONE, editor.findViewById(R.id.progressBar).getVisibility());
        type(editor, R.id.doctor_instructions, "Sponge with lukewarm water.");
        editor.findViewById(R.id.button).performClick();
        View named = dialog(editor.getSupportFragmentManager(), "SaveTemplateDialog");
        // The name dialog opens with the existing name filled in.
        assertEquals("Fever", ((EditText) named.findViewById(R.id.templateName)).getText().toString());
        named.findViewById(R.id.save).performClick();
        waitUntil(editor::isFinishing);
        // Still 13 entries: the save replaced the entry at index 1 instead of appending one.
        assertEquals(13, stored().size());
        assertEquals("Sponge with lukewarm water.", stored().get(1).get("instructions").getAsString());
        assertEquals("Viral fever", stored().get(1).getAsJsonObject("provisional_diagnosis").get("name").getAsString());
        assertEquals(3, stored().get(1).getAsJsonObject("followup_details").getAsJsonObject("followup_after").get("value").getAsInt());
    }

    @Test
    public void writeErxFromAChatPicksATemplateOrStartsFromTheDraft() {
        // C1005 is a conversation that has a draft prescription.
        ErxTemplateListing picker = openListing(pickerIntent("C1005"));
        assertEquals(picker.getString(R.string.write_prescription), picker.getSupportActionBar().getTitle().toString());
        assertEquals(View.VISIBLE, picker.findViewById(R.id.chooseTemplateText).getVisibility());
        assertEquals(picker.getString(R.string.create_new_erx), text(picker, R.id.bottomButton));
        RecyclerView templates = picker.findViewById(R.id.listing);
        // Picking a template row opens the eRx screen marked as coming from a template, with the
        // conversation id.
        templates.findViewHolderForAdapterPosition(2).itemView.performClick();
        ShadowActivity.IntentForResult fromTemplate = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(RxActivity.class.getName(), fromTemplate.intent.getComponent().getClassName());
        assertTrue(fromTemplate.intent.getBooleanExtra("is_erx_from_template", false));
        assertEquals("C1005", fromTemplate.intent.getStringExtra("conversation_id"));

        // The eRx screen built from that intent shows the template's single medicine and its
        // diagnosis.
        RxActivity editor = Screens.start(RxActivity.class, fromTemplate.intent);
        RecyclerView medicines = list(editor, R.id.selected_medicines);
        waitUntil(() -> medicines.getAdapter() != null && medicines.getAdapter().getItemCount() == 1
                && medicines.findViewHolderForAdapterPosition(0) != null);
        assertEquals("Pantoprazole 40mg", text(medicines.findViewHolderForAdapterPosition(0).itemView, R.id.medicineName));
        assertEquals("Gastritis", ((TextView) editor.findViewById(R.id.selected_provisional_diagnosis)
                .findViewById(R.id.diagnosis_name)).getText().toString());

        // C1005 has a draft, so the bottom button starts from it.
        picker.findViewById(R.id.bottomButton).performClick();
        ShadowActivity.IntentForResult fromDraft = shadowOf(picker).getNextStartedActivityForResult();
        // With a draft present, the intent asks for a start from the existing prescription.
        assertTrue(fromDraft.intent.getBooleanExtra("is_erx_have_prescription", false));
        // A result as the eRx screen would return it; the picker passes it on as its own result
        // and finishes.
        Intent written = new Intent().putExtra("presciption_detail", new PrescriptionDetail());
        shadowOf(picker).receiveResult(fromDraft.intent, Activity.RESULT_OK, written);
        assertTrue(picker.isFinishing());
        assertTrue(shadowOf(picker).getResultIntent().hasExtra("presciption_detail"));

        // C1001 has none: the bottom button starts a blank eRx.
        ErxTemplateListing blank = openListing(pickerIntent("C1001"));
        blank.findViewById(R.id.bottomButton).performClick();
        Intent plain = shadowOf(blank).getNextStartedActivityForResult().intent;
        assertEquals("C1001", plain.getStringExtra("conversation_id"));
        // A blank eRx intent carries neither the draft flag nor the template flag.
        assertTrue(!plain.hasExtra("is_erx_have_prescription") && !plain.hasExtra("is_erx_from_template"));
    }
}
