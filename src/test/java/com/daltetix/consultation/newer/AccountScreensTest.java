/*
 * Drives the account screens in Robolectric and checks both what they show and what the server
 * held by the TestSupport rule records afterwards. Before each test, signIn sets up Retrofit and
 * stores a session token and doctor guid. Each test then opens a screen with start and polls with
 * waitUntil until the network replies have been applied. List rows are read through rows and row,
 * which force a layout so view holders exist, and result dialogs are awaited with dialogSaying.
 * Saved data is checked through newer(), which returns the server state's "newer" area.
 */
package com.daltetix.consultation.newer;

import static com.daltetix.consultation.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.daltetix.consultation.R;
import com.daltetix.consultation.TestSupport;
import com.daltetix.consultation.account.MyAccountsActivity;
import com.daltetix.consultation.account.manageAvailability.ManageAvailabilityActivity;
import com.daltetix.consultation.account.manageLeave.AddLeaveActivity;
import com.daltetix.consultation.account.manageLeave.ManageLeavesActivity;
import com.daltetix.consultation.customtabs.WebViewActivity;
import com.daltetix.consultation.network.RetrofitHandler;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import unnamed.ApiEndpoints;
import unnamed.DoctorPreferences;

/** My account and the screens it opens (help, availability, leaves), against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    /**
     * Gives each test the server whose state the assertions read back after a screen has saved
     * something.
     */
    @Rule
    public TestSupport support = new TestSupport();

    /**
     * Robolectric's application, used both to set up Retrofit and as the context of every Intent
     * built here.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before every test so each screen's requests carry a token and doctor guid; the guid
     * also fills the help URL that the first test checks.
     */
    @Before
    public void signIn() {
        // Retrofit is set up with the application before anything is stored or any screen issues a
        // request.
        RetrofitHandler.Companion.init(app);
        DoctorPreferences.INSTANCE.setAccessToken("seed-session-asha");
        DoctorPreferences.INSTANCE.setGuid("doc-asha-0001");
    }

    /**
     * setup() takes the activity through create, start, postCreate, resume and visible, so the
     * returned screen has its layout and has sent its first requests.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * A RecyclerView binds view holders only during layout, so the list is measured at a fixed
     * 1080x1920 and laid out first. The adapter's count is returned, or 0 while no adapter is set,
     * so waitUntil can poll this before the data arrives. It is package-private and static so that
     * SelectPatientTest can import it.
     */
    static int rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /**
     * Lays the list out first; only positions that fit in the 1920-pixel window get a holder, and
     * for any other position findViewHolderForAdapterPosition returns null, so this throws.
     */
    private static View row(RecyclerView list, int position) {
        rows(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * A view that is not VISIBLE reads as "", so a joined string such as "Tuesday||" also records
     * which labels are hidden.
     */
    private static String text(View row, int id) {
        TextView view = row.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    /**
     * Sets the text directly rather than sending key events; text watchers on the field still run.
     */
    private static void type(View row, int id, String value) {
        ((TextView) row.findViewById(id)).setText(value);
    }

    /** The latest dialog, once it shows a message containing the text. */
    private static Dialog dialogSaying(String text) {
        // Polls because the dialog only appears after a network reply. An AlertDialog keeps its
        // text in android.R.id.message, while other dialogs are searched for the app's own
        // R.id.message.
        waitUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            TextView m = d == null ? null : d.findViewById(d instanceof AlertDialog ? android.R.id.message : R.id.message);
            return m != null && d.isShowing() && m.getText().toString().contains(text);
        });
        // The latest dialog is looked up again after the wait, so it is the one whose message
        // matched.
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Passing the identity function to area makes the result the "newer" area's JSON object
     * itself, which holds availability, leaves and consultations.
     */
    private JsonObject newer() {
        return support.server.state().area("newer", j -> j);
    }

    @Test
    public void myAccountOpensHelpAvailabilityAndLeaves() throws Exception {
        MyAccountsActivity account = start(MyAccountsActivity.class, new Intent(app, MyAccountsActivity.class));
        assertEquals("My account", account.getSupportActionBar().getTitle().toString());
        ShadowActivity shadow = shadowOf(account);
        // The help button starts an activity whose "url" extra is the help format filled with the
        // guid stored in signIn.
        account.findViewById(R.id.help).performClick();
        Intent help = shadow.getNextStartedActivity();
        assertEquals(String.format(ApiEndpoints.helpUrlFormat, "doc-asha-0001"), help.getStringExtra("url"));
        // The captured intent is replayed into a real WebViewActivity to check that it loads
        // exactly that URL.
        WebViewActivity web = start(WebViewActivity.class, help);
        WebView page = web.findViewById(R.id.webView);
        assertEquals(help.getStringExtra("url"), shadowOf(page).getLastLoadedUrl());
        // The page it loads, from the stand-in (Robolectric's WebView fetches nothing).
        java.net.URLConnection served = new java.net.URL(help.getStringExtra("url")).openConnection();
        // The body is decoded with the platform default charset, which is enough for a contains
        // check.
        assertTrue(new String(served.getInputStream().readAllBytes()).contains("Help for Dr. Asha Rao"));

        // getNextStartedActivity removes each intent as it reads it, so after every click only
        // that click's intent is checked.
        account.findViewById(R.id.manage_availability).performClick();
        assertEquals(ManageAvailabilityActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        account.findViewById(R.id.manage_leave).performClick();
        assertEquals(ManageLeavesActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void availabilityIsEditedAndSaved() {
        ManageAvailabilityActivity activity = start(ManageAvailabilityActivity.class, new Intent(app, ManageAvailabilityActivity.class));
        RecyclerView days = activity.findViewById(R.id.rv_days);
        RecyclerView slots = activity.findViewById(R.id.rv_slots);
        // The loaded week has four slot rows: Monday at 0, Tuesday at 1 and 2, Friday at 3.
        waitUntil(() -> rows(slots) == 4);
        assertEquals("Your weekly hours", ((TextView) activity.findViewById(R.id.tv_header_title)).getText().toString());
        // Monday | Tuesday, Tuesday | Friday: a day's first row names it, its last row adds (and removes, if not the first).
        assertEquals("Tuesday||", text(row(slots, 1), R.id.tv_day_name) + "|" + text(row(slots, 1), R.id.tv_add) + "|" + text(row(slots, 1), R.id.tv_remove));
        // Row 2 is Tuesday's last slot but not its first, so it shows both the add and the remove
        // labels.
        assertEquals("+ Add|Remove", text(row(slots, 2), R.id.tv_add) + "|" + text(row(slots, 2), R.id.tv_remove));

        // Wednesday on: its row goes between Tuesday's and Friday's.
        row(days, 2).findViewById(R.id.cb_day).performClick();
        // Checking day 2, Wednesday, inserts one row (4 to 5) at position 3, after Tuesday's two
        // rows, which moves Friday to 4.
        assertEquals(5, rows(slots));
        assertEquals("Wednesday", text(row(slots, 3), R.id.tv_day_name));
        type(row(slots, 3), R.id.et_start_time, "14:00");
        type(row(slots, 3), R.id.et_end_time, "16:00");
        // A second Wednesday slot, then removed: the first one gets back its add label only.
        row(slots, 3).findViewById(R.id.tv_add).performClick();
        // The added slot makes 6 rows; row 3 is no longer Wednesday's last, so its add label is
        // hidden.
        assertEquals(6, rows(slots));
        assertEquals("", text(row(slots, 3), R.id.tv_add));
        // Row 4 is the new Wednesday slot; removing it brings the count back to 5.
        row(slots, 4).findViewById(R.id.tv_remove).performClick();
        assertEquals("+ Add|", text(row(slots, 3), R.id.tv_add) + "|" + text(row(slots, 3), R.id.tv_remove));
        // Tuesday's evening slot removed; Monday off clears its row.
        row(slots, 2).findViewById(R.id.tv_remove).performClick();
        row(days, 0).findViewById(R.id.cb_day).performClick();
        // Removing row 2 takes 5 rows to 4, and unchecking Monday takes 4 to 3, leaving Tuesday,
        // Wednesday and Friday, the three days the save dialog reports.
        assertEquals(3, rows(slots));
        assertEquals("Tuesday", text(row(slots, 0), R.id.tv_day_name));

        activity.findViewById(R.id.btn_save).performClick();
        Dialog done = dialogSaying("You work 3 days a week.");
        // The saved days array starts at Monday: index 0 is Monday (now off), 1 is Tuesday (one
        // slot left) and 2 is Wednesday (starting at 14:00).
        JsonArray saved = newer().getAsJsonObject("availability").getAsJsonObject("day").getAsJsonArray("days");
        assertFalse(saved.get(0).getAsJsonObject().get("state").getAsBoolean());
        assertEquals(1, saved.get(1).getAsJsonObject().getAsJsonArray("slots").size());
        assertEquals("14:00", saved.get(2).getAsJsonObject().getAsJsonArray("slots").get(0).getAsJsonObject().get("start_time").getAsString());
        ((AlertDialog) done).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the result dialog is what closes the screen.
        waitUntil(activity::isFinishing);
    }

    @Test
    public void availabilityTheServerRefusesIsShownAndNotSaved() {
        ManageAvailabilityActivity activity = start(ManageAvailabilityActivity.class, new Intent(app, ManageAvailabilityActivity.class));
        RecyclerView slots = activity.findViewById(R.id.rv_slots);
        waitUntil(() -> rows(slots) == 4);
        // Tuesday's evening slot moved onto its morning one.
        type(row(slots, 2), R.id.et_start_time, "11:00");
        activity.findViewById(R.id.btn_save).performClick();
        dialogSaying("Tuesday: slots overlap.");
        assertFalse(activity.isFinishing());
        // The server still holds that slot's first loaded start time, so the refused save changed
        // nothing.
        assertEquals("17:00", newer().getAsJsonObject("availability").getAsJsonObject("day").getAsJsonArray("days")
                .get(1).getAsJsonObject().getAsJsonArray("slots").get(1).getAsJsonObject().get("start_time").getAsString());
    }

    @Test
    public void leavesAreListedAddedAndDeleted() {
        ManageLeavesActivity leaves = start(ManageLeavesActivity.class, new Intent(app, ManageLeavesActivity.class));
        RecyclerView list = leaves.findViewById(R.id.rv_leaves);
        // One leave is stored before the test begins.
        waitUntil(() -> rows(list) == 1);
        assertEquals("Conference", text(row(list, 0), R.id.tv_leave_name));

        // Add an all-day leave on a day with two booked consultations: they are cancelled.
        leaves.findViewById(R.id.btn_add_leave).performClick();
        // The screen starts the form for a result; the captured intent and request code are later
        // used to hand the result back.
        ShadowActivity.IntentForResult add = shadowOf(leaves).getNextStartedActivityForResult();
        AddLeaveActivity form = start(AddLeaveActivity.class, add.intent);
        // The fields are found from the decor view because type looks them up on a View.
        type(form.getWindow().getDecorView(), R.id.et_holiday_name, "Family visit");
        type(form.getWindow().getDecorView(), R.id.et_start_date, "2026-12-18");
        type(form.getWindow().getDecorView(), R.id.et_end_date, "2026-12-18");
        form.findViewById(R.id.cb_all_day).performClick();
        form.findViewById(R.id.btn_save).performClick();
        Dialog popup = dialogSaying("2 booked consultations in this time were cancelled.");
        JsonObject added = newer().getAsJsonArray("leaves").get(1).getAsJsonObject();
        // The all-day box turns the single date into a span from 00:00 to 23:59 of that day.
        assertEquals("2026-12-18 00:00|2026-12-18 23:59", added.get("start_time").getAsString() + "|" + added.get("end_time").getAsString());
        ((AlertDialog) popup).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // Robolectric does not pass a finished activity's result to its caller, so receiveResult
        // hands RESULT_OK back, and the list reloads to two rows.
        shadowOf(leaves).receiveResult(add.intent, Activity.RESULT_OK, null);
        waitUntil(() -> rows(list) == 2);

        // Deleting the first row removes the earlier leave, so the new leave moves up to position
        // 0 and the server keeps one leave.
        row(list, 0).findViewById(R.id.btn_delete_leave).performClick();
        dialogSaying("\"Conference\" is no longer on your calendar.");
        assertEquals(1, rows(list));
        assertEquals("Family visit", text(row(list, 0), R.id.tv_leave_name));
        assertEquals(1, newer().getAsJsonArray("leaves").size());
    }

    @Test
    public void aLeaveIsEditedInItsForm() {
        ManageLeavesActivity leaves = start(ManageLeavesActivity.class, new Intent(app, ManageLeavesActivity.class));
        RecyclerView list = leaves.findViewById(R.id.rv_leaves);
        waitUntil(() -> rows(list) == 1);
        // Editing starts the same form for a result, with the chosen leave's values filled in.
        row(list, 0).findViewById(R.id.btn_edit_leave).performClick();
        AddLeaveActivity form = start(AddLeaveActivity.class, shadowOf(leaves).getNextStartedActivityForResult().intent);
        View root = form.getWindow().getDecorView();
        assertEquals("Conference|2026-12-24|2026-12-25", text(root, R.id.et_holiday_name) + "|"
                + text(root, R.id.et_start_date) + "|" + text(root, R.id.et_end_date));
        // When a leave is edited, the form hides cb_keep_leaves.
        assertEquals(View.GONE, form.findViewById(R.id.cb_keep_leaves).getVisibility());
        type(root, R.id.et_holiday_name, "Medical conference");
        form.findViewById(R.id.btn_save).performClick();
        Dialog popup = dialogSaying("No consultations were booked in this time.");
        // The rename is stored on the server's first leave without adding a new one.
        assertEquals("Medical conference", newer().getAsJsonArray("leaves").get(0).getAsJsonObject().get("name").getAsString());
        ((AlertDialog) popup).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(form::isFinishing);
    }

    @Test
    public void leaveRules() {
        // An intent with no extras opens the form empty, as for a new leave.
        AddLeaveActivity form = start(AddLeaveActivity.class, new Intent(app, AddLeaveActivity.class));
        View root = form.getWindow().getDecorView();
        type(root, R.id.et_holiday_name, "Trip");
        type(root, R.id.et_start_date, "2026-12-20");
        type(root, R.id.et_start_time, "08:00");
        type(root, R.id.et_end_date, "2026-12-24");
        type(root, R.id.et_end_time, "12:00");
        form.findViewById(R.id.btn_save).performClick();
        dialogSaying("This leave overlaps \"Conference\".");
        // A leave that overlaps an existing one is refused, and the form stays open.
        assertFalse(form.isFinishing());

        // Ending before Christmas Eve, and keeping the booked consultations: the 09:15 one stays booked.
        type(root, R.id.et_end_date, "2026-12-23");
        form.findViewById(R.id.cb_keep_leaves).performClick();
        form.findViewById(R.id.btn_save).performClick();
        dialogSaying("1 booked consultations in this time stay booked.");
        // Scans every consultation; the assertion fires only for cons-103, which must still be
        // upcoming.
        for (JsonElement c : newer().getAsJsonArray("consultations")) {
            if (c.getAsJsonObject().get("id").getAsString().equals("cons-103")) {
                assertEquals("upcoming", c.getAsJsonObject().get("status").getAsString());
            }
        }
        // Two leaves means only the second save added one; the overlapping attempt stored nothing.
        assertTrue(newer().getAsJsonArray("leaves").size() == 2);
    }
}
