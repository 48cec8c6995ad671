/*
 * Detail screen launched with a consultation id extra. onCreate inflates the layout, sets a titled
 * toolbar with an up arrow and, on first creation, puts ConsultationDetailFragment in the
 * container under the tag "ConsultationDetailsFragment". onRequestPermissionsResult looks the
 * fragment up by that same tag, so the two strings must stay equal.
 */
package com.daltetix.consultation.consultation.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.daltetix.consultation.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import unnamed.ActivityConsultationDetailBinding;
import unnamed.ConsultationDetailListener;

/**
 * Shows one consultation's details; the fragment closes it once an action went through.
 */
public final class ConsultationDetailActivity extends AppCompatActivity implements ConsultationDetailListener {

    public static final Companion Companion = new Companion(null);

    public ActivityConsultationDetailBinding binding;

    /**
     * Closes without setting a result, so the caller sees the default cancelled result.
     */
    @Override
    public void onConsultActionSuccess() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityConsultationDetailBinding inflate = ActivityConsultationDetailBinding.inflate(getLayoutInflater());
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(layoutInflater)");
        this.binding = inflate;
        if (inflate == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            inflate = null;
        }
        setContentView(inflate.getRoot());
        setupToolbar();
        loadFragment(savedInstanceState);
    }

    /**
     * Skipped on recreation, when the fragment manager restores the existing fragment.
     * commitAllowingStateLoss still commits after state is saved, where commit would throw
     * IllegalStateException.
     */
    public final void loadFragment(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            // Null when the extra is missing; it is handed to the fragment unchanged.
            String stringExtra = getIntent().getStringExtra("CONSULTATION_ID");
            getSupportFragmentManager().beginTransaction().replace(R.id.container, ConsultationDetailFragment.Companion.newInstance(stringExtra), "ConsultationDetailsFragment").commitAllowingStateLoss();
        }
    }

    public final void setupToolbar() {
        ActivityConsultationDetailBinding activityConsultationDetailBinding = this.binding;
        if (activityConsultationDetailBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            activityConsultationDetailBinding = null;
        }
        setSupportActionBar(activityConsultationDetailBinding.appBar.toolbar);
        setTitle(R.string.consultation_details);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayShowHomeEnabled(true);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The fragment asks for storage through PermissionHelper with this activity, so its answer
        // comes here and is handed on.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("ConsultationDetailsFragment");
        // Null if the fragment isn't attached under that tag, in which case the permission answer
        // is dropped.
        if (fragment != null) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        // Finishes on up, but still returns super's value rather than true.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    public static final class Companion {
        public Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        /**
         * Uses the same "CONSULTATION_ID" key that loadFragment reads.
         */
        public final void start(Context context, String consultationId) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(consultationId, "consultationId");
            Intent intent = new Intent(context, ConsultationDetailActivity.class);
            intent.putExtra("CONSULTATION_ID", consultationId);
            context.startActivity(intent);
        }
    }
}
