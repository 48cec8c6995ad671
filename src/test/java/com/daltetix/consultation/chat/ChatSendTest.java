package com.daltetix.consultation.chat;

import static com.daltetix.consultation.TestSupport.waitUntil;
import static com.daltetix.consultation.chat.ChatMessagesTest.count;
import static com.daltetix.consultation.chat.ChatMessagesTest.openFirstRow;
import static com.daltetix.consultation.chat.ChatMessagesTest.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daltetix.consultation.R;
import com.daltetix.consultation.TestSupport;
import com.google.android.material.snackbar.Snackbar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.daltetix.consultation.rx.DoctorDetails;
import com.daltetix.consultation.rx.PrescriptionDetail;
import com.google.gson.JsonObject;

import stubs.backend.ChatStore;
import stubs.backend.Reply;
import stubs.backend.RxData;

/** Sending from the open chat, sending again after a failed send, and a written prescription. */
@RunWith(RobolectricTestRunner.class)
public class ChatSendTest {
    @Rule public TestSupport support = new TestSupport();

    @Test
    public void aFailedSendKeepsTheTextAndSendingAgainAddsTheBubble() {
        ChatActivity chat = openFirstRow();
        RecyclerView messages = chat.findViewById(R.id.recyclerView);
        waitUntil(() -> count(messages) == 20);
        ChatStore.Conversation c = ChatStore.of(support.server.state()).conversation("C1001");
        c.status = "closed";
        EditText input = chat.findViewById(R.id.input);
        input.setText("Take paracetamol twice a day.");
        chat.findViewById(R.id.send).performClick();
        // Waiting for the send button to be enabled again and for a snackbar to exist means the
        // failed request has finished.
        waitUntil(() -> chat.findViewById(R.id.send).isEnabled() && chat.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        assertEquals("This consultation is closed. Reopen it to send messages.",
                ((TextView) chat.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
        // A failed send adds no bubble and keeps the text in the input, so it can be sent again
        // without retyping.
        assertEquals(20, count(messages));
        assertEquals("Take paracetamol twice a day.", input.getText().toString());

        c.status = "open";
        // The second tap sends the kept text unchanged.
        chat.findViewById(R.id.send).performClick();
        waitUntil(() -> count(messages) == 21);
        assertEquals("Take paracetamol twice a day.", c.messages.get(c.messages.size() - 1).text);
        assertEquals("doctor", c.messages.get(c.messages.size() - 1).userType);
        assertEquals("Take paracetamol twice a day.",
                ((TextView) row(messages, 20).findViewById(R.id.doctor_msg_txt)).getText().toString());
        // The input is cleared only after the send has succeeded.
        assertEquals("", input.getText().toString());
    }

    @Test
    public void theWritersPrescriptionShowsAsABubbleThatOpensIt() {
        ChatActivity chat = openFirstRow();
        RecyclerView messages = chat.findViewById(R.id.recyclerView);
        waitUntil(() -> count(messages) == 20);
        chat.findViewById(R.id.attach).performClick();
        chat.findViewById(R.id.write_rx).performClick();
        // The writer activity is only recorded as started; its intent is kept so it can be paired
        // with the result below.
        Intent writer = shadowOf(chat).getNextStartedActivity();
        // The writer stores the prescription and hands back its detail, without a PDF yet.
        JsonObject stored = RxData.of(support.server.state()).add(Reply.obj("conversation_id", "C1001", "instructions", "Rest"));
        PrescriptionDetail detail = new PrescriptionDetail();
        detail.setId(stored.get("id").getAsString());
        // The handed-back detail carries only the stored id and the doctor; the two other fields
        // are null, and there is no PDF.
        detail.setDoctorDetails(new DoctorDetails("Dr. Asha Rao", "KMC-1", null, null));
        // The chat reads the detail from the "presciption_detail" extra and adds one bubble,
        // taking the count from 20 to 21.
        shadowOf(chat).receiveResult(writer, Activity.RESULT_OK, new Intent().putExtra("presciption_detail", detail));
        waitUntil(() -> count(messages) == 21);
        View bubble = row(messages, 20);
        assertEquals("Dr. Asha Rao", ((TextView) bubble.findViewById(R.id.name)).getText().toString());

        bubble.findViewById(R.id.pdf_download_container).performClick();
        // Opening the bubble starts an activity asynchronously, so the test waits until one has
        // been recorded.
        waitUntil(() -> shadowOf(chat).peekNextStartedActivity() != null);
        PrescriptionDetail opened = shadowOf(chat).getNextStartedActivity().getParcelableExtra("erx_detail");
        // The opened detail has "Rest", which only the stored prescription held, so opening uses
        // the stored record and not just the detail that was handed back.
        assertEquals("Rest", opened.getInstructions());
    }
}
