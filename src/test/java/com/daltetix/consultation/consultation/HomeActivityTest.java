/*
 * Exercises HomeActivity under Robolectric against the stub backend. It also holds the helpers
 * that other tests import: signedIn, rows, tapDrawerItem and contains. Most tests write a session
 * into DoctorPreferences before Home is built, then act on the screen. They check the header, the
 * speciality dialog, the paged list, drawer counts and links, drawer navigation and sign-out.
 * Started intents are taken one at a time from the shadow activity's queue, so each is read right
 * after the action that starts it.
 */
package com.daltetix.consultation.consultation;

import static com.daltetix.consultation.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daltetix.consultation.R;
import com.daltetix.consultation.TestSupport;
import com.daltetix.consultation.aboutUs.AboutUsActivity;
import com.daltetix.consultation.authentication.LoginActivity;
import com.daltetix.consultation.consultation.filter.FilteredConsultationsActivity;
import com.daltetix.consultation.customtabs.WebViewActivity;
import com.daltetix.consultation.novo.DoctorOptionPageActivity;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.android.material.navigation.NavigationView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import unnamed.ApiEndpoints;
import unnamed.DoctorPreferences;

/** Home: the doctor, the specialities, the open list with its pages and the drawer's items. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    @Rule public TestSupport support = new TestSupport();

    /** Signed in as the seed's Dr. Asha Rao; speciality null = none chosen yet. */
    static <T extends Activity> T signedIn(Class<T> screen, Intent intent, String speciality) {
        // The token, phone and guid are written before the activity is built. Without a token Home
        // goes straight to login, as withoutASessionHomeSendsTheDoctorToLogin shows.
        DoctorPreferences.INSTANCE.setAccessToken("seed-session-asha");
        DoctorPreferences.INSTANCE.setPhoneNumber("9876543210");
        DoctorPreferences.INSTANCE.setGuid("doc-asha-0001");
        // A null speciality skips the write and leaves the stored preference as it stands.
        if (speciality != null) DoctorPreferences.INSTANCE.setSpeciality(speciality);
        // Without a caller's intent the screen gets a plain explicit intent for its class.
        if (intent == null) intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Returns -1 while no adapter is attached, so a wait for a count cannot pass before the list
     * is set up.
     */
    static int rows(RecyclerView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** Taps a drawer item; the activity handles it 200 ms after the drawer starts closing. */
    static Intent tapDrawerItem(HomeActivity home, int itemId) {
        NavigationView nav = home.findViewById(R.id.navigationView);
        nav.getMenu().performIdentifierAction(itemId, 0);
        // Idling 300 ms covers the 200 ms delay, so any started intent is already queued. Null
        // comes back when the item starts nothing, as sign-out shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void homeShowsTheDoctorAsksForASpecialityAndPagesItsOpenConsultations() {
        HomeActivity home = signedIn(HomeActivity.class, null, null);
        // The first-run tutorial is found by searching the window's whole view tree for a
        // TapTargetView.
        assertTrue(contains(home.getWindow().getDecorView(), TapTargetView.class)); // first-run tutorial
        NavigationView nav = home.findViewById(R.id.navigationView);
        TextView name = nav.getHeaderView(0).findViewById(R.id.docName);
        waitUntil(() -> "Dr. Asha Rao".contentEquals(name.getText()));
        assertEquals("9876543210", ((TextView) nav.getHeaderView(0).findViewById(R.id.docPhoneNumber)).getText().toString());

        // No speciality stored: the choice dialog, which only a pick closes.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView specialities = dialog.findViewById(R.id.speciality_list);
        // The backend offers three specialities. Picking the first stores "7" and closes the
        // dialog, as the checks below confirm.
        assertEquals(3, specialities.getAdapter().getCount());
        shadowOf(specialities).performItemClick(0);
        assertFalse(dialog.isShowing());

        RecyclerView list = home.findViewById(R.id.recyclerView);
        waitUntil(() -> rows(list) == 10);
        assertEquals("7", DoctorPreferences.INSTANCE.getSpeciality());
        Menu menu = nav.getMenu();
        // Speciality items are found by their id, so item 7 is the one just picked and is shown
        // checked. The drawer titles carry counts in parentheses taken from the backend.
        assertEquals("General Physician (4/8)", menu.findItem(7).getTitle().toString());
        assertTrue(menu.findItem(7).isChecked());
        assertEquals("Premium (5/0)", menu.findItem(2000).getTitle().toString());
        assertEquals("Bookmarked (3)", menu.findItem(R.id.nav_bookmarked).getTitle().toString());
        assertEquals("Archived (3)", menu.findItem(R.id.nav_archived).getTitle().toString());
        assertEquals("Spam (2)", menu.findItem(R.id.nav_spam).getTitle().toString());
        assertEquals("All queries (15)", menu.findItem(R.id.nav_queries).getTitle().toString());

        // Scrolling to the end loads page 2 (12 open consultations, 10 a page).
        list.scrollBy(0, 100000);
        // 12 open consultations at 10 a page: the first page gives 10 rows and scrolling to the
        // end adds the last 2.
        waitUntil(() -> rows(list) == 12);

        // Another speciality from the drawer reloads the list for it.
        menu.performIdentifierAction(12, 0);
        // The item is performed directly because a speciality starts no activity. The 300 ms idle
        // still covers the drawer's delayed handling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        waitUntil(() -> rows(list) == 3);
        assertEquals("12", DoctorPreferences.INSTANCE.getSpeciality());
    }

    /** A push link to home: its speciality is stored and the list that it names opens. */
    @Test
    public void aLinkNamingACategoryOpensThatList() {
        // The link's second_opinion_id becomes the stored speciality, and its category picks the
        // list. Spam here opens FilteredConsultationsActivity with ConsultationType.SPAM.
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://doctors.daltetix.example/doctor/consultations?second_opinion_id=12&category=spam"),
                RuntimeEnvironment.getApplication(), HomeActivity.class);
        HomeActivity home = signedIn(HomeActivity.class, link, null);
        assertEquals("12", DoctorPreferences.INSTANCE.getSpeciality());
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(FilteredConsultationsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(ConsultationType.SPAM, opened.getSerializableExtra("consultationType"));
    }

    /**
     * Depth-first search of the view tree that returns true at the first view of the given type.
     */
    static boolean contains(View view, Class<?> type) {
        if (type.isInstance(view)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), type)) return true;
            }
        }
        return false;
    }

    @Test
    public void withoutASessionHomeSendsTheDoctorToLogin() {
        // No session is written here, so Home starts with no token and sends the doctor to login
        // with a toast.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Your session has expired. Please login again.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRowOpensItsChat() {
        HomeActivity home = signedIn(HomeActivity.class, null, "7");
        RecyclerView list = home.findViewById(R.id.recyclerView);
        waitUntil(() -> rows(list) == 10);
        // Measuring and laying out at 480 by 800 creates the view holders. Without this,
        // findViewHolderForAdapterPosition would have no holder to return.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Ravi Kumar", ((TextView) first.findViewById(R.id.name)).getText().toString());
        assertEquals("C1001", ((TextView) first.findViewById(R.id.chat_id)).getText().toString());
        first.findViewById(R.id.card).performClick();
        Intent chat = shadowOf(home).getNextStartedActivity();
        assertEquals("com.daltetix.consultation.chat.ChatActivity", chat.getComponent().getClassName());
        assertEquals("C1001", chat.getStringExtra("conversation_id"));
    }

    @Test
    public void headerAboutTemplatesAndProgrammeOpenTheirScreens() {
        // Home is started with should_show_novo_program set to true, the case in which the
        // nav_novo item is tapped at the end of this test.
        HomeActivity home = signedIn(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                HomeActivity.class).putExtra("should_show_novo_program", true), "7");
        NavigationView nav = home.findViewById(R.id.navigationView);
        waitUntil(() -> "Dr. Asha Rao".contentEquals(
                ((TextView) nav.getHeaderView(0).findViewById(R.id.docName)).getText()));

        nav.getHeaderView(0).performClick();
        Intent profile = shadowOf(home).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), profile.getComponent().getClassName());
        // The header opens the profile in WebViewActivity, with the stored guid formatted into
        // ApiEndpoints.doctorProfileUrl.
        assertEquals(String.format(ApiEndpoints.doctorProfileUrl, "doc-asha-0001"), profile.getStringExtra("url"));

        Intent about = tapDrawerItem(home, R.id.nav_about_us);
        assertEquals(AboutUsActivity.class.getName(), about.getComponent().getClassName());
        AboutUsActivity aboutUs = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get();
        assertEquals("Version 1.18.0", ((TextView) aboutUs.findViewById(R.id.version)).getText().toString());
        aboutUs.findViewById(R.id.aboutUs).performClick();
        Intent page = shadowOf(aboutUs).getNextStartedActivity();
        assertEquals(ApiEndpoints.aboutUrl, page.getStringExtra("url"));
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        assertEquals("About us", web.getSupportActionBar().getTitle().toString());

        // A resolvable mail activity is registered for a mailto SENDTO intent so the contact item
        // has an app to start. The intent it starts is then read back.
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "mail.app";
        mailApp.activityInfo.name = "Compose";
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mailApp);
        Intent mail = tapDrawerItem(home, R.id.nav_contact_us);
        assertEquals("contact@clinicdesk.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The mail subject ends with the stored phone number, after a comma.
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith(", 9876543210"));

        assertEquals("com.daltetix.consultation.rx.template.erx.ErxTemplateListing",
                tapDrawerItem(home, R.id.nav_erx_template).getComponent().getClassName());
        assertEquals("com.daltetix.consultation.rx.template.conversation.listing.ConversationTemplateListing",
                tapDrawerItem(home, R.id.nav_message_template).getComponent().getClassName());
        DoctorOptionPageActivity programme = Robolectric.buildActivity(DoctorOptionPageActivity.class,
                tapDrawerItem(home, R.id.nav_novo)).setup().get();
        // Opening the programme finishes Home. The programme screen itself stays open and loads a
        // page ending in the program path.
        assertTrue(home.isFinishing());
        WebView programmePage = programme.findViewById(R.id.webView);
        // The WebView's URL is loaded after setup, so the test waits for one before checking its
        // path.
        waitUntil(() -> shadowOf(programmePage).getLastLoadedUrl() != null);
        assertTrue(shadowOf(programmePage).getLastLoadedUrl().endsWith("/webview/iip/doctors/program"));
        assertFalse(programme.isFinishing());
    }

    @Test
    public void signOutEndsTheSessionAndReturnsToLogin() {
        HomeActivity home = signedIn(HomeActivity.class, null, "7");
        // Sign-out starts nothing at first; it shows a confirmation dialog whose button does the
        // work.
        assertNull(tapDrawerItem(home, R.id.nav_signout));
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btnSignout).performClick();
        waitUntil(() -> home.isFinishing());
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login intent carries FLAG_ACTIVITY_CLEAR_TASK, so the old task is cleared behind
        // login.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // The session ends on both sides: the server no longer maps the token to a doctor, and the
        // local token is removed.
        assertNull(support.server.state().doctorForToken("seed-session-asha"));
        assertFalse(DoctorPreferences.INSTANCE.hasAccessToken());
    }
}
