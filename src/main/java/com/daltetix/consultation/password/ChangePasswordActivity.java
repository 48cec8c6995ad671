/*
 * Hosts ChangePasswordFragment in R.id.content and closes with a toast once the fragment reports
 * success through PasswordListener. onCreate sets the layout and passes the activity to a
 * ViewRefresher presenter as the LifecycleResult, whose initToolbar and initFragment set up the
 * screen. initFragment reads actionBar, which only initToolbar assigns, so initToolbar has to run
 * first.
 */
package com.daltetix.consultation.password;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.daltetix.consultation.R;
import com.daltetix.consultation.authentication.password.change.ChangePasswordFragment;

import java.util.HashMap;

import unnamed.BaseActivity;
import unnamed.LifecycleResult;
import unnamed.ResultListener;
import unnamed.ViewRefresher;
import androidx.fragment.app.FragmentTransaction;

public final class ChangePasswordActivity extends BaseActivity implements LifecycleResult, ChangePasswordFragment.PasswordListener {
    /**
     * Tag the fragment is added under, for finding it later through the fragment manager.
     */
    public final String fragmentTag = "changePasswordFragment";
    public HashMap viewCache;
    public ResultListener presenter;
    public ActionBar actionBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_settings);
        this.presenter = (ResultListener)(new ViewRefresher());
        this.presenter.onResult((LifecycleResult)this);
    }

    @Override
    public void initFragment() {
        this.actionBar.setTitle(R.string.nav_change_password);
        ChangePasswordFragment changePasswordFragment = ChangePasswordFragment.Factory.newInstance();
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        // replace drops whatever already sits in the content container, so running this again
        // leaves a single fragment.
        transaction.replace(R.id.content, changePasswordFragment, this.fragmentTag);
        transaction.commit();
    }

    @Override
    public void initToolbar() {
        this.setSupportActionBar((Toolbar)this.findCachedView(R.id.toolbar));
        this.actionBar = this.getSupportActionBar();
        if (this.actionBar != null) {
            this.actionBar.setDisplayShowHomeEnabled(true);
            this.actionBar.setDisplayHomeAsUpEnabled(true);
        }

    }

    @Override
    public void onPasswordChanged() {
        Toast.makeText(this, R.string.password_change_success_msg, Toast.LENGTH_SHORT).show();
        this.finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch(item.getItemId()) {
            // The up arrow enabled in initToolbar acts as Back.
            case android.R.id.home:
                this.onBackPressed();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    /**
     * Looks each view id up once and caches it in viewCache, creating the map on first use.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }
}
