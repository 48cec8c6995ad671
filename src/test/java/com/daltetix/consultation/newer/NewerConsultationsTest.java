/*
 * Opens the consultation list and detail screens with the extras their callers put on the intent
 * ("consultationType", "CONSULTATION_ID"), then follows what they show and start. List tests poll
 * rows until the server's data has been bound, and check searching, paging and a refresh that
 * fails. Detail tests follow the screen out to the chat, a cancel confirmation and the PDF viewer.
 * They check server-side effects through status, which reads the "newer" area of the TestSupport
 * server's state.
 */
package com.daltetix.consultation.newer;

import static com.daltetix.consultation.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.daltetix.consultation.R;
import com.daltetix.consultation.TestSupport;
import com.daltetix.consultation.chat.ChatActivity;
import com.daltetix.consultation.consultation.ConsultationActivity;
import com.daltetix.consultation.consultation.detail.ConsultationDetailActivity;
import com.daltetix.consultation.displayContent.DisplayPdfActivity;
import com.daltetix.consultation.network.RetrofitHandler;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import unnamed.DoctorPreferences;

/** The newer consultation screens, started by the intents their hosts send, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NewerConsultationsTest {
    @Rule
    public TestSupport support = new TestSupport();

    /**
     * Stores only a token; the chat test also needs a guid and sets it itself.
     */
    @Before
    public void signIn() {
        Application app = RuntimeEnvironment.getApplication();
        RetrofitHandler.Companion.init(app);
        DoctorPreferences.INSTANCE.setAccessToken("seed-session-asha");
    }

    /**
     * Same layout-then-count helper as in AccountScreensTest: a layout is needed so view holders
     * exist, and the count is 0 while no adapter is set.
     */
    static int rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /**
     * setup() runs the full start-up sequence, so the screen has sent its first request when it is
     * returned.
     */
    private static <T extends android.app.Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        return c.get();
    }

    @Test
    public void pastConsultationsListAndARowOpensTheDetail() {
        Application app = RuntimeEnvironment.getApplication();
        ConsultationActivity activity = start(ConsultationActivity.class,
                new Intent(app, ConsultationActivity.class).putExtra("consultationType", "past"));
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The "past" type lists three consultations from the server.
        waitUntil(() -> rows(list) == 3);
        assertEquals("Past consultations", activity.getSupportActionBar().getTitle());
        // The click listener sits on the card_view inside the row, not on the row's itemView.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.card_view).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConsultationDetailActivity.class.getName(), next.getComponent().getClassName());
        // The first row's id is passed on as the detail screen's "CONSULTATION_ID".
        assertEquals("cons-301", next.getStringExtra("CONSULTATION_ID"));

        // A refresh that fails ends the spinner.
        support.server.stop();
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_refresh_layout);
        // setRefreshing(true) only shows the spinner and does not call the listener, so the
        // listener is read from the private mListener field by reflection and called as a swipe
        // would.
        swipe.setRefreshing(true);
        try {
            java.lang.reflect.Field listener = swipe.getClass().getDeclaredField("mListener");
            listener.setAccessible(true);
            ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field fails the test instead of being skipped.
            throw new AssertionError(e);
        }
        // The screen must clear the spinner even though the request failed.
        waitUntil(() -> !swipe.isRefreshing());
    }

    @Test
    public void ongoingConsultationsAreSearched() {
        Application app = RuntimeEnvironment.getApplication();
        ConsultationActivity activity = start(ConsultationActivity.class,
                new Intent(app, ConsultationActivity.class).putExtra("consultationType", "ongoing"));
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        ((EditText) activity.findViewById(R.id.search_edit_text)).setText("sara");
        // The search waits for typing to pause before it asks.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        // Only one ongoing consultation matches "sara".
        waitUntil(() -> rows(list) == 1);
        TextView header = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_header);
        assertEquals("Sara Khan", header.getText().toString());
    }

    @Test
    public void bookmarkedConsultationsPageAsTheListScrolls() {
        com.google.gson.JsonArray all = support.server.state().<com.google.gson.JsonObject>area("newer", j -> j).getAsJsonArray("consultations");
        // For i from 10 to 31 this adds 22 copies of the consultation at index 7, with ids
        // cons-910 to cons-931, days 01 to 22 of one month, and all bookmarked.
        for (int i = 10; i < 32; i++) {
            com.google.gson.JsonObject c = all.get(7).getAsJsonObject().deepCopy();
            c.addProperty("id", "cons-9" + i);
            c.addProperty("date", String.format("2026-11-%02d", i - 9));
            c.addProperty("bookmarked", true);
            all.add(c);
        }
        Application app = RuntimeEnvironment.getApplication();
        ConsultationActivity activity = start(ConsultationActivity.class,
                new Intent(app, ConsultationActivity.class).putExtra("consultationType", "bookmarked"));
        assertEquals("Bookmarked consultations", activity.getSupportActionBar().getTitle());
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The first page shows 20 rows.
        waitUntil(() -> rows(list) == 20);
        // Scrolling far past the end reaches the last row, which triggers the next page; the count
        // then grows from 20 to 24.
        list.scrollBy(0, 100000);
        waitUntil(() -> rows(list) == 24);
    }

    @Test
    public void detailModesOpenTheConsultationsChat() {
        // The guid is set here because signIn stores only the token.
        DoctorPreferences.INSTANCE.setGuid("doc-asha-0001");
        Application app = RuntimeEnvironment.getApplication();
        ConsultationDetailActivity activity = start(ConsultationDetailActivity.class,
                new Intent(app, ConsultationDetailActivity.class).putExtra("CONSULTATION_ID", "C1001"));
        // mode_three becomes visible only once the detail reply has been applied.
        waitUntil(() -> activity.findViewById(R.id.mode_three).getVisibility() == View.VISIBLE);
        assertEquals("Video", ((TextView) activity.findViewById(R.id.mode_three_name)).getText().toString());
        ImageView chatMode = activity.findViewById(R.id.mode_two_image);
        waitUntil(() -> chatMode.getVisibility() == View.VISIBLE && chatMode.getDrawable() != null); // its icon, from the stand-in
        // Clicking the third mode starts the chat with the consultation id as its
        // "conversation_id".
        activity.findViewById(R.id.mode_three).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals("C1001", chat.getStringExtra("conversation_id"));
        ChatActivity opened = start(ChatActivity.class, chat);
        // The chat's title is the patient's name, set only after the chat's own request returns.
        waitUntil(() -> "Ravi Kumar".contentEquals(opened.getSupportActionBar().getTitle()));
    }

    @Test
    public void detailCancelsAnUpcomingConsultation() {
        Application app = RuntimeEnvironment.getApplication();
        ConsultationDetailActivity activity = start(ConsultationDetailActivity.class,
                new Intent(app, ConsultationDetailActivity.class).putExtra("CONSULTATION_ID", "C1001"));
        TextView header = activity.findViewById(R.id.personal_detail_header);
        // Waits for the detail to load before using the action button.
        waitUntil(() -> "Ravi Kumar".contentEquals(header.getText()));
        activity.findViewById(R.id.consult_action_cta).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Polls the server until the consultation's status changes.
        waitUntil(() -> "cancelled".equals(status("C1001")));
        waitUntil(() -> ShadowDialog.getLatestDialog().isShowing()
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString().contains("has been told"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the second dialog closes the screen.
        waitUntil(activity::isFinishing);
    }

    @Test
    public void anAttachedPdfOpensInTheViewerOnceStorageIsGranted() {
        Application app = RuntimeEnvironment.getApplication();
        ConsultationDetailActivity activity = start(ConsultationDetailActivity.class,
                new Intent(app, ConsultationDetailActivity.class).putExtra("CONSULTATION_ID", "cons-301"));
        RecyclerView attachments = activity.findViewById(R.id.attached_prescriptions_list);
        // cons-301 has one attached prescription.
        waitUntil(() -> rows(attachments) == 1);
        attachments.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The first click only asks for storage permission. Robolectric records the permission
        // request as a started activity with this action, so no viewer intent exists yet.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction()); // asked, nothing opened
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // Robolectric does not call back with the answer, so the permission is granted on the
        // application and the result is delivered to the activity by hand.
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(DisplayPdfActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(support.server.baseUrl().replace("127.0.0.1", "localhost") + "/files/rx-301.pdf",
                next.getStringExtra("pdfUrl"));
    }

    /**
     * Returns the status of the consultation with this id, or null if there is none. Under
     * waitUntil a null just means another poll, since "cancelled".equals(null) is false.
     */
    private String status(String id) {
        for (com.google.gson.JsonElement e : support.server.state().<com.google.gson.JsonObject>area("newer", j -> j)
                .getAsJsonArray("consultations")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject().get("status").getAsString();
        }
        return null;
    }
}
