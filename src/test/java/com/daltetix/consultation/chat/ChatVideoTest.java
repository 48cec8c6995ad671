/*
 * Checks a full video call started from a chat. The test first marks conversation C1001 in the
 * stub backend's store as video-enabled, then opens the chat and taps the video button. It follows
 * the started intent into VideoActivity and ends the call there, which must mark the first
 * video_calls record completed and finish with RESULT_OK. That result is handed back to the chat,
 * and after a menu rebuild the reassign item must be hidden.
 */
package com.daltetix.consultation.chat;

import static com.daltetix.consultation.TestSupport.waitUntil;
import static com.daltetix.consultation.chat.ChatActionsTest.menu;
import static com.daltetix.consultation.chat.ChatMessagesTest.count;
import static com.daltetix.consultation.chat.ChatMessagesTest.openFirstRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.daltetix.consultation.R;
import com.daltetix.consultation.TestSupport;
import com.daltetix.consultation.twilio.VideoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stubs.backend.ChatStore;

/** A video call from the chat: a room from video_calls, the call screen, completing it, the chat's menu after it. */
@RunWith(RobolectricTestRunner.class)
public class ChatVideoTest {
    @Rule public TestSupport support = new TestSupport();

    @Test
    public void aCompletedVideoCallEndsTheReassignOption() {
        ChatStore.Conversation c = ChatStore.of(support.server.state()).conversation("C1001");
        // The flag is set before openFirstRow so the chat loads a conversation that already allows
        // video. This is why reassign is still visible and the video button enabled at first.
        c.video = true;
        ChatActivity chat = openFirstRow();
        waitUntil(() -> count(chat.findViewById(R.id.recyclerView)) == 20);
        assertTrue(menu(chat).findItem(R.id.reassign).isVisible());
        assertTrue(chat.findViewById(R.id.video_call).isEnabled());
        chat.findViewById(R.id.video_call).performClick();
        // A one-element array lets the lambda below keep the matching intent, since a lambda may
        // only capture effectively final locals.
        ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        waitUntil(() -> { // the home row's start of the chat comes first
            ShadowActivity.IntentForResult next = shadowOf(chat).getNextStartedActivityForResult();
            // Each poll pops one started activity. Any with another request code is dropped, and
            // polling goes on until the VideoActivity request turns up.
            if (next != null && next.requestCode == VideoActivity.requestCode) found[0] = next;
            return found[0] != null;
        });
        ShadowActivity.IntentForResult started = found[0];
        assertEquals(VideoActivity.class.getName(), started.intent.getComponent().getClassName());

        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, started.intent).setup().get();
        // Idling the call screen's looper runs its posted work, so the room status text is set
        // before it is read.
        shadowOf(video.getMainLooper()).idle();
        // The expected text is built from the room_name the backend stored in its first
        // video_calls record. So the call screen must show that same room.
        assertEquals(video.getString(R.string.video_waiting, c.videoCalls.get(0).get("room_name").getAsString()),
                ((TextView) video.findViewById(R.id.room_status)).getText().toString());
        video.findViewById(R.id.end_call).performClick();
        waitUntil(video::isFinishing);
        assertEquals("completed", c.videoCalls.get(0).get("status").getAsString());

        // receiveResult delivers VideoActivity's result code and intent to the chat as the result
        // of the request it started.
        shadowOf(chat).receiveResult(started.intent, shadowOf(video).getResultCode(), shadowOf(video).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(video).getResultCode());
        chat.invalidateOptionsMenu(); // the flags show at the menu's next rebuild (ChatActivity.updateMenuVisibility)
        assertFalse(menu(chat).findItem(R.id.reassign).isVisible());
    }
}
