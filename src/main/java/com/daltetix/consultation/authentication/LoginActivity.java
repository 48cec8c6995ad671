/*
 * Runs the sign-in and password flows by swapping one fragment at a time into R.id.content, each
 * tagged with its class's simple name and never added to the back stack. The fragments reach this
 * activity through the listener methods it implements: these show forgot password, the OTP screen
 * after an OTP request, create password once a reset token arrives, and login after a reset.
 * onBackPressed rebuilds the previous step from whichever tag is present. Two flags carry state:
 * isCreatePasswordLink picks the first screen from a deep link, and isCreatePasswordFlow remembers
 * the mode of the last OTP request.
 */
package com.daltetix.consultation.authentication;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.daltetix.consultation.R;
import com.daltetix.consultation.authentication.otp.OtpFragment;
import com.daltetix.consultation.authentication.password.forgot.ForgotPasswordFragment;

import java.util.HashMap;
import java.util.List;

import unnamed.AnalyticsTracker;
import unnamed.BaseActivity;
import unnamed.CreatePasswordFragment;
import kotlin.jvm.internal.DefaultConstructorMarker;
import androidx.fragment.app.FragmentTransaction;
import unnamed.GcmUtils;
import kotlin.jvm.internal.Intrinsics;
import unnamed.LoginFragment;
import unnamed.PusherManager;
import kotlin.text.StringsKt;
public final class LoginActivity extends BaseActivity implements LoginFragment.LoginNavigator, ForgotPasswordFragment.Callback, OtpFragment.OtpListener, CreatePasswordFragment.PasswordResetListener {
	/**
	 * True only when the launch intent is a VIEW deep link whose last path segment is
	 * create_password; checkCreatePasswordIntent sets it.
	 */
	public boolean isCreatePasswordLink;
	/**
	 * Mode of the latest OTP request, true for creating a new password and false for resetting
	 * one; it decides where back from OTP goes and is passed to CreatePasswordFragment.
	 */
	public boolean isCreatePasswordFlow;
	/**
	 * setupToolbar caches this; every screen switch sets the title and up arrow through it and
	 * throws NullPointerException if it is null.
	 */
	public ActionBar actionBar;
	public HashMap viewCache;
	public static final LoginActivity.Companion Companion = new LoginActivity.Companion((DefaultConstructorMarker)null);
	public final void setupToolbar() {
		this.setSupportActionBar((Toolbar)this.findCachedViewById(R.id.toolbar));
		this.actionBar = this.getSupportActionBar();
		ActionBar bar = this.actionBar;
		if (bar == null) {
			Intrinsics.throwNpe();
		}

		bar.setDisplayShowHomeEnabled(true);
		bar = this.actionBar;
		if (bar == null) {
			Intrinsics.throwNpe();
		}

		bar.setDisplayHomeAsUpEnabled(true);
	}

	// Detects a deep link that opens the create-password screen.
	public final void checkCreatePasswordIntent() {
		Intent intent = this.getIntent();
		Intrinsics.checkExpressionValueIsNotNull(intent, "intent");
		String action = intent.getAction();
		Uri data = intent.getData();
		// A VIEW intent without data, or any other action such as the plain intent from
		// Companion.start, leaves the flag false.
		if (Intrinsics.areEqual("android.intent.action.VIEW", action) && data != null) {
			String lastPathSegment = data.getLastPathSegment();
			if (lastPathSegment == null) {
				Intrinsics.throwNpe();
			}

			// The match ignores case, so a link ending in /Create_Password also matches; a URI
			// with no path segments throws NullPointerException above.
			this.isCreatePasswordLink = StringsKt.equals(lastPathSegment, "create_password", true);
		} else {
			this.isCreatePasswordLink = false;
		}

	}

	public final void showInitialScreen() {
		// A create-password link opens the OTP request in create mode, not CreatePasswordFragment,
		// because that fragment needs a reset token.
		if (this.isCreatePasswordLink) {
			this.onCreatePassword();
		} else {
			this.showLoginFragment();
		}

	}

	public final void showLoginFragment() {
		ActionBar bar = this.actionBar;
		if (bar == null) {
			Intrinsics.throwNpe();
		}

		bar.setTitle(R.string.loginTitle);
		bar = this.actionBar;
		if (bar == null) {
			Intrinsics.throwNpe();
		}

		// Login is the first screen of the flow, so it has no up arrow.
		bar.setDisplayHomeAsUpEnabled(false);
		LoginFragment fragment = LoginFragment.Companion.newInstance();
		FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
		String tag = LoginFragment.class.getSimpleName();
		// replace removes whatever fragment is in the container, so onBackPressed finds at most
		// one of the tags it checks at a time.
		transaction.replace(R.id.content, fragment, tag);
		transaction.commit();
	}

	public final void showCreatePasswordFragment(String resetToken, boolean isTncRequired) {
		ActionBar bar = this.actionBar;
		if (bar == null) {
			Intrinsics.throwNpe();
		}

		bar.setTitle(R.string.createPasswordTitle);
		bar = this.actionBar;
		if (bar == null) {
			Intrinsics.throwNpe();
		}

		bar.setDisplayHomeAsUpEnabled(true);
		// Passes the mode recorded by the last onOtpRequestSuccess, which is false if none has
		// run.
		CreatePasswordFragment fragment = CreatePasswordFragment.Companion.newInstance(resetToken, isTncRequired, this.isCreatePasswordFlow);
		FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
		String tag = CreatePasswordFragment.class.getSimpleName();
		transaction.replace(R.id.content, fragment, tag);
		transaction.commit();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_login);
		// Order matters: the deep-link flag must be read before showInitialScreen, and
		// setupToolbar must store actionBar before any screen is shown.
		this.checkCreatePasswordIntent();
		this.setupToolbar();
		this.showInitialScreen();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intrinsics.checkParameterIsNotNull(item, "item");
		boolean handled;
		if (item.getItemId() != android.R.id.home) {
			handled = super.onOptionsItemSelected(item);
		} else {
			// The up arrow follows the same fragment-based steps as the back button.
			this.onBackPressed();
			handled = true;
		}

		return handled;
	}

	@Override
	public void onBackPressed() {
		// Tags are checked in this order: create-password returns to forgot-password, OTP returns
		// to the create or forgot screen depending on isCreatePasswordFlow, forgot returns to login,
		// and anything else gets default back.
		if (this.getSupportFragmentManager().findFragmentByTag(CreatePasswordFragment.class.getSimpleName()) != null) {
			this.onForgotPassword();
		} else if (this.getSupportFragmentManager().findFragmentByTag(OtpFragment.class.getSimpleName()) != null) {
			if (this.isCreatePasswordFlow) {
				this.onCreatePassword();
			} else {
				this.onForgotPassword();
			}
		} else if (this.getSupportFragmentManager().findFragmentByTag(ForgotPasswordFragment.class.getSimpleName()) != null) {
			this.showLoginFragment();
		} else {
			// Reached on the login screen or when no tagged fragment is present.
			super.onBackPressed();
		}

	}

	@Override
	public void onLoggedIn(String doctorGuid) {
		Intrinsics.checkParameterIsNotNull(doctorGuid, "doctorGuid");
		// After login, GCM registration starts without being awaited and PusherManager is
		// connected, then the activity finishes and leaves the flow.
		GcmUtils.INSTANCE.registerGcmAsync();
		this.connectPusher(doctorGuid);
		this.finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Fragment fragment = this.getSupportFragmentManager().findFragmentById(R.id.content);
		if (fragment != null) {
			// Results delivered to the activity go on to the fragment now in the content
			// container; nothing happens if the container is empty.
			fragment.onActivityResult(requestCode, resultCode, data);
		}

	}

	public final void connectPusher(String doctorGuid) {
		PusherManager pusher = PusherManager.INSTANCE;
		String pusherKey = this.getString(R.string.PUSHER_KEY);
		Intrinsics.checkExpressionValueIsNotNull(pusherKey, "getString(com.daltetix.cons…tion.R.string.PUSHER_KEY)");
		// The key comes from a string resource; the analytics event below records doctorGuid as
		// its label.
		pusher.init(pusherKey);
		AnalyticsTracker tracker = AnalyticsTracker.instance;
		tracker.trackEvent("Doctors App", "Pusher connect", doctorGuid);
	}

	@Override
	public void onForgotPassword() {
		ActionBar bar = this.actionBar;
		if (bar == null) {
			Intrinsics.throwNpe();
		}

		bar.setTitle(R.string.forgotPasswordTitle);
		bar = this.actionBar;
		if (bar == null) {
			Intrinsics.throwNpe();
		}

		bar.setDisplayHomeAsUpEnabled(true);
		ForgotPasswordFragment fragment = ForgotPasswordFragment.Companion.newForgotInstance();
		FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
		String tag = ForgotPasswordFragment.class.getSimpleName();
		transaction.replace(R.id.content, fragment, tag);
		transaction.commit();
	}

	@Override
	public void onOtpRequestSuccess(String phoneNumber, List<String> operators, boolean isCreateNewPassword) {
		Intrinsics.checkParameterIsNotNull(phoneNumber, "phoneNumber");
		Intrinsics.checkParameterIsNotNull(operators, "operators");
		// Stored before the OTP screen is shown, so that back from it and the later
		// create-password screen use the same mode.
		this.isCreatePasswordFlow = isCreateNewPassword;
		ActionBar bar = this.actionBar;
		if (bar == null) {
			Intrinsics.throwNpe();
		}

		bar.setTitle(R.string.otpScreenTitle);
		bar = this.actionBar;
		if (bar == null) {
			Intrinsics.throwNpe();
		}

		bar.setDisplayHomeAsUpEnabled(true);
		OtpFragment fragment = OtpFragment.Factory.newInstance(phoneNumber, operators, isCreateNewPassword);
		FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
		String tag = OtpFragment.class.getSimpleName();
		transaction.replace(R.id.content, fragment, tag);
		transaction.commit();
	}

	@Override
	public void onResetTokenReceived(String resetToken, boolean isTncRequired) {
		Intrinsics.checkParameterIsNotNull(resetToken, "resetToken");
		// isTncRequired passes through unchanged to the create-password screen.
		this.showCreatePasswordFragment(resetToken, isTncRequired);
	}

	@Override
	public void onCreatePassword() {
		ActionBar bar = this.actionBar;
		if (bar == null) {
			Intrinsics.throwNpe();
		}

		bar.setTitle(R.string.createPasswordTitle);
		bar = this.actionBar;
		if (bar == null) {
			Intrinsics.throwNpe();
		}

		bar.setDisplayHomeAsUpEnabled(true);
		// This uses the same tag as the forgot variant, so onBackPressed cannot tell the two apart
		// and sends both back to login.
		ForgotPasswordFragment fragment = ForgotPasswordFragment.Companion.newCreateInstance();
		FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
		String tag = ForgotPasswordFragment.class.getSimpleName();
		transaction.replace(R.id.content, fragment, tag);
		transaction.commit();
	}

	@Override
	public void onPasswordReset() {
		// A finished reset or creation always lands on login, whatever mode it ran in.
		this.showLoginFragment();
	}

	// Looks views up once and caches them by id.
	public View findCachedViewById(int id) {
		if (this.viewCache == null) {
			this.viewCache = new HashMap();
		}

		View view = (View)this.viewCache.get(id);
		if (view == null) {
			view = this.findViewById(id);
			this.viewCache.put(id, view);
		}

		return view;
	}

	public static final class Companion {
		public final void start(Context context) {
			Intrinsics.checkParameterIsNotNull(context, "context");
			// The intent has no action or data, so checkCreatePasswordIntent leaves
			// isCreatePasswordLink false and login is shown first.
			context.startActivity(new Intent(context, LoginActivity.class));
		}

		public Companion() {
		}

		public Companion(DefaultConstructorMarker marker) {
			this();
		}
	}
}
