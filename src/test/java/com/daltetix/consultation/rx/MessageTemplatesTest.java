/*
 * Tests message templates under Robolectric and against the server state. The listing pages on
 * scroll, deletes after confirmation and opens a row for editing. A new template is created with
 * name checks, and an existing one is edited; leaving by Up goes through the discard dialog.
 * dialog() waits until a tagged fragment exists and has its view, and ErxTemplatesTest also uses
 * it. stored() reads the server's message templates to check what was saved. A session token is
 * set before each test.
 */
package com.daltetix.consultation.rx;

import static com.daltetix.consultation.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.daltetix.consultation.R;
import com.daltetix.consultation.TestSupport;
import com.daltetix.consultation.rx.template.conversation.ConversationTemplate;
import com.daltetix.consultation.rx.template.conversation.ConversationTemplateActivity;
import com.daltetix.consultation.rx.template.conversation.ConversationTemplateFragment;
import com.daltetix.consultation.rx.template.conversation.listing.ConversationTemplateListing;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubs.backend.RxData;
import unnamed.DoctorPreferences;

/** Message templates from the drawer: the list, and creating and editing one, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MessageTemplatesTest {
    /**
     * Supplies the server state behind stored().
     */
    @Rule public TestSupport support = new TestSupport();
    @Rule public Screens screens = new Screens();

    @Before
    public void signIn() {
        // Set before any screen starts, so the first requests already carry it.
        DoctorPreferences.INSTANCE.setAccessToken("seed-session-asha");
    }

    private List<JsonObject> stored() {
        return RxData.of(support.server.state()).messageTemplates();
    }

    /** The dialog fragment shown under this tag, once its view is there. */
    static View dialog(androidx.fragment.app.FragmentManager manager, String tag) {
        // Both checks are needed: a fragment can be found before its view is created, and
        // returning then would give null.
        waitUntil(() -> manager.findFragmentByTag(tag) != null && manager.findFragmentByTag(tag).getView() != null);
        return manager.findFragmentByTag(tag).getView();
    }

    @Test
    public void listPagesOnScrollAndDeletesAfterConfirming() {
        ConversationTemplateListing listing = Screens.start(ConversationTemplateListing.class,
                new Intent(RuntimeEnvironment.getApplication(), ConversationTemplateListing.class));
        RecyclerView list = listing.findViewById(R.id.listing);
        // The first page holds 10 templates; scrolling to the end loads one more, for 11.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10
                && list.findViewHolderForAdapterPosition(0) != null);
        list.scrollBy(0, 100000);
        waitUntil(() -> list.getAdapter().getItemCount() == 11);

        list.scrollToPosition(0);
        waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        // Greeting is first, and deleting it moves Reports to index 0 on the server.
        assertEquals("Greeting", ((TextView) first.findViewById(R.id.message_template_name)).getText().toString());
        first.findViewById(R.id.delete_template).performClick();
        // The template is deleted only after the dialog's yes button.
        dialog(listing.getSupportFragmentManager(), "DeleteDialogFragment").findViewById(R.id.yes).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("Reports", stored().get(0).get("name").getAsString());

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowActivity.IntentForResult edit = shadowOf(listing).getNextStartedActivityForResult();
        assertEquals(ConversationTemplateActivity.class.getName(), edit.intent.getComponent().getClassName());
        // The template is passed as a Parcelable extra.
        assertEquals("Reports", ((ConversationTemplate) edit.intent.getParcelableExtra("template")).getName());
    }

    @Test
    public void aNewTemplateIsNamedAndSaved() {
        ConversationTemplateListing listing = Screens.start(ConversationTemplateListing.class,
                new Intent(RuntimeEnvironment.getApplication(), ConversationTemplateListing.class));
        // Waits for the adapter so the listing has finished starting before the bottom button is
        // used.
        waitUntil(() -> ((RecyclerView) listing.findViewById(R.id.listing)).getAdapter() != null);
        listing.findViewById(R.id.bottomButton).performClick();
        ShadowActivity.IntentForResult create = shadowOf(listing).getNextStartedActivityForResult();

        ConversationTemplateActivity editor = Screens.start(ConversationTemplateActivity.class, create.intent);
        assertEquals(editor.getString(R.string.new_template), editor.getSupportActionBar().getTitle().toString());
        ((EditText) editor.findViewById(R.id.text)).setText("Please take the tablets after food.");
        editor.findViewById(R.id.bottomButton).performClick();
        // The save dialog belongs to the fragment in view_container, so it is searched in that
        // fragment's child manager.
        Fragment fragment = editor.getSupportFragmentManager().findFragmentById(R.id.view_container);
        View named = dialog(fragment.getChildFragmentManager(), "SaveTemplateDialogFragment");
        // Saving with an empty name sets an error on the layout and leaves the dialog open.
        named.findViewById(R.id.save).performClick();
        assertEquals(editor.getString(R.string.template_blank_message),
                ((TextInputLayout) named.findViewById(R.id.templateNameLayout)).getError().toString());
        EditText name = named.findViewById(R.id.templateName);
        name.setText("Food");
        // Emoji are refused by the name filter.
        name.append("\uD83D\uDE00");
        // The emoji's whole surrogate pair is refused, leaving the name unchanged.
        assertEquals("Food", name.getText().toString());
        named.findViewById(R.id.save).performClick();
        waitUntil(editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // A new template is appended, so it is the last stored entry.
        JsonObject saved = stored().get(stored().size() - 1);
        assertEquals("Food", saved.get("name").getAsString());
        assertEquals("Please take the tablets after food.", saved.get("text").getAsString());

        // A null data intent is enough: the listing reloads its first page, back to 10 rows.
        shadowOf(listing).receiveResult(create.intent, Activity.RESULT_OK, null);
        RecyclerView list = listing.findViewById(R.id.listing);
        waitUntil(() -> list.getAdapter().getItemCount() == 10);
    }

    @Test
    public void anExistingTemplateIsEditedAndUpLeavesThroughTheDiscardDialog() {
        ConversationTemplate reports = new ConversationTemplate();
        // The id of stored entry 1 makes the editor load that template's text from the server.
        reports.setId(stored().get(1).get("id").getAsInt());
        reports.setName("Reports");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConversationTemplateActivity.class)
                .putExtra("is_new_template", false).putExtra("template", reports);
        ConversationTemplateActivity editor = Screens.start(ConversationTemplateActivity.class, intent);
        EditText text = editor.findViewById(R.id.text);
        // The text arrives after the editor starts, so the test waits before overwriting it.
        waitUntil(() -> "Please share your latest reports here.".contentEquals(text.getText()));
        text.setText("Please share your latest blood reports here.");
        editor.findViewById(R.id.bottomButton).performClick();
        Fragment fragment = editor.getSupportFragmentManager().findFragmentById(R.id.view_container);
        View named = dialog(fragment.getChildFragmentManager(), "SaveTemplateDialogFragment");
        // The name dialog opens with the current name filled in.
        assertEquals("Reports", ((EditText) named.findViewById(R.id.templateName)).getText().toString());
        named.findViewById(R.id.save).performClick();
        waitUntil(editor::isFinishing);
        // Saved under the same id, so entry 1 is replaced in place.
        assertEquals("Please share your latest blood reports here.", stored().get(1).get("text").getAsString());

        // A second editor on the same intent; Up shows a confirmation dialog instead of finishing
        // at once.
        ConversationTemplateActivity again = Screens.start(ConversationTemplateActivity.class, intent);
        shadowOf(again).clickMenuItem(android.R.id.home);
        View discard = ShadowDialog.getLatestDialog().findViewById(R.id.discard);
        assertEquals(again.getString(R.string.click_continue_to_finish_template),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text)).getText().toString());
        // Discarding finishes the editor without saving.
        discard.performClick();
        assertTrue(again.isFinishing());
    }
}
