package com.daltetix.consultation.chat;

import static com.daltetix.consultation.TestSupport.waitUntil;
import static com.daltetix.consultation.chat.ChatMessagesTest.count;
import static com.daltetix.consultation.chat.ChatMessagesTest.openFirstRow;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.daltetix.consultation.R;
import com.daltetix.consultation.TestSupport;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.ChatStore;

/** A phone call from the chat: the add-number dialog, the call, and the "patient not available" feedback. */
@RunWith(RobolectricTestRunner.class)
public class ChatCallTest {
    @Rule public TestSupport support = new TestSupport();

    @Test
    public void anAddedNumberIsCalledAndTheDoctorReportsThePatientNotAvailable() {
        ChatActivity chat = openFirstRow();
        waitUntil(() -> count(chat.findViewById(R.id.recyclerView)) == 20);
        chat.findViewById(R.id.addPhoneNumber).performClick();
        // Idling runs the pending work that attaches the dialog fragment, so the search below can
        // find it.
        shadowOf(chat.getMainLooper()).idle();
        View dialog = null;
        // The loop keeps the view of the last DialogFragment in the manager; if there is none,
        // dialog stays null and the click below throws.
        for (Fragment f : chat.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) dialog = f.requireView();
        }
        // Saving with the field still empty checks the blank-number error before a valid number is
        // entered.
        dialog.findViewById(R.id.save).performClick();
        assertEquals(chat.getString(R.string.phone_no_cannot_be_left_balnk),
                ((TextInputLayout) dialog.findViewById(R.id.templateNameLayout)).getError().toString());
        ((TextView) dialog.findViewById(R.id.templateName)).setText(" 9123456780 ");
        // The number is entered with spaces around it, but the stored call holds "9123456780", so
        // the save path trims the input before sending.
        dialog.findViewById(R.id.save).performClick();

        ChatStore.Conversation c = ChatStore.of(support.server.state()).conversation("C1001");
        View notAvailable = chat.findViewById(R.id.patientNotAvailable);
        waitUntil(() -> notAvailable.getVisibility() == View.VISIBLE);
        assertEquals("9123456780", c.calls.get(0).get("phone").getAsString());
        assertEquals("connecting", c.calls.get(0).get("status").getAsString());

        notAvailable.performClick();
        ListView reasons = ShadowDialog.getLatestDialog().findViewById(R.id.speciality_list);
        // The reason at position 1 must be "Patient busy"; clicking that position changes the
        // stored status to "busy".
        assertEquals("Patient busy", ((TextView) reasons.getAdapter().getView(1, null, reasons).findViewById(android.R.id.text1)).getText().toString());
        shadowOf(reasons).performItemClick(1);
        waitUntil(() -> "busy".equals(c.calls.get(0).get("status").getAsString()));
    }
}
