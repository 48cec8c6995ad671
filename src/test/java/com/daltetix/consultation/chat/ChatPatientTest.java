package com.daltetix.consultation.chat;

import static com.daltetix.consultation.TestSupport.waitUntil;
import static com.daltetix.consultation.chat.ChatActionsTest.menu;
import static com.daltetix.consultation.chat.ChatMessagesTest.count;
import static com.daltetix.consultation.chat.ChatMessagesTest.openFirstRow;
import static com.daltetix.consultation.chat.ChatMessagesTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daltetix.consultation.R;
import com.daltetix.consultation.TestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stubs.backend.ChatStore;

/** Editing the consultation's patient from the chat's menu. */
@RunWith(RobolectricTestRunner.class)
public class ChatPatientTest {
    @Rule public TestSupport support = new TestSupport();

    @Test
    public void theEditedPatientIsSavedAndComesBackToTheChatTitle() {
        ChatActivity chat = openFirstRow();
        waitUntil(() -> count(chat.findViewById(R.id.recyclerView)) == 20);
        // The edit item becomes visible only after the chat has loaded, so it must be waited for
        // before it is invoked.
        waitUntil(() -> menu(chat).findItem(R.id.edit).isVisible());
        menu(chat).performIdentifierAction(R.id.edit, 0);
        // The captured request is kept because the same intent is passed back in receiveResult, so
        // that the chat can match the result to its request.
        ShadowActivity.IntentForResult started = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(PatientListActivity.class.getName(), started.intent.getComponent().getClassName());

        PatientListActivity list = Robolectric.buildActivity(PatientListActivity.class, started.intent).setup().get();
        RecyclerView patients = list.findViewById(R.id.list);
        waitUntil(() -> count(patients) == 2);
        assertEquals("Ravi Kumar", ((TextView) row(patients, 0).findViewById(R.id.name)).getText().toString());
        // Tapping edit first puts the row into editing mode; the name and age fields are filled
        // after that.
        row(patients, 0).findViewById(R.id.edit).performClick();
        ((TextView) row(patients, 0).findViewById(R.id.name)).setText("Ravi Kumar Sharma");
        ((TextView) row(patients, 0).findViewById(R.id.age)).setText("35");
        row(patients, 0).findViewById(R.id.save).performClick();
        waitUntil(list::isFinishing);
        ChatStore.Patient saved = ChatStore.of(support.server.state()).conversation("C1001").patients.get(0);
        assertEquals("Ravi Kumar Sharma", saved.name);
        // The age typed as "35" is stored as the Integer 35.
        assertEquals(Integer.valueOf(35), saved.age);

        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        Intent result = shadowOf(list).getResultIntent();
        // The chat handles the delivered result on the main looper, so the looper is idled before
        // the title is read.
        shadowOf(chat).receiveResult(started.intent, Activity.RESULT_OK, result);
        shadowOf(chat.getMainLooper()).idle();
        assertEquals("Ravi Kumar Sharma", chat.getSupportActionBar().getTitle().toString());
        // The subtitle starts with the age and a comma, as in the "8, female, Pune" form.
        assertTrue(chat.getSupportActionBar().getSubtitle().toString().startsWith("35, "));
    }

    /** PatientAdapter's rules: an age over 116 (or too long for a number) and an empty name are refused on the row; nothing is sent. */
    @Test
    public void anAgeOutOfRangeOrAnEmptyNameIsRefusedOnTheRow() {
        ChatActivity chat = openFirstRow();
        waitUntil(() -> menu(chat).findItem(R.id.edit).isVisible());
        menu(chat).performIdentifierAction(R.id.edit, 0);
        Intent intent = shadowOf(chat).getNextStartedActivityForResult().intent;
        PatientListActivity list = Robolectric.buildActivity(PatientListActivity.class, intent).setup().get();
        RecyclerView patients = list.findViewById(R.id.list);
        waitUntil(() -> count(patients) == 2);
        row(patients, 1).findViewById(R.id.edit).performClick();
        ((TextView) row(patients, 1).findViewById(R.id.age)).setText("117");
        ((TextView) row(patients, 1).findViewById(R.id.name)).setText(" ");
        row(patients, 1).findViewById(R.id.save).performClick();
        View edited = row(patients, 1);
        assertEquals(list.getString(R.string.patient_age_error),
                ((com.google.android.material.textfield.TextInputLayout) edited.findViewById(R.id.inputAge)).getError().toString());
        assertEquals(list.getString(R.string.empty_name),
                ((com.google.android.material.textfield.TextInputLayout) edited.findViewById(R.id.inputName)).getError().toString());
        // An age too long for a number is refused the same way.
        ((TextView) row(patients, 1).findViewById(R.id.name)).setText("Sita Kumar");
        ((TextView) row(patients, 1).findViewById(R.id.age)).setText("99999999999");
        row(patients, 1).findViewById(R.id.save).performClick();
        assertEquals(list.getString(R.string.patient_age_error),
                ((com.google.android.material.textfield.TextInputLayout) row(patients, 1).findViewById(R.id.inputAge)).getError().toString());
        // Patient 1's age is still its seeded 8, which shows that no save was sent.
        assertEquals(Integer.valueOf(8), ChatStore.of(support.server.state()).conversation("C1001").patients.get(1).age);
        // The list does not finish, because it finishes only after a save succeeds.
        assertEquals(false, list.isFinishing());
    }
}
