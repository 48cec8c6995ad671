package com.daltetix.consultation.chat;

import static com.daltetix.consultation.TestSupport.waitUntil;
import static com.daltetix.consultation.chat.ChatMessagesTest.count;
import static com.daltetix.consultation.chat.ChatMessagesTest.openFirstRow;
import static com.daltetix.consultation.chat.ChatMessagesTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.daltetix.consultation.R;
import com.daltetix.consultation.TestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import stubs.backend.ChatStore;

/** The questionnaire tab of a DRE consultation: its count, a question, next, previous, answers, the "other" entry, a searched question and submit. */
@RunWith(RobolectricTestRunner.class)
public class ChatQuestionsTest {
    @Rule public TestSupport support = new TestSupport();

    /**
     * Reads the text of the TextView with the given id under root; the ids are looked up inside
     * the tab's own view.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void theQuestionsTabAnswersEachQuestionAndSubmits() {
        ChatStore.Conversation c = ChatStore.of(support.server.state()).conversation("C1001");
        // The DRE flag has to be set before the chat opens, because the pager gets its second page
        // only for a DRE consultation.
        c.dre = true;
        ChatActivity chat = openFirstRow();
        ViewPager pager = chat.findViewById(R.id.pager);
        waitUntil(() -> pager.getAdapter().getCount() == 2);
        // "(3)" is the number of questions, q1 to q3.
        assertEquals("Questions (3)", pager.getAdapter().getPageTitle(1).toString());
        pager.setCurrentItem(1);
        View tab = ((ConsultationPagerAdapter) pager.getAdapter()).getItemFragment(1).requireView();
        waitUntil(() -> "Which symptoms does the patient have?".equals(text(tab, R.id.question)));
        assertEquals("Question 1 of 3", text(tab, R.id.questionIndex));

        // Next and previous only move between questions; nothing is submitted, and q1 is shown
        // again afterwards.
        tab.findViewById(R.id.nextQuestion).performClick();
        waitUntil(() -> "What is your advice?".equals(text(tab, R.id.question)));
        tab.findViewById(R.id.previousQuestion).performClick();
        waitUntil(() -> "Which symptoms does the patient have?".equals(text(tab, R.id.question)));

        // Checking option row 1 and submitting stores its id "o2" as a JSON array under
        // "selected", and the tab moves on to q2.
        row(tab.findViewById(R.id.checkboxGroup), 1).findViewById(R.id.checkbox).performClick();
        tab.findViewById(R.id.submitButton).performClick();
        waitUntil(() -> "What is your advice?".equals(text(tab, R.id.question)));
        assertEquals("[\"o2\"]", c.dreAnswers.get("q1").get("selected").toString());

        ((TextView) tab.findViewById(R.id.freeText)).setText("Rest and drink fluids.");
        tab.findViewById(R.id.submitButton).performClick();
        // Submitting q2 stores the typed text under "free_text" and moves on to q3; the pager
        // still has only 2 pages.
        waitUntil(() -> Q3.equals(text(tab, R.id.question)));
        assertEquals("Rest and drink fluids.", c.dreAnswers.get("q2").get("free_text").getAsString());
        assertEquals(2, pager.getAdapter().getCount());
    }

    /**
     * Q1 and Q3 are the first and last question texts; the second question's text is written
     * inline in the tests.
     */
    static final String Q1 = "Which symptoms does the patient have?", Q3 = "What is the provisional diagnosis?";

    /** C1001 as a DRE consultation with the given questions answered: its questions tab once it shows the question. */
    View questionsTab(String question, String... answered) {
        ChatStore.Conversation c = ChatStore.of(support.server.state()).conversation("C1001");
        c.dre = true;
        // An empty JsonObject is enough for a question id to count as answered, so the tab starts
        // after it.
        for (String id : answered) c.dreAnswers.put(id, new com.google.gson.JsonObject());
        ViewPager pager = openFirstRow().findViewById(R.id.pager);
        waitUntil(() -> pager.getAdapter().getCount() == 2);
        pager.setCurrentItem(1);
        View tab = ((ConsultationPagerAdapter) pager.getAdapter()).getItemFragment(1).requireView();
        waitUntil(() -> question.equals(text(tab, R.id.question)));
        return tab;
    }

    com.google.gson.JsonObject kept(String question) {
        return ChatStore.of(support.server.state()).conversation("C1001").dreAnswers.get(question);
    }

    @Test
    public void typingInTheOtherFieldChecksTheOtherRowAndSubmitsTheText() {
        View tab = questionsTab(Q1);
        TextView other = tab.findViewById(R.id.other);
        assertEquals("Another symptom", other.getHint().toString());
        // Typing into the other field checks the last option row, row 3.
        other.setText("Rash");
        RecyclerView options = tab.findViewById(R.id.checkboxGroup);
        assertTrue(((CheckBox) row(options, 3).findViewById(R.id.checkbox)).isChecked());
        tab.findViewById(R.id.submitButton).performClick();
        waitUntil(() -> "What is your advice?".equals(text(tab, R.id.question)));
        // Only the "other" key is stored, so the checked other row is not submitted as a
        // "selected" option.
        assertEquals("{\"other\":[\"Rash\"]}", kept("q1").toString());
        tab.findViewById(R.id.previousQuestion).performClick();
        waitUntil(() -> Q1.equals(text(tab, R.id.question)));
        // Going back to q1 shows the stored "Rash" in the other field again.
        assertEquals("Rash", other.getText().toString());
    }

    @Test
    public void aSearchFiltersTheOptionsAndATermWithNoMatchIsAddedAsANewEntry() {
        View tab = questionsTab(Q3, "q1", "q2");
        RecyclerView options = tab.findViewById(R.id.checkboxGroup);
        SearchView search = tab.findViewById(R.id.searchView);
        search.findViewById(R.id.search_src_text).requestFocus();
        search.setQuery("mig", false);
        // "mig" leaves one option, Migraine, whose id d2 is what is submitted at the end.
        waitUntil(() -> count(options) == 1);
        row(options, 0).findViewById(R.id.checkbox).performClick();
        // The trailing space is dropped: the chosen list and the stored answer both hold "Dengue".
        search.setQuery("Dengue ", false);
        View newEntry = tab.findViewById(R.id.newDiagnostic);
        waitUntil(() -> newEntry.getVisibility() == View.VISIBLE);
        // With no matching option the list is empty, and the button for adding a new entry
        // appears.
        assertEquals(0, count(options));
        newEntry.performClick();
        // Adding the entry hides the button and brings the list back to 3 rows.
        waitUntil(() -> count(options) == 3);
        assertEquals(View.GONE, newEntry.getVisibility());
        // Advancing the main looper by 200 ms lets the chosen list's delayed updates run before it
        // is read.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        RecyclerView chosen = tab.findViewById(R.id.selectedResults);
        assertEquals("Dengue", ((TextView) row(chosen, 0)).getText().toString());
        // The later choice is listed first: Dengue was added after Migraine, so Migraine is at 1.
        assertEquals("Migraine", ((TextView) row(chosen, 1)).getText().toString());
        tab.findViewById(R.id.submitButton).performClick();
        waitUntil(() -> tab.findViewById(R.id.message).getVisibility() == View.VISIBLE);
        assertEquals("Thank you. All the answers were submitted.", text(tab, R.id.message));
        // After the last question is submitted, the thank-you message replaces the questions
        // group.
        assertEquals(View.GONE, tab.findViewById(R.id.questionsGroup).getVisibility()); // the last question goes
        // Added entries are stored under "other" as text, and checked options under "selected" by
        // id.
        assertEquals("{\"other\":[\"Dengue\"],\"selected\":[\"d2\"]}", kept("q3").toString());
    }

    @Test
    public void aChoiceTakenBackFromTheChosenListIsNotSubmitted() {
        View tab = questionsTab(Q3, "q1", "q2");
        RecyclerView options = tab.findViewById(R.id.checkboxGroup);
        row(options, 0).findViewById(R.id.checkbox).performClick();
        // Rows 0 and 2 are checked; because the later choice comes first, the chosen row 1 is row
        // 0's option, "Viral fever".
        row(options, 2).findViewById(R.id.checkbox).performClick();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        RecyclerView chosen = tab.findViewById(R.id.selectedResults);
        assertEquals("Viral fever", ((TextView) row(chosen, 1)).getText().toString());
        // Tapping a chosen row removes it, so only row 2's id, d3, is submitted.
        row(chosen, 1).performClick();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(1, count(chosen));
        tab.findViewById(R.id.submitButton).performClick();
        waitUntil(() -> tab.findViewById(R.id.message).getVisibility() == View.VISIBLE);
        assertEquals("{\"selected\":[\"d3\"]}", kept("q3").toString());
    }

    @Test
    public void clearAllUnchecksEverythingAndShowsOnlyOnTheSearchedQuestion() {
        View tab = questionsTab(Q3, "q1", "q2");
        RecyclerView options = tab.findViewById(R.id.checkboxGroup);
        View clearAll = tab.findViewById(R.id.clearAll);
        row(options, 0).findViewById(R.id.checkbox).performClick();
        row(options, 2).findViewById(R.id.checkbox).performClick();
        // Clear all shows once an option is checked on this searched question; it stays hidden on
        // q2, as checked below.
        assertTrue(clearAll.isShown());
        clearAll.performClick();
        assertFalse(clearAll.isShown());
        assertFalse(((CheckBox) row(options, 0).findViewById(R.id.checkbox)).isChecked());
        assertEquals(0, count(tab.findViewById(R.id.selectedResults)));
        tab.findViewById(R.id.submitButton).performClick();
        // Submitting with nothing checked only shows a toast, and nothing is stored for q3.
        assertEquals("Please choose at least one option.", ShadowToast.getTextOfLatestToast());
        row(options, 1).findViewById(R.id.checkbox).performClick();
        // Checking an option and going back does not submit it: q3 still has no stored answer.
        tab.findViewById(R.id.previousQuestion).performClick();
        waitUntil(() -> "What is your advice?".equals(text(tab, R.id.question)));
        assertFalse(clearAll.isShown());
        assertEquals(null, kept("q3"));
    }
}
