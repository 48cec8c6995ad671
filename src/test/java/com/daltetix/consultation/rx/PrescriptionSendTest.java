/*
 * Robolectric tests that take a prescription through preview and sending, then look for it in the
 * server state, the Past Rx tab and the chat. Each test uses RxActivityTest's helpers to fill in
 * the editor. It taps the editor's button, which starts PrescriptionDetailActivity for a result,
 * and reads the parcelable PrescriptionDetail from that intent. The detail screen's result is then
 * passed back to the editor by hand. The TestSupport rule provides the server whose state records
 * what was sent, and signIn sets the session token before each test body opens any screen.
 */
package com.daltetix.consultation.rx;

import static com.daltetix.consultation.TestSupport.waitUntil;
import static com.daltetix.consultation.rx.RxActivityTest.list;
import static com.daltetix.consultation.rx.RxActivityTest.open;
import static com.daltetix.consultation.rx.RxActivityTest.text;
import static com.daltetix.consultation.rx.RxActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.daltetix.consultation.R;
import com.daltetix.consultation.TestSupport;
import com.daltetix.consultation.chat.ChatActivity;
import com.daltetix.consultation.chat.ChatMessagesTest;
import com.daltetix.consultation.rx.pastrx.pastrxdetail.PrescriptionDetailActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import stubs.backend.RxData;
import unnamed.DoctorPreferences;

/**
 * Previewing and sending a prescription, finding it again in Past Rx, and starting from a
 * conversation's draft, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PrescriptionSendTest {
    /**
     * Provides `server`; its state() is read through RxData to find the prescriptions stored for a
     * conversation.
     */
    @Rule public TestSupport support = new TestSupport();
    @Rule public Screens screens = new Screens();

    @Before
    public void signIn() {
        // Runs before every test, so each screen a test opens sends its requests with this token.
        DoctorPreferences.INSTANCE.setAccessToken("seed-session-asha");
    }

    /**
     * Used both for the preview and for a Past Rx entry; it returns only after pastErxContainer is
     * visible, which is the sign that the prescription has loaded.
     */
    private static PrescriptionDetailActivity openDetail(Intent intent) {
        PrescriptionDetailActivity detail = Screens.start(PrescriptionDetailActivity.class, intent);
        waitUntil(() -> detail.findViewById(R.id.pastErxContainer).getVisibility() == View.VISIBLE);
        return detail;
    }

    @Test
    public void previewAndSendReturnThePrescriptionToTheChat() {
        RxActivity a = open("C1001");
        RxActivityTest.writeMinimalPrescription(a);
        type(a, R.id.doctor_instructions, "Drink plenty of fluids");
        type(a, R.id.follow_up_value, "2");
        ((Spinner) a.findViewById(R.id.follow_up_unit_spinner)).setSelection(1);
        ((Spinner) a.findViewById(R.id.specialities_spinner)).setSelection(1);
        // The condition is already true, so this call only gives queued work a turn, letting the
        // spinner selections reach the editor before the click.
        waitUntil(() -> true);
        a.findViewById(R.id.button).performClick();

        // Preview is started for a result, and this record is kept so the detail screen's result
        // can be delivered back to `a` further down.
        ShadowActivity.IntentForResult preview = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(PrescriptionDetailActivity.class.getName(), preview.intent.getComponent().getClassName());
        PrescriptionDetailActivity detail = openDetail(preview.intent);
        // A view made again while the fragment stays still loads.
        TestSupport.remakeView(detail.getSupportFragmentManager().getFragments().get(0));
        // The remade view begins with its own visibility, so the test waits for the container
        // again before reading any fields.
        waitUntil(() -> detail.findViewById(R.id.pastErxContainer).getVisibility() == View.VISIBLE);
        assertEquals("Ravi Kumar", text(detail, R.id.name));
        assertEquals("Fever with chills for three days", text(detail, R.id.hopiValue));
        assertEquals("Prescribed medicines (1)", text(detail, R.id.prescribedMedicinesLabel));
        assertEquals("Viral fever", text(detail, R.id.diagnosis_name));
        assertEquals("Drink plenty of fluids", text(detail, R.id.adviceValue));
        // Follow-up unit 1 and speciality 1, both chosen above, come out here as "Weeks" and
        // "General Physician", joined to the typed value 2.
        assertEquals("Follow up after 2 Weeks with General Physician", text(detail, R.id.followUp));
        assertEquals("Dr. Asha Rao\nMBBS, MD", text(detail, R.id.doctorName));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.sendErx).getVisibility());

        // Sending finishes the detail screen with RESULT_OK and an "Erx_id" extra, and that id
        // must match the first prescription the server now holds for C1001.
        detail.findViewById(R.id.sendErx).performClick();
        waitUntil(detail::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        int erxId = shadowOf(detail).getResultIntent().getIntExtra("Erx_id", 0);
        List<JsonObject> sent = RxData.of(support.server.state()).prescriptionsOf("C1001");
        assertEquals(erxId, sent.get(0).get("id").getAsInt());
        assertEquals("Paracetamol 500mg", sent.get(0).getAsJsonArray("medicines").get(0).getAsJsonObject().get("name").getAsString());

        // The detail screen's result is handed to the editor, which then finishes with OK and a
        // "presciption_detail" extra whose id is the sent id as a string.
        shadowOf(a).receiveResult(preview.intent, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        PrescriptionDetail returned = shadowOf(a).getResultIntent().getParcelableExtra("presciption_detail");
        assertEquals(String.valueOf(erxId), returned.getId());
        assertEquals("Viral fever", returned.getProvisionalDiagnosis().getName());

        // Found again in Past Rx.
        RxActivity again = open("C1001");
        ((ViewPager) again.findViewById(R.id.pager)).setCurrentItem(1);
        // Past Rx sits on pager page 1, and the prescription just sent appears at position 0.
        RecyclerView past = list(again, R.id.pastErx);
        waitUntil(() -> past.getAdapter() != null && past.findViewHolderForAdapterPosition(0) != null);
        assertEquals("Paracetamol 500mg", text(past.findViewHolderForAdapterPosition(0).itemView, R.id.subHeading));

        // The chat opened again holds the prescription's bubble, and the bubble opens it.
        ChatActivity chat = ChatMessagesTest.open(new Intent().putExtra("conversation_id", "C1001"));
        RecyclerView messages = list(chat, R.id.recyclerView);
        // The reopened chat for C1001 has 20 rows, and the last one, at index 19, is the sent
        // prescription's bubble from the doctor.
        waitUntil(() -> ChatMessagesTest.count(messages) == 20);
        View bubble = ChatMessagesTest.row(messages, 19);
        assertEquals("Dr. Asha Rao", text(bubble, R.id.name));
        bubble.findViewById(R.id.pdf_download_container).performClick();
        waitUntil(() -> shadowOf(chat).peekNextStartedActivity() != null);
        PrescriptionDetail opened = shadowOf(chat).getNextStartedActivity().getParcelableExtra("erx_detail");
        assertEquals(String.valueOf(erxId), opened.getId());
        ChatMessagesTest.closeAll();
    }

    @Test
    public void pastRxPagesOnScrollAndOpensAPrescription() {
        // Past Rx for C1004 first loads 10 entries, with the one dated "11" at the top.
        RxActivity a = open("C1004");
        ((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(1);
        RecyclerView past = list(a, R.id.pastErx);
        waitUntil(() -> past.getAdapter() != null && past.getAdapter().getItemCount() == 10);
        waitUntil(() -> past.findViewHolderForAdapterPosition(0) != null);
        assertEquals("11", text(past.findViewHolderForAdapterPosition(0).itemView, R.id.date));
        // A scroll far past the end makes the list fetch another page, which raises the count to
        // 11; position 10 then holds the entry dated "01".
        past.scrollBy(0, 100000);
        waitUntil(() -> past.getAdapter().getItemCount() == 11);
        past.scrollToPosition(10);
        waitUntil(() -> past.findViewHolderForAdapterPosition(10) != null);
        assertEquals("01", text(past.findViewHolderForAdapterPosition(10).itemView, R.id.date));

        past.findViewHolderForAdapterPosition(10).itemView.performClick();
        Intent opened = shadowOf(a).getNextStartedActivity();
        PrescriptionDetailActivity detail = openDetail(opened);
        assertEquals("Kavya Nair", text(detail, R.id.name));
        assertEquals("Fever and cough for three days, visit 1.", text(detail, R.id.hopiValue));
        assertEquals("ERX-9001", text(detail, R.id.referenceNumber));
        // An already-sent prescription opened from Past Rx has no send button, unlike the preview
        // above.
        assertEquals(View.GONE, detail.findViewById(R.id.sendErx).getVisibility());
    }

    @Test
    public void aConversationsDraftFillsTheEditorWithItsDiagnosis() {
        // This flag makes the editor load the conversation's draft, so the test waits for the
        // draft's single medicine instead of calling open().
        Intent intent = RxActivityTest.conversationIntent("C1005").putExtra("is_erx_have_prescription", true);
        RxActivity a = Screens.start(RxActivity.class, intent);
        RecyclerView medicines = list(a, R.id.selected_medicines);
        waitUntil(() -> medicines.getAdapter() != null && medicines.getAdapter().getItemCount() == 1);
        assertEquals("Gastritis", ((android.widget.TextView) a.findViewById(R.id.selected_provisional_diagnosis)
                .findViewById(R.id.diagnosis_name)).getText().toString());
        assertEquals("Avoid spicy food.", text(a, R.id.doctor_instructions));
        // A complaint is typed before preview, because preview checks it (see the short-complaint
        // test).
        type(a, R.id.hopi, "Burning pain in the stomach after meals");
        a.findViewById(R.id.button).performClick();
        PrescriptionDetail detail = shadowOf(a).getNextStartedActivityForResult().intent.getParcelableExtra("erx_detail");
        assertEquals("Gastritis", detail.getProvisionalDiagnosis().getName());
        assertEquals("Pantoprazole 40mg", detail.getMedicines().get(0).getName());
    }

    @Test
    public void choosingTheSpecialityPlaceholderKeepsTheFollowUpStreamAlive() {
        // The speciality goes 2, then placeholder 0, then 3. The last choice must still appear in
        // the follow-up, so choosing the placeholder must not stop later choices from being taken.
        RxActivity a = open("C1001");
        RxActivityTest.writeMinimalPrescription(a);
        Spinner specialities = a.findViewById(R.id.specialities_spinner);
        specialities.setSelection(2);
        waitUntil(() -> true);
        specialities.setSelection(0);
        waitUntil(() -> true);
        specialities.setSelection(3);
        waitUntil(() -> true);
        a.findViewById(R.id.button).performClick();
        PrescriptionDetail detail = shadowOf(a).getNextStartedActivityForResult().intent.getParcelableExtra("erx_detail");
        // Speciality position 3 comes out as "Pediatrics" in the previewed follow-up.
        assertEquals("Pediatrics", detail.getFollowUpDetails().getSpeciality().getName());
    }
}
