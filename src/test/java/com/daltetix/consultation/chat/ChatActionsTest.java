/*
 * Tests the chat toolbar's menu actions on conversation C1001, which ChatStore keeps in
 * BackendServer's state. The actions covered are bookmark, mark and unmark spam, reassign, close
 * with a reason, and reopen. Actions that finish the chat are followed by opening it again from
 * the same intent, so each step also checks that the menu reflects the conversation's new state.
 */
package com.daltetix.consultation.chat;

import static com.daltetix.consultation.TestSupport.waitUntil;
import static com.daltetix.consultation.chat.ChatMessagesTest.count;
import static com.daltetix.consultation.chat.ChatMessagesTest.openFirstRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.daltetix.consultation.R;
import com.daltetix.consultation.TestSupport;
import com.daltetix.consultation.consultation.filter.FilteredConsultationsActivity;
import com.daltetix.consultation.consultation.HomeActivity;
import com.google.android.material.navigation.NavigationView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubs.backend.ChatStore;

/** The conversation actions of the chat's menu, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChatActionsTest {
    @Rule public TestSupport support = new TestSupport();

    /**
     * Reuses ChatMessagesTest.open and waits until at least one message row is bound, because the
     * menu and views depend on the loaded data.
     */
    static ChatActivity open(Intent intent) {
        ChatActivity chat = ChatMessagesTest.open(intent);
        waitUntil(() -> count(chat.findViewById(R.id.recyclerView)) > 0);
        return chat;
    }

    static Menu menu(ChatActivity chat) {
        // Idles first so any pending menu update has run before the toolbar menu is read.
        shadowOf(chat.getMainLooper()).idle();
        return ((Toolbar) chat.findViewById(R.id.toolbar)).getMenu();
    }

    /** Taps a menu item, confirms the dialog it opens (if any) and waits for the chat to close. */
    static void act(ChatActivity chat, int item, int confirm) {
        // confirm is a view id inside the latest dialog, or 0 when the action opens no dialog.
        menu(chat).performIdentifierAction(item, 0);
        shadowOf(chat.getMainLooper()).idle();
        if (confirm != 0) ShadowDialog.getLatestDialog().findViewById(confirm).performClick();
        waitUntil(chat::isFinishing);
    }

    /** The rows of Home's drawer's spam list (speciality 7). */
    static int spamListRows() {
        // Opens Home and picks the drawer's spam entry, then builds the activity that Home
        // started, because Robolectric does not start it. The 300 ms of looper time lets a delayed
        // launch run.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((NavigationView) home.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(R.id.nav_spam, 0);
        shadowOf(home.getMainLooper()).idleFor(Duration.ofMillis(300));
        FilteredConsultationsActivity spam = Robolectric.buildActivity(FilteredConsultationsActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView rows = spam.findViewById(R.id.consultations);
        // Counts only after at least one row is bound, so the first page has arrived.
        waitUntil(() -> count(rows) > 0);
        return count(rows);
    }

    @Test
    public void eachMenuActionChangesTheConsultationAndTheMenuShowsIt() {
        ChatActivity chat = openFirstRow();
        Intent intent = chat.getIntent();
        waitUntil(() -> count(chat.findViewById(R.id.recyclerView)) > 0);
        ChatStore.Conversation c = ChatStore.of(support.server.state()).conversation("C1001");
        assertTrue(menu(chat).findItem(R.id.bookmark).isVisible());
        menu(chat).performIdentifierAction(R.id.bookmark, 0);
        // Waits for the menu to swap items rather than checking at once, because the request
        // finishes in the background.
        waitUntil(() -> menu(chat).findItem(R.id.undobookmark).isVisible());
        assertFalse(c.bookmarked);
        menu(chat).performIdentifierAction(R.id.undobookmark, 0);
        waitUntil(() -> menu(chat).findItem(R.id.bookmark).isVisible());
        assertTrue(c.bookmarked);

        act(chat, R.id.mark_spam, R.id.confirm);
        assertTrue(c.spam);
        assertEquals(3, spamListRows()); // C1001 beside the seed's C1016 and C1017
        // The previous chat has finished, so each later step reopens it from the first row's
        // intent.
        ChatActivity spam = open(intent);
        // A conversation marked as spam hides mark_spam.
        assertFalse(menu(spam).findItem(R.id.mark_spam).isVisible());
        act(spam, R.id.unmark_spam, R.id.confirm);
        assertFalse(c.spam);

        ChatActivity again = open(intent);
        assertTrue(menu(again).findItem(R.id.mark_spam).isVisible());
        act(again, R.id.reassign, R.id.confirm);
        assertTrue(c.reassignRequested);

        ChatActivity reassigned = open(intent);
        // After a reassign request the reassign item is hidden.
        assertFalse(menu(reassigned).findItem(R.id.reassign).isVisible());
        menu(reassigned).performIdentifierAction(R.id.close_query, 0);
        shadowOf(reassigned.getMainLooper()).idle();
        Dialog reasons = ShadowDialog.getLatestDialog();
        ListView list = reasons.findViewById(R.id.speciality_list);
        // Picks the reason at position 1. The store's closedReason must then equal the first
        // element of erxReasons entry 1.
        shadowOf(list).performItemClick(1);
        waitUntil(reassigned::isFinishing);
        assertEquals("closed", c.status);
        assertEquals(ChatStore.of(support.server.state()).erxReasons.get(1)[0], c.closedReason);

        ChatActivity closed = open(intent);
        // A closed conversation hides close_query and shows the reopen view. Reopening sets the
        // status back to open and hides that view.
        assertFalse(menu(closed).findItem(R.id.close_query).isVisible());
        View reopen = closed.findViewById(R.id.chat_reopen);
        assertEquals(View.VISIBLE, reopen.getVisibility());
        reopen.performClick();
        waitUntil(() -> "open".equals(c.status) && reopen.getVisibility() == View.GONE);
        RecyclerView messages = closed.findViewById(R.id.recyclerView);
        // The input footer shows again, and the last stored message is the server's reopen notice.
        waitUntil(() -> closed.findViewById(R.id.input_footer).getVisibility() == View.VISIBLE);
        assertEquals("The consultation was reopened.", c.messages.get(c.messages.size() - 1).text);
    }
}
