/*
 * Lists eRx templates through ErxTemplateListingFragment and acts on what the fragment chooses.
 * onCreate runs readIntentExtras first; the isErx, conversationId and isFromTemplate values it
 * fills drive the toolbar title, the prompt text and the arguments passed onward. In writing mode
 * the fragment can start a prescription in RxActivity from a draft, a blank form or a template.
 * Otherwise, selecting or creating a template opens ErxTemplateDetailActivity. Results either
 * finish this screen with the data, go to the fragment, or go to the superclass.
 */
package com.daltetix.consultation.rx.template.erx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.daltetix.consultation.R;
import com.daltetix.consultation.rx.RxActivity;

import java.util.HashMap;

import unnamed.BaseActivity;
import androidx.fragment.app.FragmentTransaction;
import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.DeleteDialogFragment;
import unnamed.ExtraKeys;
import kotlin.jvm.internal.Intrinsics;
import unnamed.RequestCodes;

public final class ErxTemplateListing extends BaseActivity implements ErxTemplateListingFragment.Listener, DeleteDialogFragment.OnDeleteListener {

    @Override
    public boolean isWritingErx() {
        // Reflects the is_erx extra and is false when the intent carries no extras.
        return this.isErx;
    }

    @Override
    public void onCreateRequested() {
        // isFromTemplate is passed on as the patient-editable flag to the detail screen.
        ErxTemplateDetailActivity.Companion.startNewTemplate(this, this.isFromTemplate);
    }

    @Override
    public void onDeleteConfirmed(int position) {
        // As in the conversation listing, the fragment is found at call time and the call is
        // skipped if none is attached.
        ErxTemplateListingFragment listingFragment = (ErxTemplateListingFragment) getSupportFragmentManager().findFragmentById(R.id.view_container);
        if (listingFragment != null) {
            listingFragment.onDeleteConfirmed(position);
        }
    }

    @Override
    public void writeErxFromDraft() {
        RxActivity.Launcher launcher = RxActivity.Launcher;
        // The prescription code is one of the two codes onActivityResult answers by finishing with
        // RESULT_OK.
        int requestCode = RequestCodes.INSTANCE.getPrescriptionCode();
        String stringExtra = getIntent().getStringExtra("conversation_id");
        // Draft mode needs a non-null conversation_id and fails here without one.
        Intrinsics.checkExpressionValueIsNotNull(stringExtra, "intent.getStringExtra(Constants.CONVERSATION_ID)");
        launcher.launchPrescription(this, requestCode, stringExtra, this.isFromTemplate);
    }

    @Override
    public void writeBlankErx() {
        RxActivity.Launcher launcher = RxActivity.Launcher;
        // 4568 is the literal code that onActivityResult matches in its innermost branch to finish
        // with the data. Unlike the draft and template paths, a null conversation id is passed
        // through unchecked.
        int requestCode = 4568;
        launcher.launchConversation(this, requestCode, getIntent().getStringExtra("conversation_id"), isFromTemplate);
    }

    @Override
    public void writeErxFromTemplate(TemplateListing.Template template) {
        Intrinsics.checkParameterIsNotNull(template, "template");
        RxActivity.Launcher launcher = RxActivity.Launcher;
        int id = template.getId();
        // 4567 is matched together with the prescription code in onActivityResult, so a successful
        // template-based prescription also finishes this screen.
        int requestCode = 4567;
        String stringExtra = getIntent().getStringExtra("conversation_id");
        Intrinsics.checkExpressionValueIsNotNull(stringExtra, "intent.getStringExtra(Constants.CONVERSATION_ID)");
        launcher.launchFromTemplate(this, id, requestCode, stringExtra, this.isFromTemplate);
    }

    @Override
    public void onTemplateSelected(TemplateListing.Template template) {
        Intrinsics.checkParameterIsNotNull(template, "template");
        ErxTemplateDetailActivity.Launcher launcher = ErxTemplateDetailActivity.Companion;
        String templateName = template.getName();
        // A template without a name fails with NullPointerException before the detail screen is
        // launched, because startEditTemplate needs a non-null name.
        if (templateName == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        launcher.startEditTemplate(this, templateName, template.getId(), isFromTemplate);
    }

    public final void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        Fragment listingFragment = getSupportFragmentManager().findFragmentById(R.id.view_container);
        if (listingFragment != null) {
            listingFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    public final void setupToolbar() {
        setSupportActionBar((Toolbar) findCachedView(R.id.toolbar));
        // The title depends on the mode: write_prescription when writing an eRx, erx_templates
        // otherwise.
        if (isWritingErx()) {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            actionBar.setTitle(R.string.write_prescription);
        } else {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            actionBar.setTitle(R.string.erx_templates);
        }
        // The Up arrow is enabled in both modes, after the title has been chosen.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    public final void showListingFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The fragment is added, not replaced. onCreate calls this only on a fresh start.
        transaction.add(R.id.view_container, ErxTemplateListingFragment.Factory.create());
        transaction.commit();
    }

    /**
     * The "choose a template" prompt shows only in writing mode and is gone in plain listing mode.
     * The view comes from findCachedView.
     */
    public final void updateChooseTemplateText() {
        if (isWritingErx()) {
            TextView chooseTemplateText = (TextView) findCachedView(R.id.chooseTemplateText);
            Intrinsics.checkExpressionValueIsNotNull(chooseTemplateText, "chooseTemplateText");
            chooseTemplateText.setVisibility(View.VISIBLE);
        } else {
            TextView chooseTemplateText = (TextView) findCachedView(R.id.chooseTemplateText);
            Intrinsics.checkExpressionValueIsNotNull(chooseTemplateText, "chooseTemplateText");
            chooseTemplateText.setVisibility(View.GONE);
        }
    }

    @Override
    public String getConversationId() {
        return this.conversationId;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The checks run in order: first prescription or 4567, then a create or edit template
        // code, then 4568. Each match needs RESULT_OK. For example, the prescription code with
        // RESULT_OK fails the outer condition and finishes with the data. Any result other than
        // RESULT_OK falls through every branch to super.
        if ((requestCode != RequestCodes.INSTANCE.getPrescriptionCode() && requestCode != 4567) || resultCode != Activity.RESULT_OK) {
            if ((requestCode != RequestCodes.INSTANCE.getCreateTemplateCode() && requestCode != RequestCodes.INSTANCE.getEditTemplateCode()) || resultCode != Activity.RESULT_OK) {
                if (requestCode == 4568 && resultCode == Activity.RESULT_OK) {
                    setResult(Activity.RESULT_OK, data);
                    finish();
                } else {
                    super.onActivityResult(requestCode, resultCode, data);
                }
            } else {
                dispatchActivityResult(requestCode, resultCode, data);
            }
        } else {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Intent extras must be read before setupToolbar and updateChooseTemplateText, because
        // both depend on isWritingErx. The layout must come first because both look up its views.
        setContentView(R.layout.activity_templates_listing);
        readIntentExtras();
        setupToolbar();
        updateChooseTemplateText();
        if (savedInstanceState == null) {
            showListingFragment();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkParameterIsNotNull(item, "item");
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * With no extras, the defaults stay: conversationId is "" and both flags are false. For
     * example, start(Context) gives the erx_templates title and hides the prompt. isFromTemplate
     * is read only when conversation_id is present.
     */
    public final void readIntentExtras() {
        if (getIntent() != null) {
            Intent intent = getIntent();
            Intrinsics.checkExpressionValueIsNotNull(intent, "intent");
            Bundle extras = intent.getExtras();
            if (extras != null) {
                this.isErx = getIntent().getBooleanExtra("is_erx", false);
                if (extras.containsKey("conversation_id")) {
                    String stringExtra = getIntent().getStringExtra("conversation_id");
                    // A conversation_id key that is present but null fails here.
                    Intrinsics.checkExpressionValueIsNotNull(stringExtra, "intent.getStringExtra(Constants.CONVERSATION_ID)");
                    this.conversationId = stringExtra;
                    this.isFromTemplate = getIntent().getBooleanExtra(ExtraKeys.Companion.getPatientEditableKey(), false);
                }
            }
        }
    }

    public static final class Launcher {
        public Launcher() {
        }

        public final void start(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            context.startActivity(new Intent(context, ErxTemplateListing.class));
        }

        /**
         * Sets is_erx to true and launches with the prescription code, so the caller gets the
         * prescription result that this screen passes on when it finishes.
         */
        public final void startForConversation(Activity activity, String conversationId, boolean isFromTemplate) {
            Intrinsics.checkParameterIsNotNull(activity, "activity");
            Intrinsics.checkParameterIsNotNull(conversationId, "conversationId");
            Intent intent = new Intent(activity, ErxTemplateListing.class);
            intent.putExtra("is_erx", true);
            intent.putExtra("conversation_id", conversationId);
            intent.putExtra(ExtraKeys.Companion.getPatientEditableKey(), isFromTemplate);
            activity.startActivityForResult(intent, RequestCodes.INSTANCE.getPrescriptionCode());
        }

        public Launcher(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Starts as an empty string, not null, so getConversationId returns "" when no id was
     * supplied.
     */
    public String conversationId = "";
    public boolean isErx;
    public boolean isFromTemplate;

    public static final ErxTemplateListing.Launcher Companion = new ErxTemplateListing.Launcher(null);

    // Caches looked-up views by their id
    public HashMap viewCache;

    /**
     * Per-id view cache: findViewById runs once for an id, and later calls return the stored view.
     */
    public View findCachedView(int layid) {
        if (viewCache==null) {
            viewCache =new HashMap();
        }
        View view = (View) viewCache.get(layid);

        if (view==null) {
            view = findViewById(layid);
            viewCache.put(layid, view);
        }

        return view;
    }
}
