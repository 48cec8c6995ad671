/*
 * Shows an about screen with a toolbar whose up arrow acts as back, a version line, and a button
 * that opens the about page in WebViewActivity. onCreate inflates the layout first, because the
 * setup methods it then calls find their views through findCachedViewById.
 */
package com.daltetix.consultation.aboutUs;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.daltetix.consultation.R;
import com.daltetix.consultation.customtabs.WebViewActivity;

import java.util.Arrays;
import java.util.HashMap;

import unnamed.ApiEndpoints;
import unnamed.BaseActivity;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

public final class AboutUsActivity extends BaseActivity {
	public HashMap viewCache;

	public final void setupAboutButton() {
		((Button)findCachedViewById(R.id.aboutUs)).setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View it) {
				WebViewActivity.Companion companion = WebViewActivity.Companion;
				AboutUsActivity activity = AboutUsActivity.this;
				String url = ApiEndpoints.instance.getAboutUrl();
				companion.start(activity, url);
			}
		});
	}

	public final void setupToolbar() {
		setSupportActionBar((Toolbar)this.findCachedViewById(R.id.toolbar));
		ActionBar actionBar = getSupportActionBar();
		// setSupportActionBar above makes this non-null when the layout has the toolbar; otherwise
		// the check throws NullPointerException.
		if (actionBar == null) {
			Intrinsics.throwNpe();
		}

		actionBar.setDisplayShowHomeEnabled(true);
		actionBar = getSupportActionBar();
		if (actionBar == null) {
			Intrinsics.throwNpe();
		}

		actionBar.setDisplayHomeAsUpEnabled(true);
		this.setTitle((CharSequence)this.getString(R.string.about_us_title));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_about_us);
		this.setupToolbar();
		this.showAppVersion();
		this.setupAboutButton();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intrinsics.checkParameterIsNotNull(item, "item");
		// android.R.id.home is the up arrow enabled in setupToolbar; it goes through onBackPressed
		// and returns true so the item counts as handled.
		if (item.getItemId() == android.R.id.home) {
			this.onBackPressed();
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	public final void showAppVersion() {
		TextView versionView = (TextView)this.findCachedViewById(R.id.version);
		if (versionView == null) {
			Intrinsics.throwNpe();
		}

		StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
		String format = this.getString(R.string.app_version);
		Intrinsics.checkExpressionValueIsNotNull(format, "getString(R.string.app_version)");
		// The version string is fixed here and fills the resource's placeholder; a format of
		// "Version %s" would give "Version 1.18.0".
		Object[] args = new Object[]{"1.18.0"};
		// String.format uses the default locale, and a format with no placeholder ignores the
		// extra argument.
		String versionText = String.format(format, Arrays.copyOf(args, args.length));
		Intrinsics.checkNotNullExpressionValue(versionText, "java.lang.String.format(format, *args)");
		versionView.setText((CharSequence)versionText);
	}

	// Looks views up once and caches them by id.
	public View findCachedViewById(int id) {
		if (this.viewCache == null) {
			this.viewCache = new HashMap();
		}

		// Ids are boxed to Integer keys; a null from findViewById is stored but reads back as
		// null, so that id is looked up again on every call.
		View view = (View)this.viewCache.get(id);
		if (view == null) {
			view = this.findViewById(id);
			this.viewCache.put(id, view);
		}

		return view;
	}
}
