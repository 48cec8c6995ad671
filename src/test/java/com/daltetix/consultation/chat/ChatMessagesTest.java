/*
 * Provides the chat helpers that the other chat tests import, and tests the first page, header,
 * links and loading of older messages. openFirstRow signs in through preferences, taps Home's
 * first row and hands the started intent to open. OPEN tracks the live chat controllers: open
 * always closes the earlier ones before building a new chat, so at most one chat stays subscribed
 * to the Pusher channel. count and row give the waits a readable item count and a laid-out row
 * view.
 */
package com.daltetix.consultation.chat;

import static com.daltetix.consultation.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daltetix.consultation.R;
import com.daltetix.consultation.TestSupport;
import com.daltetix.consultation.consultation.HomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.ChatStore;
import unnamed.DoctorPreferences;

/** The chat as a consultation row opens it, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChatMessagesTest {
    @Rule public TestSupport support = new TestSupport();

    /** Signs in as Dr. Asha Rao, taps Home's first row (C1001) and opens the chat it starts. */
    static ChatActivity openFirstRow() {
        DoctorPreferences.INSTANCE.setAccessToken("seed-session-asha");
        DoctorPreferences.INSTANCE.setPhoneNumber("9876543210");
        DoctorPreferences.INSTANCE.setGuid("doc-asha-0001");
        DoctorPreferences.INSTANCE.setSpeciality("7");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView rows = home.findViewById(R.id.recyclerView);
        // The wait needs only one row, because row 0 is the one tapped and it must be C1001, as
        // checked below.
        waitUntil(() -> rows.getChildCount() > 0);
        rows.getChildAt(0).findViewById(R.id.card).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals("C1001", intent.getStringExtra("conversation_id"));
        return open(intent);
    }

    /**
     * After open returns, the list holds exactly one controller, because open clears it before
     * adding.
     */
    private static final java.util.List<org.robolectric.android.controller.ActivityController<ChatActivity>> OPEN = new java.util.ArrayList<>();

    /** Opens the chat of the intent, first closing the chats opened before (their fragments leave the Pusher channel). */
    public static ChatActivity open(Intent intent) {
        closeAll();
        OPEN.add(Robolectric.buildActivity(ChatActivity.class, intent).setup());
        // get(0) is the chat just built only because closeAll emptied the list first.
        return OPEN.get(0).get();
    }

    public static void closeAll() {
        // Each controller goes through pause, stop and destroy in lifecycle order before the list
        // is cleared.
        for (org.robolectric.android.controller.ActivityController<ChatActivity> c : OPEN) c.pause().stop().destroy();
        OPEN.clear();
    }

    public static int count(RecyclerView list) {
        // Returns -1 while no adapter is set, so a wait for 0 or 20 items cannot succeed before
        // the list is bound.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** The row at an adapter position, scrolled into view. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // Idling after the scroll lets the holder be laid out; otherwise
        // findViewHolderForAdapterPosition returns null and the next line throws.
        shadowOf(list.getContext().getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void aRowOpensTheChatAndScrollingUpLoadsTheOlderMessages() {
        ChatActivity chat = openFirstRow();
        RecyclerView messages = chat.findViewById(R.id.recyclerView);
        waitUntil(() -> count(messages) == 20);
        assertEquals("Ravi Kumar", chat.getSupportActionBar().getTitle().toString());
        View newest = row(messages, 19);
        assertEquals(View.VISIBLE, newest.findViewById(R.id.patient_msg).getVisibility());
        assertEquals("Hello doctor, I have had a fever since yesterday. (25)",
                ((TextView) newest.findViewById(R.id.patient_msg_txt)).getText().toString());
        String link = ((TextView) chat.findViewById(R.id.consultationLink)).getText().toString();
        assertTrue(link, link.endsWith(":" + java.net.URI.create(support.server.baseUrl()).getPort() + "/conversations/C1001"));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.links).getVisibility());
        // The feedback link stays hidden while the consultation is open.
        assertEquals(View.GONE, chat.findViewById(R.id.feedbackLink).getVisibility()); // open: no feedback yet

        // The patient of the consultation changes meanwhile: the older page brings the new header.
        ChatStore.of(support.server.state()).conversation("C1001").patientId = "pC1001b";
        // Scrolling far up reaches the top, which loads the older page; 26 rows means the 20 first
        // loaded plus 6 older ones.
        messages.scrollBy(0, -100000);
        waitUntil(() -> count(messages) == 26);
        assertEquals("Sita Kumar", chat.getSupportActionBar().getTitle().toString());
        assertEquals("8, female, Pune", chat.getSupportActionBar().getSubtitle().toString());
        // After the load, row 0 is the oldest item, a notification rather than a message bubble.
        View oldest = row(messages, 0);
        assertEquals(View.VISIBLE, oldest.findViewById(R.id.chat_notification).getVisibility());
        assertEquals("The consultation has started.", ((TextView) oldest.findViewById(R.id.notification_msg)).getText().toString());
    }
}
