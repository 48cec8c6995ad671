/*
 * Runs a consultation chat screen. It gets a conversation id from saved state, a deep-link URI or
 * an intent extra, then builds a pager whose first page is a chat fragment; a questions page can
 * be added later. It also drives the toolbar menu, confirmation dialogs, a reused progress dialog
 * and a bottom sheet of message templates. User actions go to a lazily created ChatPresenterImpl,
 * which reports back through the ConversationView methods here. Menu visibility lives in fields
 * and in menuItemStates, and takes effect only when onPrepareOptionsMenu rebuilds the menu.
 * onCreate restores the conversation id before asking the presenter to set up views, and
 * setupViewPager builds the chat fragment from that id.
 */
package com.daltetix.consultation.chat

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.daltetix.consultation.R
import com.daltetix.consultation.chat.messageList.ChatFragment
import com.daltetix.consultation.chat.onemgquestions.DalteTixQuestionsFragment
import com.daltetix.consultation.consultation.ConsultationChatStatus
import com.daltetix.consultation.consultation.ErxReason
import com.daltetix.consultation.entities.PatientDetails
import com.daltetix.consultation.rx.template.conversation.ConversationTemplate
import unnamed.AnalyticsTracker
import unnamed.AppUtils
import unnamed.AttachmentRequestCodes
import unnamed.BaseActivity
import unnamed.ConversationTemplateListingAdapter
import unnamed.ConversationView
import unnamed.DoctorPreferences
import unnamed.ErrorMessageHandler
import unnamed.ErxReasonAdapter
import unnamed.MimeTypes
import unnamed.RequestCodes
import androidx.recyclerview.widget.DividerItemDecoration
import unnamed.TemplateNameDialogFragment
import unnamed.ToggleState

/**
 * Acts as the presenter's ConversationView, the chat fragment's callback target, the template
 * adapter's listener, the scroll listener of the template list and the template-name dialog's
 * callback.
 */
class ChatActivity : BaseActivity(), ConversationView, ChatFragment.ChatCallbacks,
        ConversationTemplateListingAdapter.TemplateAdapterListener,
        NestedScrollView.OnScrollChangeListener,
        TemplateNameDialogFragment.Callback {

    /**
     * Stays null until setupTemplateSheet runs. Every use with !! (cross button,
     * onTemplateSelected, expandTemplateSheet, onPageSelected) requires setupTemplateSheet to have
     * been called first.
     */
    private var bottomSheetBehavior: BottomSheetBehavior<View>? = null
    /**
     * Desired visibility of the edit menu item. The show and hide methods invalidate the menu only
     * when this value actually flips.
     */
    private var editVisible: Boolean = false


    /**
     * Bookmark flags read by setupMenu to choose between the bookmark and undobookmark items. Both
     * are written to and read back from the instance-state Bundle.
     */
    internal var canBookmark: Boolean = false
    internal var isBookmarked: Boolean = false

    /**
     * Set through setConversationId. Passed to the chat fragment, to every presenter action and to
     * the analytics calls.
     */
    private var conversationId: String = ""
    private var progressDialog: ProgressDialog? = null
    /**
     * Pager position of the chat page. The chat fragment is added first in setupViewPager, which
     * matches this value of 0.
     */
    private var chatPageIndex: Int = 0
    /**
     * Built on first access with this activity as its view. onDestroy detaches it.
     */
    private val presenter:ChatPresenterImpl by lazy {
        ChatPresenterImpl(this)
    }

    private var chatStatus: ConsultationChatStatus = ConsultationChatStatus.CLOSED

    /**
     * Holds a key only after the matching show or hide method has run. Menu items whose key is
     * absent keep the visibility they were inflated with.
     */
    private val menuItemStates: HashMap<String, Boolean> = HashMap(6)

    /**
     * These strings serve two purposes: as action names for showProgressDialog and as keys in
     * menuItemStates. UN_SPAM is used both ways.
     */
    private val SPAM_ACTION = "spam"
    private val CLOSE_ACTION = "close"
    private val BOOKMARK_ACTION = "bookmark"
    private val SECOND_OPINION_ID_KEY = "second_opinion_id"
    private val ID_KEY = "id"
    private val SHOW_BOOKMARK_KEY = "showBookmark"
    private val IS_BOOKMARKED_KEY = "isBookmarked"
    private val UN_SPAM = "Unspam"
    private val REASSIGNED = "Reassigned"
    private val SHOW_CLOSE = "Showclose"
    private val REASSIGN = "reassign"
    private val QUESTIONS_TAB_INDEX = 1

    companion object {

        /**
         * Used when starting PatientListActivity. A result with this code is forwarded to the chat
         * page in onActivityResult.
         */
        private const val PATIENT_LIST_REQUEST_CODE = 234

        fun getRequestCode(): Int {
            return PATIENT_LIST_REQUEST_CODE
        }

        /**
         * Sends the id as the "conversation_id" extra, which the second branch of handleIntent
         * reads.
         */
        fun startChatActivity(context: Context, conversationId: String) {
            val intent = Intent(context, ChatActivity::class.java)
            intent.putExtra("conversation_id", conversationId)
            context.startActivity(intent)
        }
    }

    /**
     * Only records the state. The menu changes the next time it is prepared.
     */
    override fun hideMarkSpamMenuItem() {
        menuItemStates.put(SPAM_ACTION, false)
    }

    /**
     * Maps each recorded key to its menu item. The loop visits only keys present in the map, so
     * the lookup always finds a value. Keys that match no branch are ignored.
     */
    private fun updateMenuVisibility(menu: Menu) {
        for (s in menuItemStates.keys) {
            when (s) {
                UN_SPAM -> menu.findItem(R.id.unmark_spam).isVisible = menuItemStates.get(UN_SPAM)!!
                SPAM_ACTION -> menu.findItem(R.id.mark_spam).isVisible = menuItemStates.get(SPAM_ACTION)!!
                REASSIGNED -> menu.findItem(R.id.reassign).isVisible = menuItemStates.get(REASSIGNED)!!
                SHOW_CLOSE -> menu.findItem(R.id.close_query).isVisible = menuItemStates.get(SHOW_CLOSE)!!

            }
        }

    }

    private fun updateEditMenuItem(menu: Menu) {
        menu.findItem(R.id.edit).isVisible = editVisible
    }

    /**
     * Shows the templates in a vertical list with dividers and makes the scroll container visible.
     * It does not touch no_template, which showNoTemplates may have made visible.
     */
    override fun showTemplates(templates: List<ConversationTemplate>) {
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = RecyclerView.VERTICAL;
        // With a reversed layout, the first template is drawn at the bottom of the list.
        layoutManager.reverseLayout = true;
        findViewById<RecyclerView>(R.id.template_list).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.template_list).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.template_list).addItemDecoration(DividerItemDecoration(this, LinearLayout.VERTICAL));
        val templateAdapter = ConversationTemplateListingAdapter(templates, this, true)
        findViewById<RecyclerView>(R.id.template_list).adapter = templateAdapter
        findViewById<NestedScrollView>(R.id.nested_scroll).visibility = View.VISIBLE
    }

    /**
     * When calls are allowed, the item is shown, enabled and fully opaque (0xFF = 255).
     */
    private fun updateCallMenuItem(menu: Menu) {
        if (isCallEnabled()) {
            menu.findItem(R.id.call).isVisible = true
            menu.findItem(R.id.call).isEnabled = true
            menu.findItem(R.id.call).icon.alpha = 0xFF
        } else {
            // Visibility is left as inflated. The item is only disabled and dimmed to alpha 130
            // out of 255.
            menu.findItem(R.id.call).isEnabled = false
            menu.findItem(R.id.call).icon.alpha = 130
        }

    }


    override fun showProgressDialog(action: String) {
        // The dialog is built once and its message is set on each call. An action matching no
        // branch leaves the previous message.
        if (progressDialog == null) progressDialog = ProgressDialog(this)
        run {
            when (action) {
                SPAM_ACTION ->
                    progressDialog?.setMessage(resources.getString(R.string.mark_spam_loading))
                CLOSE_ACTION ->
                    progressDialog?.setMessage(resources.getString(R.string.mark_close_loading))
                BOOKMARK_ACTION ->
                    progressDialog?.setMessage(resources.getString(R.string.updating_bookmark))
                UN_SPAM ->
                    progressDialog?.setMessage(resources.getString(R.string.unmark_spam_loading))
                REASSIGN ->
                    progressDialog?.setMessage(resources.getString(R.string.reassign_loading))
            }
            progressDialog?.show()
        }
    }

    /**
     * Returns null when the chat-page slot does not hold a ChatFragment. confirmClose then
     * receives null.
     */
    private fun getSelectedErxReasons(): List<ErxReason>? {
        val fragment = (findViewById<ViewPager>(R.id.pager).adapter as ConsultationPagerAdapter)
                .getItemFragment(chatPageIndex)
        fragment.let {
            if (fragment is ChatFragment) {
                return fragment.getErxReasons()
            }
        }
        return null
    }

    /**
     * Does nothing unless the chat page is a ChatFragment.
     */
    override fun enableTemplateButton() {
        val adapter = findViewById<ViewPager>(R.id.pager).adapter
        adapter as ConsultationPagerAdapter
        val fragment = adapter.getItemFragment(chatPageIndex)
        if (fragment is ChatFragment) {
            fragment.enableTemplateButton()
        }
    }

    /**
     * Tries three sources in order: a VIEW intent whose URI has query parameters, a
     * "conversation_id" extra, and otherwise none, in which case the activity finishes.
     */
    private fun handleIntent() {

        val intent = intent
        val action = intent.action
        val data = intent.data

        // An ACTION_VIEW intent without data falls through to the extra check.
        if (Intent.ACTION_VIEW == action && data != null) {

            val conversationId = data.getQueryParameter("conversation_id")
            // A URI without conversation_id sets the field to an empty string.
            setConversationId(conversationId ?:"")
            val secondOpinionId = data.getQueryParameter(SECOND_OPINION_ID_KEY)
            // second_opinion_id takes priority over id for DoctorPreferences.INSTANCE.speciality. When both
            // are empty, speciality keeps its previous value.
            if (!TextUtils.isEmpty(secondOpinionId)) {
                DoctorPreferences.INSTANCE.speciality = secondOpinionId!!
            } else {
                val id = data.getQueryParameter(ID_KEY)
                if (!TextUtils.isEmpty(id)) {
                    DoctorPreferences.INSTANCE.speciality = id!!
                }
            }
            // Runs after setConversationId, so the field already holds the deep-link
            // conversation id, or "" when the URI has none.
            AnalyticsTracker.instance.trackEventWithContext("Notification Open", "Target Chat", this.conversationId, this)

        } else if (intent.hasExtra("conversation_id")) {
            // The `!!` requires the extra to be a non-null string.
            val conversationId = intent.getStringExtra("conversation_id")
            setConversationId(conversationId!!)


        } else {
            // With no id source at all, the caller receives RESULT_CANCELED and the screen closes.
            setResult(RESULT_CANCELED, Intent())
            finish()
        }
    }
    /**
     * Invalidates the menu only on a real change, so repeated calls do not rebuild it.
     */
    override fun showEditPatientMenuItem(){
        if (!editVisible) {
            editVisible = true
            invalidateOptionsMenu()
        }
    }


    /**
     * Differs from addQuestionsPageWithCount in using the normal-chat fragment instance and a
     * title without a count.
     */
    override fun addQuestionsPage() {
        val adapter = findViewById<ViewPager>(R.id.pager).adapter
        adapter as ConsultationPagerAdapter
        // The questions page is added once, with the same count check as
        // addQuestionsPageWithCount.
        if (!hasOnlyChatPage(adapter.count)) return
        adapter.addFragment(DalteTixQuestionsFragment.newNormalChatInstance(), getString(R.string.mg_questions))
        // Notifies through the pager's adapter, which is the same adapter object cast above.
        findViewById<ViewPager>(R.id.pager).adapter!!.notifyDataSetChanged()
    }

    override fun fetchQuestionsCount(){
        presenter.fetchQuestionsCount()
    }

    override fun closeScreen() {
        finish()
    }


    /**
     * A saved Bundle wins over the intent, so after recreation the launching intent is not
     * re-read. The conversation id and the bookmark state are read back here.
     */
    private fun restoreState(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            val conversationId = savedInstanceState.getString("conversation_id")
            setConversationId(conversationId ?:"")
            canBookmark = savedInstanceState.getBoolean(SHOW_BOOKMARK_KEY)
            isBookmarked = savedInstanceState.getBoolean(IS_BOOKMARKED_KEY)
        } else {
            handleIntent()
        }
    }


    private fun setupViewPager() {
        val adapter = ConsultationPagerAdapter(supportFragmentManager)
        adapter.addFragment(ChatFragment.FACTORY.newInstance(conversationId), getString(R.string.patient))
        findViewById<ViewPager>(R.id.pager).adapter = adapter
        findViewById<TabLayout>(R.id.tabs).setupWithViewPager(findViewById<ViewPager>(R.id.pager))
        setupPageListener()
    }

    /**
     * Returns the chat fragment's isChatClosed result, or false when that slot is not a
     * ChatFragment. updateCallMenuItem uses this value.
     */
    private fun isCallEnabled(): Boolean {
        val adapter = findViewById<ViewPager>(R.id.pager).adapter
        adapter as ConsultationPagerAdapter

        val fragment = adapter.getItemFragment(chatPageIndex)
        return if (fragment is ChatFragment) fragment.isChatClosed() else false
    }

    private fun hasOnlyChatPage(tabCount: Int): Boolean {
        // Compares the page count with 1. This is true only while the pager holds just the chat
        // page, so addQuestionsPageWithCount adds the questions page at most once.
        return tabCount == QUESTIONS_TAB_INDEX
    }

    /**
     * Checks for exact equality. Example: child bottom 2000, view height 800, scrollY 1200 gives a
     * difference of 0, which counts as bottom; scrollY 1190 gives 10, which does not.
     */
    private fun isScrolledToBottom(v: NestedScrollView): Boolean {

        // Measures the last child, which is the scrolled content of the NestedScrollView.
        val view = v.getChildAt(v.childCount - 1) as View

        val diff = view.bottom - (v.height + v.scrollY)

        return diff == 0
    }


    /**
     * Records the status and rebuilds the menu.
     */
    override fun onChatClosed() {
        chatStatus = ConsultationChatStatus.CLOSED
        invalidateOptionsMenu()
    }

    /**
     * The result comes back under PATIENT_LIST_REQUEST_CODE and is routed to the chat page.
     */
    private fun openPatientList() {
        PatientListActivity.Companion().start(this, conversationId, PATIENT_LIST_REQUEST_CODE)
    }

    /**
     * Sets the title to the name and the subtitle to "age, gender", with ", city" appended when a
     * city is set. Example: 34, "M", "Pune" gives "34, M, Pune". An empty name leaves the title
     * and subtitle unchanged.
     */
    override fun onPatientDetailsUpdated(patientDetails: PatientDetails) {
        // Returns without change when no support action bar is installed.
        val actionBar = supportActionBar ?: return
        if (!TextUtils.isEmpty(patientDetails!!.name)) {
            actionBar.title = patientDetails.name
            val sb = StringBuilder()
            sb.append(patientDetails.age).append(",").append(" ").append(patientDetails.gender!!.value)
            if (!TextUtils.isEmpty(patientDetails.cityName)) {
                sb.append(",").append(" ").append(patientDetails.cityName)
            }
            if (!TextUtils.isEmpty(sb.toString()))
                actionBar.subtitle = sb.toString()
        }
    }

    /**
     * Sends the path only while the pager is showing the chat page. The fragment in that slot is
     * cast straight to ChatFragment.
     */
    private fun sendToCurrentChat(imagePath: String) {
        val adapter = findViewById<ViewPager>(R.id.pager).adapter
        if (findViewById<ViewPager>(R.id.pager).currentItem != chatPageIndex || adapter == null) return
        ((adapter as ConsultationPagerAdapter).getItemFragment(chatPageIndex) as ChatFragment).handleImagePath(imagePath)
    }

    /**
     * Resolves the picked file's path from the request code and intent data. A null path is passed
     * on as an empty string.
     */
    private fun handlePickResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode != RESULT_OK) return

        sendToCurrentChat(MimeTypes.getPath(this, requestCode, data) ?: "")
    }

    /**
     * Returns true only when the sheet exists and is collapsed. Before setupTemplateSheet this
     * always returns false.
     */
    override fun isTemplateSheetCollapsed(): Boolean {
        bottomSheetBehavior?.apply {
            if (state == BottomSheetBehavior.STATE_COLLAPSED) {
                return true
            }
        }
        return false
    }

    /**
     * Inflates the menu fresh each time. It sets the bookmark pair from canBookmark and
     * isBookmarked: both are hidden when bookmarking is off. It then applies the call item, the
     * map-driven items and the edit item, in that order.
     */
    private fun setupMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_chat_bookmark, menu)
        if (canBookmark) {
            if (isBookmarked) {
                menu.findItem(R.id.bookmark).isVisible = true
                menu.findItem(R.id.undobookmark).isVisible = false
            } else {
                menu.findItem(R.id.bookmark).isVisible = false
                menu.findItem(R.id.undobookmark).isVisible = true
            }
        } else {
            menu.findItem(R.id.bookmark).isVisible = false
            menu.findItem(R.id.undobookmark).isVisible = false
        }
        updateCallMenuItem(menu)
        updateMenuVisibility(menu)
        updateEditMenuItem(menu)
        return true
    }


    /**
     * Takes effect on the next menu preparation.
     */
    override fun hideCloseMenuItem() {
        menuItemStates.put(SHOW_CLOSE, false)
    }

    /**
     * Stores the new flag, confirms it with a snackbar, then rebuilds the menu so the bookmark
     * pair swaps.
     */
    override fun updateBookmarkState(bookmarked: Boolean) {
        isBookmarked = bookmarked
        if (bookmarked) showSnackbar(R.string.consultation_bookmarked_msg) else
            showSnackbar(R.string.consultation_unbookmark_msg)
        invalidateOptionsMenu()
    }


    /**
     * Only writes the field. A chat fragment that already exists keeps the id it was created with.
     */
    fun setConversationId(conversationId: String) {
        this.conversationId = conversationId
    }

    /**
     * Forwards a range change to the template list's adapter. Nothing happens if the list or its
     * adapter is missing.
     */
    override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
        findViewById<RecyclerView>(R.id.template_list)?.adapter?.notifyItemRangeChanged(positionStart, itemCount)
    }


    /**
     * Builds a title-less dialog from a custom layout. Cancel just dismisses. Confirm logs two
     * analytics events, asks the presenter to mark the conversation as spam, then dismisses.
     */
    override fun showMarkSpamDialog() {
        val markSpamDialog = Dialog(this)
        markSpamDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val layout = inflater.inflate(R.layout.dialog_mark_chat_spam, null)
        with(layout) {
            findViewById<View>(R.id.cancel).setOnClickListener {
                markSpamDialog.dismiss()
            }
            findViewById<View>(R.id.confirm).setOnClickListener {
                AnalyticsTracker.instance.trackEvent("Chat", "Report Spam", conversationId)
                AnalyticsTracker.instance.trackEvent("Doctors App", "Spam", DoctorPreferences.INSTANCE.guid)
                presenter.markConversationSpam(conversationId)
                markSpamDialog.dismiss()
            }
        }

        // Any exception while showing, including the one thrown for a missing window, is caught
        // and dropped. In that case the dialog is never shown.
        try {

            with(markSpamDialog) {
                with(window) {
                    if (this != null) {
                        setBackgroundDrawable(ContextCompat.getDrawable(this@ChatActivity, R.color.color_Transparent))
                        markSpamDialog.setContentView(layout)
                        show()
                    } else {
                        throw NullPointerException()
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Only onPageSelected does any work. The scroll callbacks are empty.
     */
    private fun setupPageListener() {
        findViewById<ViewPager>(R.id.pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Leaving for page 0 hides the keyboard and collapses an open sheet.
                if (position == 0) {
                    AppUtils.hideKeyboard(findViewById<ViewPager>(R.id.pager))
                    if (isTemplateSheetOpen()) {
                        bottomSheetBehavior!!.state = BottomSheetBehavior.STATE_COLLAPSED
                    }
                }
            }
        })
    }

    /**
     * Template loading is left entirely to the presenter.
     */
    override fun onTemplateRequested() {
        presenter.requestTemplates()
    }

    fun onPageReselected(position: Int) {

    }

    /**
     * Anchored to the toolbar view.
     */
    fun showSnackbar(resId: Int) {
        val snackbar = Snackbar.make(findViewById(R.id.toolbar), resId, Snackbar.LENGTH_SHORT);
        snackbar.show()
    }

    /**
     * Takes effect on the next menu preparation.
     */
    override fun showReassignMenuItem() {
        menuItemStates.put(REASSIGNED, true)

    }

    /**
     * Records the status and rebuilds the menu.
     */
    override fun onChatOpened() {
        chatStatus = ConsultationChatStatus.OPEN
        invalidateOptionsMenu()
    }

    /**
     * Same dialog pattern as showMarkSpamDialog. Confirm asks the presenter to reassign this
     * conversation, and a missing window means no dialog.
     */
    override fun showReassignDialog() {
        val reassignConfirmationDialog = Dialog(this)
        reassignConfirmationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val layout = inflater.inflate(R.layout.dialog_reassign, null)
        with(layout) {
            findViewById<View>(R.id.cancel).setOnClickListener {
                reassignConfirmationDialog.dismiss()
            }
            findViewById<View>(R.id.confirm).setOnClickListener {
                AnalyticsTracker.instance.trackEventWithContext("Chat", "Close Consultation",
                        conversationId, this@ChatActivity)
                presenter.reassignConversation(conversationId)
                reassignConfirmationDialog.dismiss()
            }
        }

        try {

            with(reassignConfirmationDialog) {
                with(window) {
                    if (this != null) {
                        setBackgroundDrawable(ContextCompat.getDrawable(this@ChatActivity, R.color.color_Transparent))
                        reassignConfirmationDialog.setContentView(layout)
                        show()
                    } else {
                        throw NullPointerException()
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Lists the reasons in a dialog. Tapping one closes the conversation with that reason's value,
     * which must be non-null.
     */
    override fun showErxReasons(erxReasonList: List<ErxReason>) {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Reuses the speciality-selection layout, replacing its title and hiding its icon.
        val layout = inflater.inflate(R.layout.dialog_select_speciality, null)
        (layout.findViewById<View>(R.id.title) as TextView).setText(R.string.title_select_reason)
        (layout.findViewById<View>(R.id.dialog_icon) as ImageView).visibility = View.GONE
        val listView = layout.findViewById(R.id.speciality_list) as ListView
        listView.adapter = ErxReasonAdapter(erxReasonList)
        // The chosen reason's value is passed on. showCloseDialog closes with an empty reason
        // instead.
        listView.setOnItemClickListener { parent, view, position, id ->
            presenter.closeConversation(conversationId, erxReasonList[position].value!!)
            dialog.dismiss()
        }

        // Unlike the other dialogs here, a null window only skips the transparent background; the
        // dialog is still shown.
        with(dialog) {
            with(dialog.window) {
                if (this != null) {
                    this.setBackgroundDrawable(ContextCompat.getDrawable(this@ChatActivity, R.color.color_Transparent))
                }
            }
            setContentView(layout)
            // The back button dismisses the dialog, but a touch outside it does not.
            setCancelable(true)
            setCanceledOnTouchOutside(false)
            show()
        }
    }

    override fun hideProgressDialog() {
        // The dialog is cancelled, not cleared, so showProgressDialog reuses this instance next
        // time.
        if (progressDialog != null) {
            if (progressDialog!!.isShowing) {
                progressDialog!!.cancel()
            }
        }
    }

    /**
     * Each scroll event that lands exactly at the bottom asks for more templates, so the presenter
     * may be asked more than once.
     */
    override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        if (isScrolledToBottom(v)) {
            presenter.loadMoreTemplates()
        }

    }

    override fun showError(throwable: Throwable) {
        ErrorMessageHandler.showError(throwable, this)
    }

    /**
     * Adds the questions page only while the pager holds just the chat page. Its title is
     * mg_questions_count formatted with questionsCount as the single argument.
     */
    override fun addQuestionsPageWithCount(questionsCount: String) {

        val adapter = findViewById<ViewPager>(R.id.pager).adapter
        adapter as ConsultationPagerAdapter
        if (hasOnlyChatPage(adapter.count)) {

            // This variant builds the questions fragment with the conversation id.
            adapter.addFragment(DalteTixQuestionsFragment.newInstance(conversationId), getString(R.string.mg_questions_count).format(questionsCount))
            adapter.notifyDataSetChanged()
        }
    }

    override fun getConversationId(): String {
        return conversationId
    }

    /**
     * Sizes the sheet to the screen height from system display metrics minus 200 px, then opens
     * it. Example: 1920 px gives a sheet height of 1720 px.
     */
    override fun setupTemplateSheet() {
        val height = Resources.getSystem().displayMetrics.heightPixels
        val layoutParams = findViewById<View>(R.id.bottom_sheet).layoutParams
        layoutParams.height=  height-200
        findViewById<View>(R.id.bottom_sheet).layoutParams = layoutParams
        // After this assignment, the methods that dereference the behavior with `!!` can run.
        bottomSheetBehavior = BottomSheetBehavior.from(findViewById<View>(R.id.bottom_sheet))
        bottomSheetBehavior!!.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * Takes effect on the next menu preparation.
     */
    override fun showUnmarkSpamMenuItem() {
        menuItemStates.put(UN_SPAM, true)
    }

    /**
     * Shows the empty-state view and hides the template scroll container.
     */
    override fun showNoTemplates() {
        findViewById<View>(R.id.no_template).visibility = View.VISIBLE
        findViewById<NestedScrollView>(R.id.nested_scroll).visibility = View.GONE
    }

    /**
     * An empty or null message is replaced by the generic server-error string.
     */
    override fun showToast(msg: String) {
        var msg = msg
        if (TextUtils.isEmpty(msg)) msg = resources.getString(R.string.server_error_msg)
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * Reads page 0 directly rather than chatPageIndex. It applies the template only while that
     * ChatFragment is attached, collapsing the sheet first.
     */
    override fun onTemplateSelected(template: ConversationTemplate) {
        val adapter = findViewById<ViewPager>(R.id.pager).adapter
        adapter as ConsultationPagerAdapter
        val fragment = adapter.getItemFragment(0)
        if (fragment is ChatFragment) {
            if (fragment.isAdded) {
                bottomSheetBehavior!!.state = BottomSheetBehavior.STATE_COLLAPSED
                fragment.applyTemplateText(template)
            }
        }
    }

    /**
     * Mirrors showEditPatientMenuItem and invalidates only when the flag changes.
     */
    override fun hideEditPatientMenuItem() {
        if (editVisible) {
            editVisible = false
            invalidateOptionsMenu()
        }
    }

    /**
     * Same dialog pattern as showMarkSpamDialog. Confirm logs analytics and closes the
     * conversation with an empty reason.
     */
    override fun showCloseDialog() {
        val closeConfirmationDialog = Dialog(this)
        closeConfirmationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val layout = inflater.inflate(R.layout.dialog_mark_chat_close, null)
        with(layout) {
            this.findViewById<View>(R.id.cancel).setOnClickListener {
                closeConfirmationDialog.dismiss()
            }
            this.findViewById<View>(R.id.confirm).setOnClickListener {
                AnalyticsTracker.instance.trackEventWithContext("Chat", "Close Consultation", conversationId,
                        this@ChatActivity)
                presenter.closeConversation(conversationId, "")
                closeConfirmationDialog.dismiss()
            }
        }

        try {
            with(closeConfirmationDialog) {
                with(window) {
                    if (this != null) {
                        setBackgroundDrawable(ContextCompat.getDrawable(this@ChatActivity, R.color.color_Transparent))
                        closeConfirmationDialog.setContentView(layout)
                        show()
                    } else {
                        throw NullPointerException()
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Replaces both bookmark flags and rebuilds the menu, with no snackbar (unlike
     * updateBookmarkState).
     */
    override fun setBookmarkState(canBookmark: Boolean, isBookmarked: Boolean) {
        this.canBookmark = canBookmark
        this.isBookmarked = isBookmarked
        invalidateOptionsMenu()
    }


    /**
     * Installs the toolbar as the action bar with an up button, then builds the pager.
     * conversationId must already be set at this point.
     */
    override fun setupViews() {
        setSupportActionBar(findViewById(R.id.toolbar))
        findViewById<Toolbar>(R.id.toolbar).setSubtitleTextAppearance(this, R.style.Toolbar_Subtitle_TextView)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        setupViewPager()
    }

    /**
     * Same dialog pattern as showMarkSpamDialog. Confirm asks the presenter to remove the spam
     * mark.
     */
    override fun showUnmarkSpamDialog() {
        val unspamDialog = Dialog(this)
        unspamDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val layout = inflater.inflate(R.layout.dialog_unspam, null)
        with(layout) {
            this.findViewById<View>(R.id.cancel).setOnClickListener {
                unspamDialog.dismiss()
            }
            this.findViewById<View>(R.id.confirm).setOnClickListener {
                AnalyticsTracker.instance.trackEventWithContext("Chat", "Close Consultation", conversationId,
                        this@ChatActivity)
                presenter.unmarkConversationSpam(conversationId)
                unspamDialog.dismiss()
            }
        }

        try {
            with(unspamDialog) {
                with(window) {
                    if (this != null) {
                        setBackgroundDrawable(ContextCompat.getDrawable(this@ChatActivity, R.color.color_Transparent))
                        unspamDialog.setContentView(layout)
                        show()
                    } else {
                        throw NullPointerException()
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Takes effect on the next menu preparation.
     */
    override fun hideReassignMenuItem() {
        menuItemStates.put(REASSIGNED, false)

    }

    /**
     * Routes results by request code. The first matching branch wins.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A non-OK result is dropped for every request code, including codes that would otherwise
        // reach super.
        if (resultCode != RESULT_OK) return
        when (requestCode) {
            // Attachment picks are turned into a file path and sent to the chat page.
            AttachmentRequestCodes.CAMERA_REQUEST,
            AttachmentRequestCodes.GALLERY_REQUEST,
            AttachmentRequestCodes.DOCUMENT_REQUEST -> {
                handlePickResult(requestCode, resultCode, data)
            }

            // Patient-list, document and video results go to the fragment in the chat-page slot
            // without a type check.
            RequestCodes.DOCUMENT_REQUEST.value,
            PATIENT_LIST_REQUEST_CODE, com.daltetix.consultation.twilio.VideoActivity.requestCode -> {
                (findViewById<ViewPager>(R.id.pager).adapter as ConsultationPagerAdapter)
                        .getItemFragment(chatPageIndex).onActivityResult(requestCode, resultCode, data)
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }

    }

    /**
     * Logs analytics on every press. An expanded template sheet is collapsed and consumes the
     * press. Otherwise the press goes to the ChatFragment when the chat page is showing, or to the
     * default behaviour.
     */
    override fun onBackPressed() {
        AnalyticsTracker.instance.trackEvent("Chat", "Back", conversationId)
        bottomSheetBehavior?.apply {
            if (state == BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheetBehavior!!.state = BottomSheetBehavior.STATE_COLLAPSED
                return
            }
        }
        val adapter = findViewById<ViewPager>(R.id.pager).adapter

        // When delegating to ChatFragment, the activity does not finish by itself here.
        if (findViewById<ViewPager>(R.id.pager).currentItem != chatPageIndex || adapter == null) super.onBackPressed()
        else ((adapter as ConsultationPagerAdapter).getItemFragment(chatPageIndex) as ChatFragment).onBackPressed()
    }

    /**
     * The order matters: the layout must exist before views are looked up, and the conversation id
     * is restored before the presenter sets up the views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_consultation_chat)
        AppUtils.checkSession(this)
        restoreState(savedInstanceState)
        presenter.setupViews()
        // Scroll events feed isScrolledToBottom through onScrollChange, which is how template
        // paging is triggered.
        findViewById<NestedScrollView>(R.id.nested_scroll).setOnScrollChangeListener(this)
        // Pressing this before setupTemplateSheet has created the behavior throws on the !!.
        findViewById<ImageView>(R.id.cross_button).setOnClickListener {
            bottomSheetBehavior!!.state = BottomSheetBehavior.STATE_COLLAPSED
        }


    }

    /**
     * Detaches the view so the presenter stops calling back into a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }


    /**
     * setIntent comes first so that handleIntent reads the new intent. An intent with no id
     * finishes the screen, and the pager is not rebuilt.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handleIntent()

    }

    /**
     * The call item does nothing here, and close_query falls through to the final return true.
     * Both are consumed.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            R.id.bookmark, R.id.undobookmark -> {
                presenter.bookmarkConversation(conversationId, isBookmarked)
                return true
            }
            R.id.call -> {

            }
            // Passes the chat fragment's selected reasons, possibly null, to the presenter, which
            // decides which dialog to show.
            R.id.close_query -> {
                val erxReasons = getSelectedErxReasons()
                presenter.confirmClose(erxReasons)
            }
            R.id.edit -> {
                openPatientList()
                return true
            }
            R.id.mark_spam -> {
                presenter.confirmMarkSpam()
                return true
            }
            R.id.reassign -> {
                presenter.confirmReassign()
                return true
            }
            R.id.unmark_spam -> {
                presenter.confirmUnmarkSpam()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }


    /**
     * The menu is cleared and rebuilt on every preparation, so field and map changes show after
     * invalidateOptionsMenu.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        menu.clear()
        return setupMenu(menu)

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 888 and 666 are handed to the chat fragment, everything else to MimeTypes
        if (requestCode == 888 || requestCode == 666) {
            val fragment = (findViewById<ViewPager>(R.id.pager).adapter as ConsultationPagerAdapter)
                    .getItemFragment(chatPageIndex)
            if (fragment is ChatFragment) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        } else {
            MimeTypes.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
        }
    }

    /**
     * Keys match those read in restoreState. The id is stored as a Serializable String, which
     * getString can still read.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putSerializable("conversation_id", conversationId)
        outState.putBoolean(SHOW_BOOKMARK_KEY, canBookmark)
        outState.putBoolean(IS_BOOKMARKED_KEY, isBookmarked)
        super.onSaveInstanceState(outState)
    }


    /**
     * Hands the saved number to the chat page's ChatFragment to place the call. Any other fragment
     * in that slot is ignored.
     */
    override fun onPhoneNumberSaved(phone: String) {
        val adapter = findViewById<ViewPager>(R.id.pager).adapter
        adapter as ConsultationPagerAdapter
        val fragment = adapter.getItemFragment(chatPageIndex)
        if (fragment is ChatFragment) {
            fragment.callPhoneNumber(phone)
        }


    }

    /**
     * Requires setupTemplateSheet to have run.
     */
    override fun expandTemplateSheet() {
        bottomSheetBehavior!!.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * Goes through the presenter, which may call addQuestionsPage back.
     */
    override fun showNormalChatQuestions() {
        presenter.addQuestionsPage()
    }

    /**
     * Counts dragging and settling as open as well as expanded. A collapsed or hidden sheet, or
     * one not yet set up, is not open.
     */
    override fun isTemplateSheetOpen(): Boolean {
        bottomSheetBehavior?.apply {
            if (state == BottomSheetBehavior.STATE_EXPANDED) {
                return true
            } else if (state == BottomSheetBehavior.STATE_DRAGGING) {
                return true
            } else if (state == BottomSheetBehavior.STATE_SETTLING) {
                return true
            }
        }
        return false
    }


    /**
     * Takes effect on the next menu preparation.
     */
    override fun showMarkSpamMenuItem() {
        menuItemStates.put(SPAM_ACTION, true)
    }

    /**
     * Hands the toggle state to the presenter unchanged.
     */
    override fun updateMenu(menuItems: ToggleState) {
        presenter.updateMenu(menuItems)
    }

    /**
     * Takes effect on the next menu preparation.
     */
    override fun showCloseMenuItem() {
        menuItemStates.put(SHOW_CLOSE, true)
    }

    /**
     * Takes effect on the next menu preparation.
     */
    override fun hideUnmarkSpamMenuItem() {
        menuItemStates.put(UN_SPAM, false)
    }

}
