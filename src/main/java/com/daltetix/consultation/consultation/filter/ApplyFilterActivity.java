/*
 * Hosts the filter screen. onCreate sets the layout, turns the toolbar into an action bar with an
 * up arrow and the filter title, then adds an ApplyFilterFragment under its class simple name as
 * tag. clearFilters uses that same tag to find the fragment and reset it when the clear menu item
 * is chosen. Companion.start launches the activity with an intent that carries no extras.
 */
package com.daltetix.consultation.consultation.filter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.daltetix.consultation.R;

import java.util.HashMap;

import unnamed.ApplyFilterFragment;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.app.AppCompatActivity;

public final class ApplyFilterActivity extends AppCompatActivity {

    public static final Companion Companion = new Companion(null);
    /**
     * Created lazily and maps view ids to views, so repeated lookups through _$_findCachedViewById
     * skip findViewById.
     */
    public HashMap _$_findViewCache;

    public final void clearFilters() {
        // The lookup uses the tag given in showFilterFragment; if no fragment is found, the reset
        // is skipped without error.
        ApplyFilterFragment filterFragment = (ApplyFilterFragment) getSupportFragmentManager().findFragmentByTag(ApplyFilterFragment.class.getSimpleName());
        if (filterFragment != null) {
            filterFragment.resetFilters();
        }
    }

    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        // If findViewById returns null, that null is stored, but the next get also returns null,
        // so the lookup simply runs again.
        if (view == null) {
            view = findViewById(i);
            this._$_findViewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_apply_filter);
        setupToolbar();
        // The saved state is passed on so showFilterFragment can tell a fresh start from a
        // recreation.
        showFilterFragment(bundle);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Intrinsics.checkParameterIsNotNull(menu, "menu");
        getMenuInflater().inflate(R.menu.menu_apply_filter, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        Intrinsics.checkParameterIsNotNull(menuItem, "item");
        int itemId = menuItem.getItemId();
        // Item id 16908332 goes back through onBackPressed, the clear item resets the filters, and
        // any other id goes to the default handling.
        if (itemId == 16908332) {
            onBackPressed();
            return true;
        } else if (itemId != R.id.clear) {
            return super.onOptionsItemSelected(menuItem);
        } else {
            clearFilters();
            return true;
        }
    }

    public final void showFilterFragment(Bundle bundle) {
        // A fragment is added only on a fresh start; after recreation the fragment manager
        // restores the one already added under this tag.
        if (bundle == null) {
            ApplyFilterFragment newInstance = ApplyFilterFragment.Companion.newInstance();
            FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
            beginTransaction.replace(R.id.content, newInstance, ApplyFilterFragment.class.getSimpleName());
            beginTransaction.commit();
        }
    }

    public final void setupToolbar() {
        setSupportActionBar((Toolbar) _$_findCachedViewById(R.id.toolbar));
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayShowHomeEnabled(true);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setTitle(R.string.filter);
            return;
        }
        // If no action bar exists after setSupportActionBar, this throws a NullPointerException
        // instead of going on without a toolbar.
        Intrinsics.throwNpe();
        throw null;
    }

    public static final class Companion {
        public Companion() {
        }

        public final void start(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            context.startActivity(new Intent(context, ApplyFilterActivity.class));
        }

        public Companion(DefaultConstructorMarker bg) {
            this();
        }
    }
}
