/*
 * Hosts ManageAvailabilityFragment in R.id.container, below a toolbar titled from
 * R.string.manage_availability. onCreate inflates and stores the binding before setupToolbar,
 * which reads it. It adds the fragment only on first creation. Up navigation from the menu goes
 * back.
 */
package com.daltetix.consultation.account.manageAvailability;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.daltetix.consultation.R;

import unnamed.ActivityManageAvailabilityBinding;
import unnamed.ManageAvailabilityFragment;

public final class ManageAvailabilityActivity extends AppCompatActivity {
	public static final Companion Companion = new Companion();
	public ActivityManageAvailabilityBinding binding;

	public final void addFragment(Bundle bundle) {
		// The bundle is null only on first creation. On recreation the fragment manager restores
		// the earlier fragment, and replacing it here would swap in a fresh instance and lose its
		// state.
		if (bundle == null) {
			// The tag lets the fragment be found later through findFragmentByTag.
			getSupportFragmentManager().beginTransaction().replace(R.id.container, ManageAvailabilityFragment.Companion.newInstance(), "ManageAvailabilityFragment").commit();
		}
	}

	public final void setupToolbar() {
		setSupportActionBar(this.binding.toolbarLayout.toolbar);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setTitle(getString(R.string.manage_availability));
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeButtonEnabled(true);
		}
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		ActivityManageAvailabilityBinding inflatedBinding = ActivityManageAvailabilityBinding.inflate(getLayoutInflater());
		this.binding = inflatedBinding;
		setContentView(inflatedBinding.getRoot());
		setupToolbar();
		addFragment(bundle);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		int itemId = menuItem.getItemId();
		// A match on this fixed id calls onBackPressed and consumes the event; other items go to
		// the superclass.
		if (itemId == 16908332) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(menuItem);
	}

	public static final class Companion {
		public Companion() {
		}

		public final void start(Context context) {
			context.startActivity(new Intent(context, ManageAvailabilityActivity.class));
		}
	}
}
