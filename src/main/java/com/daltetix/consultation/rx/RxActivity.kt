/*
 * Hosts a two-tab screen: page 0 is an RxFragment editor built in one of three modes, and page 1
 * lists past prescriptions for the same conversation. The companion launchers write intent extras
 * and start the activity for a result. setupViewPager reads those extras back in onCreate, so the
 * keys must match in both places. Back presses, the toolbar's up button, activity results and
 * saved templates are all routed to the page-0 fragment. The activity closes with RESULT_OK when
 * onCancel is called.
 */
package com.daltetix.consultation.rx

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.daltetix.consultation.R
import com.daltetix.consultation.rx.pastrx.PrescriptionListingFragment
import unnamed.AppUtils
import unnamed.BaseActivity
import unnamed.ExtraKeys
import unnamed.RxHomeAdapter
import unnamed.SaveTemplateDialog
import com.daltetix.consultation.rx.template.erx.Template

class RxActivity : BaseActivity(), RxFragment.RxFragmentListener, SaveTemplateDialog.OnSaveListener {

    companion object Launcher {

        /**
         * Setting is_erx_have_prescription makes setupViewPager build the editor with
         * newErxInstance.
         */
        fun launchPrescription(activity: Activity, requestCode: Int, conversationId: String?, isOwner: Boolean) {
            val intent = Intent(activity, RxActivity::class.java)
            intent.putExtra("is_erx_have_prescription", true)
            intent.putExtra("conversation_id", conversationId)
            intent.putExtra(ExtraKeys.KEY_PATIENT_EDITABLE, isOwner)
            activity.startActivityForResult(intent, requestCode)
        }

        /**
         * is_erx_from_template is checked first in setupViewPager, so it wins if both mode flags
         * are present.
         */
        fun launchFromTemplate(activity: Activity, templateId: Int, requestCode: Int, conversationId: String, isOwner: Boolean) {
            val intent = Intent(activity, RxActivity::class.java)
            intent.putExtra("template_id", templateId)
            intent.putExtra("is_erx_from_template", true)
            intent.putExtra("conversation_id", conversationId)
            intent.putExtra(ExtraKeys.KEY_PATIENT_EDITABLE, isOwner)
            activity.startActivityForResult(intent, requestCode)
        }

        /**
         * Sets no mode flag, so setupViewPager falls through to newConversationInstance.
         */
        fun launchConversation(activity: Activity, requestCode: Int, conversationId: String, isOwner: Boolean) {
            val intent = Intent(activity, RxActivity::class.java)
            intent.putExtra("conversation_id", conversationId)
            intent.putExtra(ExtraKeys.KEY_PATIENT_EDITABLE, isOwner)
            activity.startActivityForResult(intent, requestCode)
        }

    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be inflated before setupToolbar and setupViewPager, because both look up
        // views by id.
        setContentView(R.layout.activity_write_prescription)
        setupToolbar()
        setupViewPager(findViewById(R.id.pager))
    }

    fun setupToolbar() {
        findViewById<Toolbar>(R.id.toolbar)!!.setTitle(getString(R.string.write_prescription))
        setSupportActionBar(findViewById(R.id.toolbar))
        // The up arrow this enables arrives as android.R.id.home in onOptionsItemSelected, which
        // routes it to onBackPressed.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * super is never called, so back never closes the activity directly; the editor decides, and
     * nothing happens while it is not added.
     */
    override fun onBackPressed() {
        val viewPager = findViewById<ViewPager>(R.id.pager)!!
        val adapter = viewPager.adapter as RxHomeAdapter
        // Page 0 is always the RxFragment added first in setupViewPager, so this cast holds.
        val rxFragment = adapter.getItem(0) as RxFragment
        if (rxFragment.isAdded)
            rxFragment.onBackPressed()
    }

    fun setupViewPager(viewPager: ViewPager) {
        val adapter = RxHomeAdapter(supportFragmentManager)
        val conversationId = intent.getStringExtra("conversation_id")
        val isOwner = intent.getBooleanExtra(ExtraKeys.KEY_PATIENT_EDITABLE, false)
        if (intent.getBooleanExtra("is_erx_from_template", false)) {
            // If the extra is absent, the template id defaults to 0.
            val templateId = intent.getIntExtra("template_id", 0)
            adapter.addFragment(RxFragment.newErxTemplateInstance(templateId, conversationId, isOwner), getString(R.string.new_string))
        } else if (intent.getBooleanExtra("is_erx_have_prescription", false)) {
            adapter.addFragment(RxFragment.newErxInstance(conversationId, isOwner), getString(R.string.new_string))
        } else {
            adapter.addFragment(RxFragment.newConversationInstance(conversationId, isOwner), getString(R.string.new_string))
        }
        // The listing is always added second, so the tabs read editor first, then past
        // prescriptions.
        adapter.addFragment(PrescriptionListingFragment.newInstance(conversationId, isOwner), getString(R.string.past_rx))
        viewPager.adapter = adapter
        findViewById<TabLayout>(R.id.tabs).setupWithViewPager(viewPager)
        // This runs after the adapter is set, and it finds the pager by id again.
        addPageChangeListener()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Forwards the result to the first fragment in the manager's list, so at least one
        // fragment must already be added.
        val viewPager = supportFragmentManager.fragments[0]
        viewPager.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDone() {
        // When nothing has focus, onDone does nothing.
        val view = this.currentFocus
        if (view != null) {
            AppUtils.hideKeyboard(view)
            view.clearFocus()
        }
    }

    fun addPageChangeListener() {
        val viewPager = findViewById<ViewPager>(R.id.pager)!!
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

            // Returning to the editor page hides the soft keyboard, using the pager as the anchor
            // view.
            override fun onPageSelected(newPageSelected: Int) {
                if (newPageSelected == 0) {
                    AppUtils.hideKeyboard(findViewById<ViewPager>(R.id.pager)!!)
                }
            }
        })
    }

    /**
     * The editor's save-template dialog hands the name to its host, which passes it to the
     * editor on the first page.
     */
    override fun onTemplateSaved(template: Template) {
        // Uses the same page-0 lookup and cast as onBackPressed.
        val adapter = findViewById<ViewPager>(R.id.pager)!!.adapter as RxHomeAdapter
        (adapter.getItem(0) as RxFragment).applyTemplate(template)
    }

    override fun onCancel() {
        // The caller's onActivityResult receives RESULT_OK with a null data intent.
        setResult(Activity.RESULT_OK)
        finish()
    }
}
