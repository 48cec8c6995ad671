/*
 * Hosts an RxFragment in one of three modes chosen from intent extras: editing an existing eRx
 * template, writing a prescription from a template, or creating a new template. onCreate sets the
 * layout, then loadTemplateFragment picks the fragment, then the toolbar is set up. Back and Up
 * are handed to the fragment. A successful template result, or onCancel, sets RESULT_OK and
 * finishes so the launching listing receives it. A template saved in SaveTemplateDialog is applied
 * to the fragment.
 */
package com.daltetix.consultation.rx.template.erx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.daltetix.consultation.R;
import com.daltetix.consultation.rx.RxFragment;

import java.util.HashMap;

import unnamed.BaseActivity;
import androidx.fragment.app.FragmentTransaction;
import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.ExtraKeys;
import kotlin.jvm.internal.Intrinsics;
import unnamed.RequestCodes;
import unnamed.SaveTemplateDialog;

public final class ErxTemplateDetailActivity extends BaseActivity implements RxFragment.RxFragmentListener, SaveTemplateDialog.OnSaveListener {

    /**
     * Branch order decides the mode: is_edit_template is checked before is_erx_from_template, and
     * with neither flag a new template is created. For example, startEditTemplate sets
     * is_edit_template to true, so the first branch runs with the name and id. A missing
     * template_id reads as 0.
     */
    public final void loadTemplateFragment() {
        String templateName = getIntent().getStringExtra(templateNameExtra);
        int templateId = getIntent().getIntExtra(templateIdExtra, 0);
        String conversationId = getIntent().getStringExtra("conversation_id");
        boolean patientEditable = getIntent().getBooleanExtra(ExtraKeys.Companion.getPatientEditableKey(), false);
        if (getIntent().getBooleanExtra(isEditTemplateExtra, false)) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            RxFragment.RxFragmentFactory rxFragmentFactory = RxFragment.RxFragmentFactory;
            // The edit branch needs the template_name extra, and a missing name fails here before
            // any fragment is created.
            Intrinsics.checkExpressionValueIsNotNull(templateName, "templateName");
            // This runs on every onCreate, including recreation. replace swaps out any restored
            // fragment for a fresh one instead of stacking two.
            ft.replace(R.id.view_container, rxFragmentFactory.newTemplateInstance(templateName, templateId, conversationId, patientEditable));
            ft.commit();
        } else if (getIntent().getBooleanExtra(isErxFromTemplateExtra, false)) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            RxFragment.RxFragmentFactory rxFragmentFactory = RxFragment.RxFragmentFactory;
            // Writing from a template needs conversation_id; unlike the new-template branch, a
            // null value fails here.
            Intrinsics.checkExpressionValueIsNotNull(conversationId, "conversationId");
            ft.replace(R.id.view_container, rxFragmentFactory.newErxTemplateInstance(templateId, conversationId, patientEditable));
            ft.commit();
        } else {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // The new-template branch accepts a null conversationId, which startNewTemplate relies
            // on.
            ft.replace(R.id.view_container, RxFragment.RxFragmentFactory.newNewTemplateInstance(conversationId, patientEditable));
            ft.commit();
        }
    }

    public final void setupToolbar() {
        setSupportActionBar((Toolbar) findCachedView(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result with the edit or create template code is consumed here and never reaches
        // super. Only RESULT_OK (-1) passes the data up and finishes; a cancel leaves this screen
        // open.
        if (requestCode == RequestCodes.INSTANCE.getEditTemplateCode() || requestCode == RequestCodes.INSTANCE.getCreateTemplateCode()) {
            if (resultCode == -1) {
                setResult(-1, data);
                finish();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    // Back is handed to the fragment only; the activity itself is not finished here
    @Override
    public void onBackPressed() {
        // Back does nothing when no RxFragment is attached or isAdded returns false.
        RxFragment rxFragment = (RxFragment) getSupportFragmentManager().findFragmentById(R.id.view_container);
        if (rxFragment != null && rxFragment.isAdded()) {
            rxFragment.onBackPressed();
        }
    }

    @Override
    public void onCancel() {
        // A cancel is reported as RESULT_OK with no data. ErxTemplateListing launched this screen
        // with a create or edit template code, so it forwards that null-data result to its
        // fragment.
        setResult(-1);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must exist before loadTemplateFragment and setupToolbar, because both need
        // view_container and the toolbar from it.
        setContentView(R.layout.activity_template_detail);
        loadTemplateFragment();
        setupToolbar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkParameterIsNotNull(item, "item");
        // Up goes through onBackPressed, so like Back it reaches only the attached fragment.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDone() {
    }

    @Override
    public void onTemplateSaved(Template template) {
        Intrinsics.checkParameterIsNotNull(template, "template");
        // The template is applied to the fragment currently in view_container; if none is
        // attached, it is dropped.
        RxFragment rxFragment = (RxFragment) getSupportFragmentManager().findFragmentById(R.id.view_container);
        if (rxFragment != null) {
            rxFragment.applyTemplate(template);
        }
    }

    public static final String templateNameExtra;
    public static final String templateIdExtra;
    public static final String isEditTemplateExtra;
    public static final String isErxFromTemplateExtra;

    static {
        // Launcher writes these keys and loadTemplateFragment reads them, so both sides share one
        // constant. conversation_id is a bare literal instead, here and in ErxTemplateListing.
        // Companion is assigned in this same static block because it is a static final field.
        templateNameExtra = "template_name";
        templateIdExtra = "template_id";
        isEditTemplateExtra = "is_edit_template";
        isErxFromTemplateExtra = "is_erx_from_template";
        Companion = new ErxTemplateDetailActivity.Launcher(null);
    }

    public static final class Launcher {
        public Launcher() {
        }

        /**
         * These three accessors return the same constants as the static getters, so callers can
         * reach the keys through Companion.
         */
        public final String editTemplateKey() {
            return ErxTemplateDetailActivity.getIsEditTemplateKey();
        }

        public final String templateIdKey() {
            return ErxTemplateDetailActivity.getTemplateIdKey();
        }

        public final String templateNameKey() {
            return ErxTemplateDetailActivity.getTemplateNameKey();
        }

        /**
         * Setting is_edit_template to true selects the edit branch. The result comes back under
         * the edit template code.
         */
        public final void startEditTemplate(Activity activity, String templateName, int templateId, boolean patientEditable) {
            Intrinsics.checkParameterIsNotNull(activity, "activity");
            Intrinsics.checkParameterIsNotNull(templateName, "templateName");
            Intent intent = new Intent(activity, ErxTemplateDetailActivity.class);
            intent.putExtra(templateNameKey(), templateName);
            intent.putExtra(templateIdKey(), templateId);
            intent.putExtra(ExtraKeys.Companion.getPatientEditableKey(), patientEditable);
            intent.putExtra(editTemplateKey(), true);
            activity.startActivityForResult(intent, RequestCodes.INSTANCE.getEditTemplateCode());
        }

        public final void startNewTemplate(Activity activity, boolean patientEditable) {
            Intrinsics.checkParameterIsNotNull(activity, "activity");
            // Only patientEditable is set, so loadTemplateFragment takes the new-template branch with
            // a null conversation id.
            Intent intent = new Intent(activity, ErxTemplateDetailActivity.class);
            intent.putExtra(ExtraKeys.Companion.getPatientEditableKey(), patientEditable);
            // The result comes back under the create template code. ErxTemplateListing forwards
            // that result to its fragment on RESULT_OK.
            activity.startActivityForResult(intent, RequestCodes.INSTANCE.getCreateTemplateCode());
        }

        public Launcher(DefaultConstructorMarker marker) {
            this();
        }
    }

    public static final String getTemplateNameKey() {
        return templateNameExtra;
    }

    public static final String getIsEditTemplateKey() {
        return isEditTemplateExtra;
    }

    public static final String getTemplateIdKey() {
        return templateIdExtra;
    }

    public static final ErxTemplateDetailActivity.Launcher Companion;

    // Caches looked-up views by their id
    public HashMap viewCache;

    /**
     * Same per-id view cache as the listing activities: each id is looked up at most once while
     * the lookup result is non-null.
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
