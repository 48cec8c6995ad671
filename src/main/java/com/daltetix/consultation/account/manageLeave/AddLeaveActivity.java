/*
 * Hosts AddLeaveFragment to create a new leave or edit an existing one. Companion starts it for a
 * result, and startForEdit also passes the leave and an edit flag as extras. onCreate reads those
 * extras before adding the fragment, because the fragment is built from them. When the fragment
 * reports a save through onLeaveSaved, the activity sets result code -1 and finishes, so the
 * caller gets that code under its request code.
 */
package com.daltetix.consultation.account.manageLeave;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.daltetix.consultation.R;

import unnamed.ActivityAddLeaveBinding;
import unnamed.AddLeaveCallback;
import unnamed.AddLeaveFragment;

public final class AddLeaveActivity extends AppCompatActivity implements AddLeaveCallback {
	public static final Companion Companion = new Companion();
	/**
	 * Null when started through start(), since only startForEdit puts the "leave" extra.
	 */
	public Leave leave;
	/**
	 * Stays false unless the intent carries "is_edit_leave" set to true.
	 */
	public boolean isEditLeave;
	public ActivityAddLeaveBinding binding;

	public final void addFragment(Bundle bundle) {
		if (bundle == null) {
			// Reads leave and isEditLeave, so readIntentExtras must have run first.
			getSupportFragmentManager().beginTransaction().replace(R.id.container, AddLeaveFragment.Companion.newInstance(this.leave, this.isEditLeave), "AddLeaveFragment").commit();
		}
	}

	public final void readIntentExtras() {
		if (getIntent() != null) {
			// The key must match the one used in startForEdit. A missing extra leaves leave null.
			this.leave = (Leave) getIntent().getParcelableExtra("leave");
			this.isEditLeave = getIntent().getBooleanExtra("is_edit_leave", false);
		}
	}

	public final void setupToolbar() {
		setSupportActionBar(this.binding.toolbarLayout.toolbar);
		// The title is the add-leave string in edit mode as well.
		setTitle(R.string.add_leave);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayShowHomeEnabled(true);
		}
		ActionBar actionBar2 = getSupportActionBar();
		if (actionBar2 != null) {
			actionBar2.setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	public void onLeaveSaved() {
		// The caller receives -1 as the result code in onActivityResult for the request code it
		// started this activity with.
		setResult(-1);
		finish();
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		ActivityAddLeaveBinding inflatedBinding = ActivityAddLeaveBinding.inflate(getLayoutInflater());
		this.binding = inflatedBinding;
		setContentView(inflatedBinding.getRoot());
		setupToolbar();
		// Runs after setupToolbar but before addFragment, because the fragment's arguments come
		// from these fields.
		readIntentExtras();
		addFragment(bundle);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		int itemId = menuItem.getItemId();
		if (itemId == 16908332) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(menuItem);
	}

	public static final class Companion {
		public Companion() {
		}

		public final void start(Activity activity, int requestCode) {
			// With no extras, the activity opens in create mode: leave is null and isEditLeave is
			// false.
			activity.startActivityForResult(new Intent(activity, AddLeaveActivity.class), requestCode);
		}

		public final void startForEdit(Activity activity, Leave leave, int requestCode) {
			Intent intent = new Intent(activity, AddLeaveActivity.class);
			intent.putExtra("leave", leave);
			intent.putExtra("is_edit_leave", true);
			activity.startActivityForResult(intent, requestCode);
		}
	}
}
