/*
 * Hosts the screen that lists conversation message templates. onCreate sets the layout, adds
 * ConversationTemplateListingFragment into view_container on a fresh start, and then sets up the
 * toolbar. When the fragment asks to create or select a template, this activity opens
 * ConversationTemplateActivity for a result. Delete confirmations from DeleteDialogFragment are
 * passed on to the fragment. Successful create or edit template results go back to the fragment,
 * and all other results go to the superclass.
 */
package com.daltetix.consultation.rx.template.conversation.listing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.daltetix.consultation.R;
import com.daltetix.consultation.rx.template.conversation.ConversationTemplate;
import com.daltetix.consultation.rx.template.conversation.ConversationTemplateActivity;

import java.util.HashMap;

import unnamed.BaseActivity;
import androidx.fragment.app.FragmentTransaction;
import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.DeleteDialogFragment;
import kotlin.jvm.internal.Intrinsics;
import unnamed.RequestCodes;

public final class ConversationTemplateListing extends BaseActivity implements ConversationTemplateListingFragment.ConversationTemplateListingFragmentListener,
        DeleteDialogFragment.OnDeleteListener {

    /**
     * Launcher holds no state. Its start(Context) opens this screen with no extras.
     */
    public static final ConversationTemplateListing.Launcher Companion = new ConversationTemplateListing.Launcher(null);

    @Override
    public void onCreateRequested() {
        ConversationTemplateActivity.NAVIGATOR.startNewForResult(this);
    }

    @Override
    public void onDeleteConfirmed(int templateId) {
        // The fragment is looked up by container id at call time instead of being kept in a field,
        // so after recreation it finds the restored instance. If no fragment is attached, the
        // confirmation is dropped.
        ConversationTemplateListingFragment listingFragment = (ConversationTemplateListingFragment) getSupportFragmentManager().findFragmentById(R.id.view_container);
        if (listingFragment != null) {
            listingFragment.onDeleteConfirmed(templateId);
        }
    }

    @Override
    public void onTemplateSelected(ConversationTemplate template) {
        Intrinsics.checkParameterIsNotNull(template, "template");
        ConversationTemplateActivity.NAVIGATOR.startEditForResult(this, template);
    }

    public final void setupToolbar() {
        setSupportActionBar((Toolbar) findCachedView(R.id.toolbar));
        ActionBar titleActionBar = getSupportActionBar();
        // setSupportActionBar has just installed the toolbar, so a null action bar here ends in a
        // NullPointerException instead of a silent skip.
        if (titleActionBar == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        titleActionBar.setTitle(R.string.message_templates);
        ActionBar homeActionBar = getSupportActionBar();
        if (homeActionBar == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        homeActionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * The result goes to whatever fragment currently occupies view_container. onActivityResult is
     * its only caller here, and it calls this only for successful template results.
     */
    public final void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        Fragment listingFragment = getSupportFragmentManager().findFragmentById(R.id.view_container);
        if (listingFragment != null) {
            listingFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result reaches the fragment only when both conditions hold: a template request code
        // and RESULT_OK. For example, the create code with RESULT_CANCELED goes to super.
        if ((requestCode == RequestCodes.INSTANCE.getCreateTemplateCode() || requestCode == RequestCodes.INSTANCE.getEditTemplateCode()) && resultCode == RESULT_OK) {
            dispatchActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before showListingFragment and setupToolbar, because both need
        // view_container and the toolbar from it. On recreation the restored fragment is kept.
        setContentView(R.layout.activity_templates_listing);
        if (savedInstanceState == null) {
            showListingFragment();
        }
        setupToolbar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkParameterIsNotNull(item, "item");
        // The Up arrow is routed through onBackPressed, so it behaves the same as the system back
        // press and consumes the event.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public final void showListingFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // This uses add, not replace. onCreate calls it only when savedInstanceState is null, so a
        // restored fragment is not stacked with a second copy.
        transaction.add(R.id.view_container, ConversationTemplateListingFragment.Companion.newInstance());
        transaction.commit();
    }

    public static final class Launcher {
        public Launcher() {
        }

        public final void start(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            context.startActivity(new Intent(context, ConversationTemplateListing.class));
        }

        /**
         * Delegates to the no-argument constructor and ignores the marker; the Companion
         * initializer passes null.
         */
        public Launcher(DefaultConstructorMarker marker) {
            this();
        }
    }

    // Caches looked-up views by their id
    public HashMap viewCache;

    /**
     * Looks up a view by id once and then serves it from viewCache; the raw HashMap is keyed by
     * the boxed id. For example, setupToolbar calling findCachedView(R.id.toolbar) twice runs
     * findViewById only once. A null lookup is stored as null, so the view==null check repeats the
     * lookup on the next call.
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
