/*
 * Activity that shows consultations of one type, given as a string extra. start puts the type
 * under "consultationType". onCreate inflates the layout, copies that extra into consultationType,
 * then uses it both for the toolbar title and to build ConsultationFragment. readIntentExtras must
 * run before the other two setup steps, since both read the field it fills.
 */
package com.daltetix.consultation.consultation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.daltetix.consultation.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import unnamed.ActivityConsultationBinding;

public final class ConsultationActivity extends AppCompatActivity {

    public static final Companion Companion = new Companion(null);
    /**
     * Stays null when the intent has no extras or no such key; setupFragment then throws.
     */
    public String consultationType;

    public ActivityConsultationBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityConsultationBinding inflate = ActivityConsultationBinding.inflate(getLayoutInflater());
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(layoutInflater)");
        this.binding = inflate;
        if (inflate == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            inflate = null;
        }
        setContentView(inflate.getRoot());
        // The order is required: the action bar title and the fragment both depend on
        // consultationType.
        readIntentExtras();
        setupActionBar();
        setupFragment();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        boolean handled;
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * Runs on every creation, recreation included; replace swaps out any restored fragment in
     * R.id.content instead of stacking a second one.
     */
    public final void setupFragment() {
        FragmentTransaction fragmentBeginTransaction = getSupportFragmentManager().beginTransaction();
        ConsultationFragment.Companion companion = ConsultationFragment.Companion;
        String str = this.consultationType;
        // Throws NullPointerException when the type extra was missing.
        Intrinsics.checkNotNull(str);
        fragmentBeginTransaction.replace(R.id.content, companion.newInstance(str), "ConsultationFragment").commit();
    }

    public final void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.consultationType = extras.getString("consultationType");
        }
    }

    public final void setupActionBar() {
        ActivityConsultationBinding activityConsultationBinding = this.binding;
        if (activityConsultationBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            activityConsultationBinding = null;
        }
        setSupportActionBar(activityConsultationBinding.appBar.toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            String str = this.consultationType;
            // Matched exactly and case-sensitively; only "past" and "bookmarked" get a title, and
            // any other value keeps the activity's default title.
            if (Intrinsics.areEqual(str, "past")) {
                supportActionBar.setTitle(getString(R.string.past_consultations));
            } else if (Intrinsics.areEqual(str, "bookmarked")) {
                supportActionBar.setTitle(getString(R.string.bookmarked_consultations));
            }
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setHomeButtonEnabled(true);
        }
    }

    public static final class Companion {
        public Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        /**
         * The type string is passed through unchanged and later handed to ConsultationFragment as
         * is.
         */
        public final void start(Context context, String consultType) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(consultType, "consultType");
            Intent intent = new Intent(context, ConsultationActivity.class);
            intent.putExtra("consultationType", consultType);
            context.startActivity(intent);
        }
    }
}
