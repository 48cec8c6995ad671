/*
 * Builds the account screen: the help, manage-availability and manage-leave rows open a help web
 * page or the two settings activities. onCreate inflates the binding and stores it in the field
 * before setupToolbar and setClickListeners run, because both read that field. Help builds its URL
 * by putting the stored user guid into a format string, then opens it in WebViewActivity.
 * Companion.start is the entry point other screens use to open this one.
 */
package com.daltetix.consultation.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.daltetix.consultation.R;
import com.daltetix.consultation.account.manageAvailability.ManageAvailabilityActivity;
import com.daltetix.consultation.account.manageLeave.ManageLeavesActivity;
import com.daltetix.consultation.customtabs.WebViewActivity;

import java.util.Arrays;

import unnamed.ActivityMyAccountsBinding;
import unnamed.ApiEndpoints;
import unnamed.DoctorPreferences;

public final class MyAccountsActivity extends AppCompatActivity {
	public static final Companion Companion = new Companion();
	/**
	 * Stays null until onCreate assigns it; setupToolbar and setClickListeners dereference it.
	 */
	public ActivityMyAccountsBinding binding;

	public final void setClickListeners() {
		// Each listener forwards to a static helper and passes the enclosing activity, so the
		// helpers can act on it.
		this.binding.help.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				MyAccountsActivity.onHelpClick(MyAccountsActivity.this, view);
			}
		});
		this.binding.manageAvailability.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				MyAccountsActivity.onManageAvailabilityClick(MyAccountsActivity.this, view);
			}
		});
		this.binding.manageLeave.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				MyAccountsActivity.onManageLeaveClick(MyAccountsActivity.this, view);
			}
		});
	}

	public final void setupToolbar() {
		setSupportActionBar(this.binding.toolbarLayout.toolbar);
		ActionBar actionBar = getSupportActionBar();
		// If no action bar is available, the title and up navigation are skipped rather than
		// failing.
		if (actionBar != null) {
			actionBar.setTitle(getString(R.string.my_account));
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeButtonEnabled(true);
		}
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		ActivityMyAccountsBinding inflatedBinding = ActivityMyAccountsBinding.inflate(getLayoutInflater());
		this.binding = inflatedBinding;
		setContentView(inflatedBinding.getRoot());
		setupToolbar();
		setClickListeners();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		int itemId = menuItem.getItemId();
		// The item id is compared with a fixed platform id. A match calls onBackPressed and
		// returns true to consume the event; any other item goes to the superclass.
		if (itemId == 16908332) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(menuItem);
	}

	public static final void onHelpClick(MyAccountsActivity myAccountsActivity, View view) {
		myAccountsActivity.openHelpPage();
	}

	public static final void onManageAvailabilityClick(MyAccountsActivity myAccountsActivity, View view) {
		ManageAvailabilityActivity.Companion.start(myAccountsActivity);
	}

	public static final void onManageLeaveClick(MyAccountsActivity myAccountsActivity, View view) {
		ManageLeavesActivity.Companion.start(myAccountsActivity);
	}

	public final void openHelpPage() {
		String userId = DoctorPreferences.INSTANCE.getGuid();
		// Arrays.copyOf with length 1 gives a one-element array holding the guid, which fills the
		// format's single argument. For example, a guid of "u1" replaces the first placeholder
		// with "u1".
		String url = String.format(ApiEndpoints.instance.getHelpUrlFormat(), Arrays.copyOf(new Object[]{userId}, 1));
		WebViewActivity.Companion.start(this, url);
	}

	public static final class Companion {
		public Companion() {
		}

		/**
		 * The intent carries no extras or flags.
		 */
		public final void start(Context context) {
			context.startActivity(new Intent(context, MyAccountsActivity.class));
		}
	}
}
