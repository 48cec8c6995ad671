/*
 * Covers screens reached from Home: the bookmarked and spam lists, the filter and change password.
 * Each screen is built from the intent that Home or the filter started. The tests use
 * HomeActivityTest's helpers to sign in with a stored speciality, tap drawer items and read row
 * counts. The filter test reuses one ApplyFilterActivity for three searches, clearing it in
 * between. Each apply starts a fresh results screen whose rows are polled until the backend reply
 * fills them.
 */
package com.daltetix.consultation.consultation;

import static com.daltetix.consultation.TestSupport.waitUntil;
import static com.daltetix.consultation.consultation.HomeActivityTest.rows;
import static com.daltetix.consultation.consultation.HomeActivityTest.signedIn;
import static com.daltetix.consultation.consultation.HomeActivityTest.tapDrawerItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daltetix.consultation.R;
import com.daltetix.consultation.TestSupport;
import com.daltetix.consultation.consultation.filter.ApplyFilterActivity;
import com.daltetix.consultation.consultation.filter.FilteredConsultationsActivity;
import com.daltetix.consultation.password.ChangePasswordActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.NoResultsFragment;

/** The drawer's lists, the filter and change password, each opened from Home. */
@RunWith(RobolectricTestRunner.class)
public class ConsultationListsTest {
    @Rule public TestSupport support = new TestSupport();

    /**
     * Fails at once if the drawer item started anything other than the results screen. It then
     * builds and fully sets up that screen from the same intent, so the intent's extras choose
     * which list loads.
     */
    private FilteredConsultationsActivity openList(HomeActivity home, int drawerItem) {
        Intent intent = tapDrawerItem(home, drawerItem);
        assertEquals(FilteredConsultationsActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(FilteredConsultationsActivity.class, intent).setup().get();
    }

    @Test
    public void bookmarkedFromTheDrawerListsTheBookmarkedConsultations() {
        // Speciality "7" is stored before Home is built, so the drawer lists belong to it and no
        // speciality choice is needed.
        HomeActivity home = signedIn(HomeActivity.class, null, "7");
        FilteredConsultationsActivity bookmarks = openList(home, R.id.nav_bookmarked);
        assertEquals("My bookmarks", bookmarks.getSupportActionBar().getTitle().toString());
        RecyclerView list = bookmarks.findViewById(R.id.consultations);
        // rows gives -1 until an adapter is attached, so this wait covers both the load and the
        // count of 3.
        waitUntil(() -> rows(list) == 3);
    }

    @Test
    public void anEmptyListShowsNoResults() {
        HomeActivity home = signedIn(HomeActivity.class, null, "12");
        FilteredConsultationsActivity spam = openList(home, R.id.nav_spam);
        // An empty result puts NoResultsFragment in the content container instead of a list.
        waitUntil(() -> spam.getSupportFragmentManager().findFragmentById(R.id.content) instanceof NoResultsFragment);
    }

    @Test
    public void theFilterSendsDatesNameAndTypeAndListsWhatMatches() {
        HomeActivity home = signedIn(HomeActivity.class, null, "7");
        home.findViewById(R.id.filter).performClick();
        Intent filterIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(ApplyFilterActivity.class.getName(), filterIntent.getComponent().getClassName());
        ApplyFilterActivity filter = Robolectric.buildActivity(ApplyFilterActivity.class, filterIntent).setup().get();
        Button apply = filter.findViewById(R.id.apply);
        // Apply starts disabled, and the first criterion, the from date, enables it.
        assertFalse(apply.isEnabled());

        // Dates: 11 to 18 May 2024 hold two of speciality 7's consultations (both archived).
        pickDate(filter, R.id.fromDate, 2024, 4, 11);
        // pickDate takes a zero-based month as DatePickerDialog does, so 4 is May, as this label
        // confirms.
        assertEquals("From: 11 May 2024", ((TextView) filter.findViewById(R.id.fromDate)).getText().toString());
        assertTrue(apply.isEnabled());
        pickDate(filter, R.id.toDate, 2024, 4, 18);
        // Only the two dates are set at this point, so the 2 rows expected below come from the
        // date range alone.
        apply.performClick();
        FilteredConsultationsActivity byDate = Robolectric.buildActivity(FilteredConsultationsActivity.class,
                shadowOf(filter).getNextStartedActivity()).setup().get();
        assertEquals("Filtered results", byDate.getSupportActionBar().getTitle().toString());
        RecyclerView dated = byDate.findViewById(R.id.consultations);
        waitUntil(() -> rows(dated) == 2);

        // Clear, then a patient name and the Open type.
        shadowOf(filter).clickMenuItem(R.id.clear);
        // Clearing resets the from-date label to its placeholder string, which shows the dates are
        // gone before the name search.
        assertEquals(filter.getString(R.string.select_from_date),
                ((TextView) filter.findViewById(R.id.fromDate)).getText().toString());
        ((EditText) filter.findViewById(R.id.name)).setText("ravi");
        ((EditText) filter.findViewById(R.id.chatId)).setText("C1");
        ((EditText) filter.findViewById(R.id.chatId)).setText("");
        assertTrue(apply.isEnabled()); // the name still filters
        ((android.widget.Spinner) filter.findViewById(R.id.consultationTypeSpinner)).setSelection(1);
        // Idling lets the spinner's selection be handled before apply is tapped, so the type goes
        // with this search.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        apply.performClick();
        FilteredConsultationsActivity byName = Robolectric.buildActivity(FilteredConsultationsActivity.class,
                shadowOf(filter).getNextStartedActivity()).setup().get();
        RecyclerView named = byName.findViewById(R.id.consultations);
        // The name "ravi" together with the type at spinner position 1 narrows the results to one
        // consultation.
        waitUntil(() -> rows(named) == 1);

        // A chat id that no consultation has: no results.
        shadowOf(filter).clickMenuItem(R.id.clear);
        ((EditText) filter.findViewById(R.id.chatId)).setText("C9999");
        // Only the chat id is set after this second clear, so the empty result comes from it
        // alone.
        apply.performClick();
        FilteredConsultationsActivity none = Robolectric.buildActivity(FilteredConsultationsActivity.class,
                shadowOf(filter).getNextStartedActivity()).setup().get();
        waitUntil(() -> none.getSupportFragmentManager().findFragmentById(R.id.content) instanceof NoResultsFragment);
    }

    /**
     * Clicks the field to open the date picker and idles so the dialog exists. It sets year,
     * zero-based month and day, confirms with the positive button, then idles again so the chosen
     * date reaches the field before the caller reads it.
     */
    private static void pickDate(ApplyFilterActivity filter, int field, int year, int month, int day) {
        filter.findViewById(field).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void changePasswordChecksTheRulesThenChangesItOnTheServer() {
        HomeActivity home = signedIn(HomeActivity.class, null, "7");
        Intent intent = tapDrawerItem(home, R.id.nav_change_password);
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class, intent).setup().get();
        assertEquals("Change password", screen.getSupportActionBar().getTitle().toString());
        EditText current = screen.findViewById(R.id.currentPassword);
        EditText fresh = screen.findViewById(R.id.newPassword);
        Button change = screen.findViewById(R.id.changePasswordButton);

        current.setText("secret1");
        fresh.setText("abc");
        change.performClick();
        // A three-character password breaks the length rule, which sets an error on the
        // new-password field.
        assertEquals(screen.getString(R.string.passwordLengthErrorMsg), fresh.getError().toString());

        fresh.setText("newsecret9");
        change.performClick();
        // A valid new password is sent to the server, and the screen finishes once the change
        // succeeds.
        waitUntil(screen::isFinishing);
        assertEquals(screen.getString(R.string.password_change_success_msg), ShadowToast.getTextOfLatestToast());
        // The stub server's doctor record, looked up by the signed-in phone number, must now hold
        // the new password.
        assertEquals("newsecret9", support.server.state().doctorByPhone("9876543210").password);
    }
}
