/*
 * Tests LoginActivity's OTP flows against BackendServer. Forgot password runs through an OTP to a
 * new password and back to login. A resent code replaces the old one, so only the newest verifies.
 * A create-password link opens create mode, where the terms must be accepted. Screens are
 * fragments in R.id.content, found by tag. The codes come from the server's state.
 */
package com.daltetix.consultation.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.daltetix.consultation.R;
import com.daltetix.consultation.TestSupport;
import com.daltetix.consultation.authentication.otp.OtpFragment;
import com.daltetix.consultation.authentication.password.forgot.ForgotPasswordFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.CreatePasswordFragment;
import unnamed.LoginFragment;

@RunWith(RobolectricTestRunner.class)
public class PasswordResetFlowTest {
    @Rule public TestSupport support = new TestSupport();

    private static void type(LoginActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * A fragment counts as showing when it is found under its class's simple name as tag and the
     * content container exists, so this relies on the activity tagging fragments that way.
     */
    private static boolean showing(LoginActivity a, Class<?> fragment) {
        return a.getSupportFragmentManager().findFragmentByTag(fragment.getSimpleName()) != null
                && a.findViewById(R.id.content) != null;
    }

    /** Sends the OTP for the phone from the forgot/create screen and waits for the OTP screen. */
    private void requestOtp(LoginActivity a, String phone) {
        type(a, R.id.phoneNumber, phone);
        a.findViewById(R.id.sendOtpBtn).performClick();
        // The OTP screen appearing is the sign that the send request came back.
        TestSupport.waitUntil(() -> showing(a, OtpFragment.class));
    }

    private void submitOtp(LoginActivity a, String otp) {
        type(a, R.id.otp, otp);
        // No waiting here: the caller chooses whether to wait for the next screen or for an error.
        a.findViewById(R.id.confirmOtpBtn).performClick();
    }

    @Test
    public void forgotPasswordThroughOtpToANewPasswordThenLogin() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        a.findViewById(R.id.forgotPassword).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(showing(a, ForgotPasswordFragment.class));
        // A view made again while the fragment stays still sends.
        TestSupport.remakeView(a.getSupportFragmentManager().findFragmentById(R.id.content));
        requestOtp(a, "9876543210");
        // lastOtp gives the code the server most recently issued for that number, so the test
        // submits exactly what was sent.
        submitOtp(a, support.server.state().lastOtp("9876543210"));
        TestSupport.waitUntil(() -> showing(a, CreatePasswordFragment.class));
        // The forgot flow expects the terms block hidden, unlike the create-link test below.
        assertEquals(View.GONE, a.findViewById(R.id.tncContainer).getVisibility());
        type(a, R.id.password, "newpass9");
        a.findViewById(R.id.resetPasswordBtn).performClick();
        TestSupport.waitUntil(() -> showing(a, LoginFragment.class));
        // The server's stored password shows the reset reached it, and the login that follows
        // shows the new password works.
        assertEquals("newpass9", support.server.state().doctorByPhone("9876543210").password);
        type(a, R.id.phoneNumber, "9876543210");
        type(a, R.id.password, "newpass9");
        a.findViewById(R.id.loginBtn).performClick();
        TestSupport.waitUntil(a::isFinishing);
    }

    @Test
    public void resendOtpIssuesANewCodeThatVerifies() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        a.findViewById(R.id.forgotPassword).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        requestOtp(a, "9876543210");
        String first = support.server.state().lastOtp("9876543210");
        // Checks that resend still works from a freshly made view while the fragment keeps its
        // state.
        TestSupport.remakeView(a.getSupportFragmentManager().findFragmentById(R.id.content)); // a view made again
        a.findViewById(R.id.resendOTP).performClick();
        // Waits on the server side: the resend is done once a different code is recorded for the
        // number.
        TestSupport.waitUntil(() -> !first.equals(support.server.state().lastOtp("9876543210")));
        // The first code must now be refused, with the server's message shown in errorMsg.
        submitOtp(a, first);
        TestSupport.waitUntil(() -> a.findViewById(R.id.errorMsg).getVisibility() == View.VISIBLE);
        assertEquals("The OTP you entered is incorrect.", ((TextView) a.findViewById(R.id.errorMsg)).getText().toString());
        // The newest code verifies and leads on to the create-password screen.
        submitOtp(a, support.server.state().lastOtp("9876543210"));
        TestSupport.waitUntil(() -> showing(a, CreatePasswordFragment.class));
    }

    @Test
    public void createPasswordLinkOpensCreateModeAndAsksForTheTerms() {
        // A VIEW intent whose path ends in create_password makes the activity start in create
        // mode, shown by the create-password message.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://doctors.daltetix.example/doctor/create_password"));
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class, link).setup().get();
        assertEquals(a.getString(R.string.createPasswordMsg), ((TextView) a.findViewById(R.id.message)).getText().toString());
        requestOtp(a, "9123456780");
        submitOtp(a, support.server.state().lastOtp("9123456780"));
        TestSupport.waitUntil(() -> showing(a, CreatePasswordFragment.class));
        // Create mode shows the terms block.
        assertEquals(View.VISIBLE, a.findViewById(R.id.tncContainer).getVisibility());
        type(a, R.id.password, "vikram77");
        a.findViewById(R.id.resetPasswordBtn).performClick();
        // Without the box ticked the reset is refused locally and tncError shows at once, with no
        // waiting.
        assertEquals(View.VISIBLE, a.findViewById(R.id.tncError).getVisibility());
        ((CheckBox) a.findViewById(R.id.accept_tnc_checkbox)).setChecked(true);
        a.findViewById(R.id.resetPasswordBtn).performClick();
        TestSupport.waitUntil(() -> showing(a, LoginFragment.class));
        // The server records that the terms were accepted along with the new password.
        assertTrue(support.server.state().doctorByPhone("9123456780").tncAccepted);
    }
}
