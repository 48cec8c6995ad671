/*
 * Drives the chat's message-template sheet under Robolectric against the stub backend. The test
 * opens the first consultation's chat, waits for its 20 messages and opens the template sheet. It
 * then scrolls the sheet to its end to fetch a further page. Finally it checks one row's label and
 * that tapping a row copies that template's text into the message input.
 */
package com.daltetix.consultation.chat;

import static com.daltetix.consultation.TestSupport.waitUntil;
import static com.daltetix.consultation.chat.ChatMessagesTest.count;
import static com.daltetix.consultation.chat.ChatMessagesTest.openFirstRow;
import static com.daltetix.consultation.chat.ChatMessagesTest.row;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.daltetix.consultation.R;
import com.daltetix.consultation.TestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The message templates sheet of the chat: pages of /doctor/message_templates; a tap fills the input. */
@RunWith(RobolectricTestRunner.class)
public class ChatTemplatesTest {
    @Rule public TestSupport support = new TestSupport();

    @Test
    public void theSheetPagesThroughTheTemplatesAndATapFillsTheInput() {
        ChatActivity chat = openFirstRow();
        waitUntil(() -> count(chat.findViewById(R.id.recyclerView)) == 20);
        chat.findViewById(R.id.messageTemplate).performClick();
        RecyclerView templates = chat.findViewById(R.id.template_list);
        // The first page yields 10 rows. Scrolling the sheet's NestedScrollView far past its end
        // then loads the next page, which adds one row, so 11 shows that page arrived.
        waitUntil(() -> count(templates) == 10);
        NestedScrollView sheet = chat.findViewById(R.id.nested_scroll);
        sheet.scrollTo(0, 100000);
        waitUntil(() -> count(templates) == 11);

        TextView name = row(templates, 9).findViewById(R.id.message_template_name);
        assertEquals("Thanks", name.getText().toString());
        // Position 1 is the second template. No wait follows its click, so the input must already
        // hold the text when it is read.
        row(templates, 1).performClick();
        assertEquals("Please share your latest reports here.", ((EditText) chat.findViewById(R.id.input)).getText().toString());
    }
}
