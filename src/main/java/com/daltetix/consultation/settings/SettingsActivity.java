/*
 * Settings screen. onCreate inflates the binding, gives the toolbar a title and an up arrow, wires
 * the clear-data button, and adds the settings fragment on a fresh start. The button runs the
 * package manager's clear command for the app's own package. Companion.launch starts this activity
 * from any Context.
 */
package com.daltetix.consultation.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.daltetix.consultation.R;

import unnamed.SettingsBinding;
import unnamed.SettingsFragment;

public final class SettingsActivity extends AppCompatActivity {

    public SettingsBinding binding;

    public static final SettingsActivityCompanion Companion = new SettingsActivityCompanion();

    public static final void clearAppData(final SettingsActivity activity, View v){
        try {
            final String packageName = activity.getApplicationContext().getPackageName();
            Runtime runtime = Runtime.getRuntime();
            // Runs the shell command "pm clear" followed by this app's package name. The returned
            // Process is neither awaited nor read.
            runtime.exec("pm clear " + packageName);
        }catch (Throwable e){
            // Any failure from exec, such as an IOException, is rethrown unchanged without being
            // declared, so the click lambda compiles.
            throw sneakyThrow(e);
        }
    }

    public final void showSettingsFragment() {
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.settings_container, SettingsFragment.Companion.newInstance())
                .commit();
    }


    /** Called when the activity is first created. */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = SettingsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setupToolbar();
        setupClickListeners();
        // After recreation, the fragment manager restores the earlier fragment itself, so adding
        // another here would stack a duplicate.
        if (savedInstanceState == null) {
            showSettingsFragment();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up follows the normal back handling rather than calling finish.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public final void setupToolbar() {
        setSupportActionBar(binding.toolbarLayout.toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.settings));
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    public final void setupClickListeners(){
        binding.clearDataButton.setOnClickListener(view-> clearAppData(this,view));
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased and unchecked, so the original throwable leaves as is. The
        // RuntimeException return type only lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }

    public static final class SettingsActivityCompanion{

        public SettingsActivityCompanion(){

        }

        public final void launch(final Context context){
            final Intent intent = new Intent(context, SettingsActivity.class);
            context.startActivity(intent);
        }
    }
}
