package com.daltetix.consultation.chat;

import static com.daltetix.consultation.TestSupport.waitUntil;
import static com.daltetix.consultation.chat.ChatMessagesTest.count;
import static com.daltetix.consultation.chat.ChatMessagesTest.openFirstRow;
import static com.daltetix.consultation.chat.ChatMessagesTest.row;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.daltetix.consultation.R;
import com.daltetix.consultation.TestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.ChatStore;

/** The questionnaire tab of a DRE consultation: its count, a question, next, previous, answers and submit. */
@RunWith(RobolectricTestRunner.class)
public class ChatQuestionsTest {
    @Rule public TestSupport support = new TestSupport();

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void theQuestionsTabAnswersEachQuestionAndSubmits() {
        ChatStore.Conversation c = ChatStore.of(support.server.state()).conversation("C1001");
        c.dre = true;
        ChatActivity chat = openFirstRow();
        ViewPager pager = chat.findViewById(R.id.pager);
        waitUntil(() -> pager.getAdapter().getCount() == 2);
        assertEquals("Questions (2)", pager.getAdapter().getPageTitle(1).toString());
        pager.setCurrentItem(1);
        View tab = ((ConsultationPagerAdapter) pager.getAdapter()).getItemFragment(1).requireView();
        waitUntil(() -> "Which symptoms does the patient have?".equals(text(tab, R.id.question)));
        assertEquals("Question 1 of 2", text(tab, R.id.questionIndex));

        tab.findViewById(R.id.nextQuestion).performClick();
        waitUntil(() -> "What is your advice?".equals(text(tab, R.id.question)));
        tab.findViewById(R.id.previousQuestion).performClick();
        waitUntil(() -> "Which symptoms does the patient have?".equals(text(tab, R.id.question)));

        row(tab.findViewById(R.id.checkboxGroup), 1).findViewById(R.id.checkbox).performClick();
        tab.findViewById(R.id.submitButton).performClick();
        waitUntil(() -> "What is your advice?".equals(text(tab, R.id.question)));
        assertEquals("[\"o2\"]", c.dreAnswers.get("q1").get("selected").toString());

        ((TextView) tab.findViewById(R.id.freeText)).setText("Rest and drink fluids.");
        tab.findViewById(R.id.submitButton).performClick();
        waitUntil(() -> tab.findViewById(R.id.message).getVisibility() == View.VISIBLE);
        assertEquals("Thank you. All the answers were submitted.", text(tab, R.id.message));
        assertEquals("Rest and drink fluids.", c.dreAnswers.get("q2").get("free_text").getAsString());
        assertEquals(2, pager.getAdapter().getCount());
    }
}
