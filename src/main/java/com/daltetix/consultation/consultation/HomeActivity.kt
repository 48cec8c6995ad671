/*
 * Runs the consultations home screen: a toolbar, a navigation drawer, a filter button and a
 * consultations fragment, driven by a HomePresenterImpl that is attached in onCreate and detached
 * in onDestroy. The presenter reaches this screen through the view interfaces this class
 * implements. Drawer taps wait until the drawer has started closing, then go by menu group to
 * analytics, presenter calls or activity launches. Speciality lists arrive through
 * showSpecialityList and are rebuilt into a submenu whose item labels carry colored count spans.
 * The checked speciality is tracked by hand in selectedMenuItem. Deep-link intents are read both
 * at creation and in onNewIntent.
 */
package com.daltetix.consultation.consultation

import com.daltetix.consultation.rx.template.erx.ErxTemplateListing
import com.daltetix.consultation.rx.template.conversation.listing.ConversationTemplateListing
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.TextAppearanceSpan
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.SubMenu
import android.view.View
import android.view.Window
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.getkeepsafe.taptargetview.TapTarget
import com.getkeepsafe.taptargetview.TapTargetView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.navigation.NavigationView
import com.daltetix.consultation.R
import com.daltetix.consultation.aboutUs.AboutUsActivity
import com.daltetix.consultation.authentication.LoginActivity
import com.daltetix.consultation.consultation.consultationsList.ConsultationsFragment
import com.daltetix.consultation.consultation.consultationsList.QueriesCount
import com.daltetix.consultation.consultation.filter.ApplyFilterActivity
import com.daltetix.consultation.consultation.filter.FilteredConsultationsActivity
import com.daltetix.consultation.customtabs.WebViewActivity
import com.daltetix.consultation.doctor.Doctor
import com.daltetix.consultation.doctor.specialities.Speciality
import com.daltetix.consultation.novo.DoctorOptionPageActivity
import com.daltetix.consultation.password.ChangePasswordActivity
import unnamed.ApiEndpoints
import unnamed.AppUtils
import unnamed.AnalyticsTracker
import unnamed.BaseActivity
import unnamed.CircleCropTransformation
import unnamed.DoctorPreferences
import unnamed.DoctorSelectionView
import unnamed.ConsultationsListener
import unnamed.SessionManager
import unnamed.SpecialityAdapter

/**
 *  Home Activity Class
 */
class HomeActivity : BaseActivity(), DoctorSelectionView, ConsultationsListener {

    /**
     * Created on first use. onCreate attaches this activity as its view and onDestroy detaches it.
     */
    private val presenter: HomePresenterImpl by lazy { HomePresenterImpl() }
    private var drawerToggle: ActionBarDrawerToggle? = null
    /**
     * Holds the last list passed to showSpecialityList. getSpecialityName searches it to build
     * analytics labels.
     */
    private var specialities: List<Speciality>? = null
    /**
     * Kept across rebuilds, so repeated speciality loads replace the old items rather than append
     * to them.
     */
    private var specialitySubMenu: SubMenu? = null
    /**
     * The speciality item that is currently checked, set by checkSelectedSpeciality and by drawer
     * taps. The previous item has to be unchecked by hand.
     */
    private var selectedMenuItem: MenuItem? = null
    private val secondOpinionIdKey = "second_opinion_id"
    private val categoryKey = "category"
    /**
     * Delay in milliseconds before a drawer tap is handled, so closeDrawer can start first.
     */
    private val NAV_ITEM_DELAY_MS = 200
    /**
     * Serves both as the submenu's item id and as the group id of every speciality item. That
     * group id is how handleNavMenuItem recognizes speciality taps.
     */
    private val MENU_CATEGORY_GROUP_ID = 123
    /**
     * showSpecialityList resets this to false before each pass. Each speciality sets it from its
     * own paid count, so only items without one are styled with the single-count layout.
     */
    private var isNull_NewQueries_Count = false

    private fun closeDrawer() {
        val drawerLayout = findViewById<DrawerLayout>(R.id.drawerLayout)
        drawerLayout?.closeDrawer(GravityCompat.START)
    }

    /**
     * Clears only when a current session exists.
     */
    private fun clearSession() {
        if (SessionManager.getCurrent() != null) {
            SessionManager.clear()
        }
    }

    /**
     * Reads a view intent's URI. The second_opinion_id parameter, which may be null, is stored as
     * the speciality before the optional category list is opened and the open is tracked.
     */
    private fun handleIntent() {
        val intent = intent
        val action = intent.action
        val data = intent.data

        if (Intent.ACTION_VIEW == action && data != null) {
            val secondOpinionIdString = data.getQueryParameter(secondOpinionIdKey)
            DoctorPreferences.INSTANCE.setSpeciality(secondOpinionIdString)

            // A link that names a category opens that list over home. A missing category becomes
            // an empty string for the analytics label and opens nothing more.
            val category = data.getQueryParameter(categoryKey) ?: ""
            if (category.isNotEmpty()) {
                // ConsultationType.Companion().fromValue maps the category text to a list type.
                FilteredConsultationsActivity.startWithType(this@HomeActivity, ConsultationType.Companion().fromValue(category))
            }
            AnalyticsTracker.instance.trackEvent(
                "Notification Open",
                "Target Consultations",
                category
            )
        }
    }

    /**
     * Searches linearly, comparing the int id's decimal text with each speciality's string id. For
     * example, 12 matches id "12" but not "012". Returns null when the list is unset, empty or has
     * no match.
     */
    private fun getSpecialityName(specialityId: Int): String? {
        val specialityList = specialities
        if (specialityList != null && !specialityList.isEmpty()) {
            for (speciality in specialityList) {
                if (specialityId.toString() == speciality.id) {
                    return speciality.name
                }
            }
        }

        return null
    }

    /**
     * Tracks the tap with the speciality name as its label, then passes the id to the presenter as
     * a string.
     */
    private fun selectSpeciality(specialityId: Int) {
        AnalyticsTracker.instance.trackEvent(
            "Home",
            "Nav Drawer",
            getSpecialityName(specialityId)
        )
        presenter.checkSpeciality(specialityId.toString())
    }

    private fun isDrawerOpen(): Boolean {
        val drawerLayout = findViewById<DrawerLayout>(R.id.drawerLayout)
        // Returns false when the layout has no drawer view.
        return drawerLayout?.isDrawerOpen(GravityCompat.START) ?: false
    }

    private fun openDrawer() {
        val drawerLayout = findViewById<DrawerLayout>(R.id.drawerLayout)
        drawerLayout?.openDrawer(GravityCompat.START)
    }

    /**
     * Each title resource is a format with one placeholder, filled with its count. For example, a
     * bookmark count of 4 puts 4 into the bookmarked format.
     */
    private fun updateQueryCounts(queriesCount: QueriesCount, menu: Menu) {
        val format = getString(R.string.nav_bookmarked)
        menu.findItem(R.id.nav_bookmarked).title =
            String.format(format, queriesCount.bookmarkCount)
        menu.findItem(R.id.nav_archived).title =
            String.format(getString(R.string.nav_archived), queriesCount.archivedCount)
        menu.findItem(R.id.nav_spam).title =
            String.format(getString(R.string.nav_spam), queriesCount.spamCount)
        menu.findItem(R.id.nav_queries).title =
            String.format(getString(R.string.nav_queries), queriesCount.totalCount)
    }

    /**
     * Builds a styled label for one speciality and adds it to the submenu. The span offsets assume
     * menuName was built by populateSpecialities as the name, a space, a parenthesis, then the
     * counts.
     */
    private fun addSpecialityMenuItem(
        menuName: String?,
        name: String,
        queriesCount: String,
        pastQueriesCount: String,
        specialitySubMenu: SubMenu?,
        speciality: Speciality,
        currentSpecificSpecialityId: String?,
        categoryMenuItem: MenuItem?,
        newQueriesCount: String
    ) {
        // A null or empty label adds no item.
        if (!TextUtils.isEmpty(menuName)) {
            val spannableString = SpannableString(menuName)
            val textStart = 0
            val textEnd = name.length
            val totalQueriesCountLength = queriesCount.length
            val totalPastQueriesCountLength = pastQueriesCount.length
            var menuItem: MenuItem? = null

            spannableString.setSpan(
                TextAppearanceSpan(
                    this@HomeActivity,
                    R.style.NavDrawer_Menu_Speciality_TextView
                ),
                textStart, textEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )

            if (!isNull_NewQueries_Count) {
                // Skips the space and the opening parenthesis. For "Derma (3/12)", textEnd is 5,
                // the paid span runs from 7 to 8 and covers "3", and the free span runs from 9 to
                // 11 and covers "12".
                val paidQueriesTextStart = textEnd + 2
                val paidQueriesTextEnd = paidQueriesTextStart + totalQueriesCountLength

                spannableString.setSpan(
                    ForegroundColorSpan(
                        ContextCompat.getColor(
                            this@HomeActivity,
                            R.color.positive
                        )
                    ), paidQueriesTextStart, paidQueriesTextEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )

                // Starts one character past the paid count, which skips the slash.
                spannableString.setSpan(
                    ForegroundColorSpan(
                        ContextCompat.getColor(
                            this@HomeActivity,
                            R.color.text_body_dark
                        )
                    ),
                    paidQueriesTextEnd + 1,
                    paidQueriesTextEnd + 1 + totalPastQueriesCountLength,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
            } else {
                // Single-count form. For "Derma (4)", the span from 7 to 8 colors "4".
                spannableString.setSpan(
                    ForegroundColorSpan(
                        ContextCompat.getColor(
                            this@HomeActivity,
                            R.color.positive
                        )
                    ),
                    textEnd + 2,
                    textEnd + 2 + newQueriesCount.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }

            if (specialitySubMenu != null) {
                // The item id is the speciality id parsed as an Int, so a non-numeric id throws
                // here. Order 0 keeps the items in insertion order.
                menuItem = specialitySubMenu.add(MENU_CATEGORY_GROUP_ID, speciality.id!!.toInt(), 0, spannableString)
            }

            // Only the speciality with id "2000" gets the extra action layout.
            if (speciality.id!!.equals("2000", ignoreCase = true) && menuItem != null) {
                menuItem.setActionView(R.layout.nav_menu_item_layout)
            }

            checkSelectedSpeciality(currentSpecificSpecialityId, speciality, categoryMenuItem, menuItem)
        }
    }

    private fun populateSpecialities(
        specialities: List<Speciality>,
        currentSpecificSpecialityId: String,
        menu: Menu
    ) {

        // Finds the submenu added by an earlier call. Clearing it drops the old items, so each
        // pass starts empty.
        val categoryMenuItem = menu.findItem(MENU_CATEGORY_GROUP_ID)
        if (categoryMenuItem != null) {
            specialitySubMenu = categoryMenuItem.subMenu
            specialitySubMenu?.clear()
        } else {
            specialitySubMenu =
                    menu.addSubMenu(0, MENU_CATEGORY_GROUP_ID, 0, R.string.selectCategory)
        }

        for (index in specialities.indices) {
            val speciality = specialities[index]
            val newQueriesCount: String? = speciality.newQueriesCount
            val name = speciality.name
            val queriesCount = speciality.queriesCount
            // The ?. call followed by toString gives the literal text "null" when the speciality
            // has no counts or no paid count. The check below detects that text.
            val totalQueriesCount = queriesCount?.paid.toString()
            val totalPastQueriesCount = queriesCount?.free.toString()

            // addSpecialityMenuItem reads the flag set here for this same speciality, so it must
            // be set before that call.
            val menuName: String? = if (totalQueriesCount.equals("null")) {
                isNull_NewQueries_Count = true
                "$name ($newQueriesCount)"
            } else {
                isNull_NewQueries_Count = false
                "$name ($totalQueriesCount/$totalPastQueriesCount)"
            }

            // Specialities without a name or without a new-queries count are left out of the menu,
            // even when they have paid counts.
            if (name != null && newQueriesCount != null) {
                addSpecialityMenuItem(
                    menuName,
                    name,
                    totalQueriesCount,
                    totalPastQueriesCount,
                    specialitySubMenu,
                    speciality,
                    currentSpecificSpecialityId,
                    categoryMenuItem,
                    newQueriesCount
                )
            }
        }
    }

    /**
     * Tracks the tap by its title, then opens the filtered list that matches the item id. Any
     * other id is only tracked.
     */
    private fun handleCategoryItem(item: MenuItem, itemId: Int) {
        AnalyticsTracker.instance.trackEventWithContext(
            "Home", "Nav Drawer",
            item.title.toString(), this@HomeActivity
        )
        when (itemId) {
            R.id.nav_bookmarked -> FilteredConsultationsActivity.startWithType(
                this@HomeActivity,
                ConsultationType.BOOKMARK
            )
            R.id.nav_archived -> FilteredConsultationsActivity.startWithType(
                this@HomeActivity,
                ConsultationType.ARCHIVED
            )
            R.id.nav_spam -> FilteredConsultationsActivity.startWithType(
                this@HomeActivity,
                ConsultationType.SPAM
            )
            R.id.nav_queries -> FilteredConsultationsActivity.startWithType(
                this@HomeActivity,
                ConsultationType.ALL
            )
        }
    }

    /**
     * The nav_options group is shown only when the intent carries the extra set to true. The
     * one-argument start leaves it hidden.
     */
    private fun updateNovoVisibility() {
        if (intent.getBooleanExtra("should_show_novo_program", false)) {
            val v = findViewById<NavigationView>(R.id.navigationView)
            v.menu.setGroupVisible(R.id.nav_options, true)
        } else {
            val v = findViewById<NavigationView>(R.id.navigationView)
            v.menu.setGroupVisible(R.id.nav_options, false)
        }
    }

    private fun handleOptionsItem(itemId: Int) {
        if (itemId == R.id.nav_novo) {
            openDoctorOptions()
        }
    }

    /**
     * The analytics label here is the numeric item id, not the title.
     */
    private fun handleSettingsItem(itemId: Int) {
        AnalyticsTracker.instance.trackEventWithContext(
            "Home", "Nav Drawer",
            itemId.toString(), this@HomeActivity
        )
        when (itemId) {
            R.id.nav_change_password -> {
                presenter.openChangePassword()
            }
            R.id.nav_contact_us -> {
                presenter.openContactEmail()
            }
            R.id.nav_about_us -> {
                presenter.openAboutUs()
            }
        }
    }

    private fun handleOthersItem(item: MenuItem, itemId: Int) {
        AnalyticsTracker.instance.trackEventWithContext(
            "Home", "Nav Drawer",
            item.title.toString(), this@HomeActivity
        )
        if (itemId == R.id.nav_signout) {
            showSignOutDialog()
        }
    }

    private fun handleTemplateItem(itemId: Int) {
        when (itemId) {
            R.id.nav_erx_template -> {
                presenter.openErxTemplates()
            }
            R.id.nav_message_template -> {
                presenter.openConversationTemplates()
            }
        }
    }

    /**
     * The group id decides which handler runs. Items in none of the listed groups are ignored.
     */
    private fun handleNavMenuItem(item: MenuItem) {
        val itemId = item.itemId
        val groupId = item.groupId
        // Speciality items keep their checked state by hand, because the selection listener
        // returns false. This needs selectedMenuItem to have been set by checkSelectedSpeciality.
        // If no speciality matched the current id, there is no previous item to uncheck.
        if (groupId == MENU_CATEGORY_GROUP_ID) {
            selectedMenuItem?.isChecked = false
            item.isChecked = true
            selectedMenuItem = item
            selectSpeciality(itemId)
        } else if (groupId == R.id.nav_consultation_category) {
            handleCategoryItem(item, itemId)
        } else if (groupId == R.id.nav_settings) {
            handleSettingsItem(itemId)
        } else if (groupId == R.id.others) {
            handleOthersItem(item, itemId)
        } else if (groupId == R.id.nav_template) {
            handleTemplateItem(itemId)
        } else if (groupId == R.id.nav_options) {
            handleOptionsItem(itemId)
        }

    }

    /**
     * Stores the list for name lookups, then rebuilds the drawer's speciality submenu with
     * currentSpecialityId checked.
     */
    override fun showSpecialityList(specialityList: List<Speciality>, currentSpecialityId: String) {
        specialities = specialityList
        val navigationView = findViewById<NavigationView>(R.id.navigationView)
        val menu = navigationView.menu
        isNull_NewQueries_Count = false

        populateSpecialities(specialityList, currentSpecialityId, menu)
    }

    /**
     * Rewrites the four count titles on the drawer menu.
     */
    override fun updateQueriesCount(queriesCount: QueriesCount) {
        val navigationV = findViewById<NavigationView>(R.id.navigationView)
        val menu = navigationV.menu
        updateQueryCounts(queriesCount, menu)
    }

    /**
     * The subject holds the doctor's name and phone number from DoctorPreferences. The intent
     * starts only if some activity resolves it; otherwise nothing happens.
     */
    override fun openContactEmail() {
        val emailUnknownMessage = String.format(
            "ClinicDesk Android : Query %s,%s", DoctorPreferences.INSTANCE.getName(), " "
                    + DoctorPreferences.INSTANCE.getPhoneNumber()
        )
        val emailIntent = AppUtils.createEmailIntent(
            arrayOf("contact@clinicdesk.example"),
            emailUnknownMessage, ""
        )
        if (emailIntent.resolveActivity(packageManager) != null) {
            startActivity(emailIntent)
        }
    }

    override fun openAboutUs() {
        startActivity(Intent(this, AboutUsActivity::class.java))
    }

    /**
     * Back and outside touches cannot cancel this dialog, so it closes only after a speciality is
     * picked.
     */
    override fun showSelectSpecialityDialog(specialityList: List<Speciality>) {
        val dialog = Dialog(this@HomeActivity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val inflater =
            this@HomeActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val dialogView = inflater.inflate(R.layout.dialog_select_speciality, null) as View
        val title = dialogView.findViewById<TextView>(R.id.title)
        title.setText(R.string.title_select_category)
        val listView = dialogView.findViewById<ListView>(R.id.speciality_list)
        val adapter = SpecialityAdapter(specialityList)
        listView.adapter = adapter
        listView.onItemClickListener =
                AdapterView.OnItemClickListener { parent, view, position, id ->
                    val speciality = specialityList[position]
                    val selectedId = speciality.id!!
                    // Sends the pick to the presenter, then rebuilds the menu with that speciality
                    // checked, then closes the dialog.
                    presenter.checkSpeciality(selectedId)
                    showSpecialityList(specialityList, selectedId)
                    dialog.dismiss()
                }

        // Sets a transparent window background so that only the inflated layout is drawn.
        dialog.window!!.setBackgroundDrawable(resources.getDrawable(R.color.color_Transparent))
        dialog.setContentView(dialogView)
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    override fun openChangePassword() {
        startActivity(Intent(this@HomeActivity, ChangePasswordActivity::class.java))
    }

    override fun reloadConsultations() {
        // The picked speciality is stored: the open list reloads for it.
        refreshConsultations()
    }

    override fun reloadDoctor() {
        // With no speciality stored, loading the doctor ends in the forced choice dialog.
        presenter.loadDoctor()
    }

    /**
     * Reloads the fragment held in R.id.consultations. Nothing happens if no fragment is attached
     * there.
     */
    override fun refreshConsultations() {
        val fragment = supportFragmentManager.findFragmentById(R.id.consultations) as ConsultationsFragment?
        fragment?.reload()
    }

    /**
     * Highlights the toolbar's navigation icon. TutorialListener handles the tap or cancel.
     */
    override fun showTemplatesTutorial() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        val target = TapTarget.forToolbarNavigationIcon(
            toolbar,
            getString(R.string.introduce_erx_templates),
            getString(R.string.save_and_send_templates)
        )
        AppUtils.styleTapTarget(target)
        TapTargetView.showFor(this, target, TutorialListener())
    }

    /**
     * Clears the stored doctor data and any current session. Login then starts as a new task with
     * the old task cleared, so back cannot return here.
     */
    override fun clearSessionAndOpenLogin() {
        DoctorPreferences.INSTANCE.clear()
        clearSession()
        val intent = Intent(this, LoginActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        finish()
    }

    override fun openErxTemplates() {
        ErxTemplateListing.Companion.start(this)
    }

    override fun openConversationTemplates() {
        ConversationTemplateListing.Companion.start(this)
    }

    /**
     * The toolbar must become the action bar before supportActionBar is read. The menu icon acts
     * as home-up, which onOptionsItemSelected turns into opening the drawer.
     */
    override fun setUpToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        val supportActionBar = supportActionBar
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar.setHomeAsUpIndicator(R.drawable.ic_menu)
        supportActionBar.title = getString(R.string.open_consultations)
    }

    /**
     * Launches the options page and finishes, so this screen leaves the back stack.
     */
    override fun openDoctorOptions() {
        DoctorOptionPageActivity.launchImpactIndiaProgram(this)
        finish()
    }

    /**
     * The custom toggle reloads the doctor every time the drawer opens.
     */
    override fun setUpDrawer() {
        drawerToggle = object : ActionBarDrawerToggle(
            this@HomeActivity, findViewById<DrawerLayout>(
                R.id.drawerLayout
            ),
            findViewById<Toolbar>(R.id.toolbar), R.string.nav_open, R.string.nav_close
        ) {
            override fun onDrawerOpened(drawerView: View) {
                super.onDrawerOpened(drawerView)
                presenter.loadDoctor()
            }
        }
        // syncState matches the toggle icon to the drawer's current state.
        drawerToggle!!.syncState()
        val drawer = findViewById<DrawerLayout>(R.id.drawerLayout)
        drawer.addDrawerListener(drawerToggle!!)
        val view = findViewById<NavigationView>(R.id.navigationView)
        // closeDrawer runs at once and the handler is posted after the delay. Returning false
        // leaves item checking to handleNavMenuItem.
        view.setNavigationItemSelectedListener(NavigationView.OnNavigationItemSelectedListener { item ->
            closeDrawer()
            Handler().postDelayed({
                handleNavMenuItem(item)
            }, NAV_ITEM_DELAY_MS.toLong())
            false
        })
        updateNovoVisibility()
    }

    /**
     * Fills the profile URL format's placeholder with the doctor's guid and opens the result in a
     * web view.
     */
    override fun openDoctorProfile() {
        val doctorProfileUrlFormat = ApiEndpoints.doctorProfileUrl
        val doctorProfileLink =
            String.format(doctorProfileUrlFormat, DoctorPreferences.INSTANCE.getGuid())
        WebViewActivity.Companion().start(this@HomeActivity, doctorProfileLink)
    }

    /**
     * The layout must be set before any findViewById call. The presenter is attached last, after
     * the session check and the intent handling.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)

        val filter = findViewById<FloatingActionButton>(R.id.filter)
        filter.setOnClickListener {
            trackAndOpenFilter()
        }
        AppUtils.checkSession(this)
        handleIntent()
        presenter.attachView(this)
    }

    private fun trackAndOpenFilter() {
        AnalyticsTracker.instance.trackEvent(
            "Doctors App",
            "Filter Fab Icon",
            DoctorPreferences.INSTANCE.getGuid()
        )
        ApplyFilterActivity.Companion().start(this)
    }

    /**
     * Detaches the presenter before super, so it drops this view before the activity is destroyed.
     */
    override fun onDestroy() {
        presenter.detachView()
        super.onDestroy()
    }

    /**
     * setIntent makes handleIntent, which reads intent, see the new intent instead of the launch
     * intent.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handleIntent()
    }

    /**
     * Back first closes an open drawer; otherwise the default behaviour runs.
     */
    override fun onBackPressed() {
        if (isDrawerOpen()) {
            closeDrawer()
        } else {
            super.onBackPressed()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar's home-up button opens the drawer.
            android.R.id.home -> {
                openDrawer()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Fills header view 0 of the drawer with the doctor's name, the stored phone number and the
     * picture. Tapping the header asks the presenter to open the profile.
     */
    override fun showDoctorDetail(doctor: Doctor.DoctorDetail) {
        val navigationView = findViewById<NavigationView>(R.id.navigationView)
        val doctorDetailView = navigationView.getHeaderView(0)
        doctorDetailView.setOnClickListener {
            presenter.openDoctorProfile()
        }
        (doctorDetailView.findViewById<TextView>(R.id.docName)).text =
                doctor.name
        (doctorDetailView.findViewById<TextView>(R.id.docPhoneNumber)).text =
                DoctorPreferences.INSTANCE.getPhoneNumber()
        val docImgSize = resources.getDimensionPixelSize(R.dimen.doc_img_thumb_size)
        val docImg = doctorDetailView.findViewById<ImageView>(R.id.docImg)
        val profilePic = doctor.profilePic
        // Shows a placeholder while loading. The image is cropped to a square of
        // doc_img_thumb_size pixels, then circle-cropped.
        val options = RequestOptions()
            .placeholder(R.drawable.blank_avatar)
            .centerCrop()
            .override(docImgSize, docImgSize)
            .transform(CircleCropTransformation())

        Glide.with(this)
            .asBitmap()
            .load(profilePic)
            .apply(options)
            .into(docImg)
    }

    /**
     * When the speciality's id equals the current id, this checks menuItem and remembers it. With
     * no match, selectedMenuItem keeps its previous value.
     */
    private fun checkSelectedSpeciality(
        currentSpecificSpecialityId: String?,
        speciality: Speciality,
        categoryMenuItem: MenuItem?,
        menuItem: MenuItem?
    ) {
        if (currentSpecificSpecialityId == speciality.id.toString()) {
            selectedMenuItem = menuItem
            if (menuItem != null) {
                menuItem.isChecked = true
            }
        }
    }

    /**
     * Cancel only dismisses the dialog. Sign out dismisses it, then asks the presenter to log out.
     */
    private fun showSignOutDialog() {
        val dialog = Dialog(this@HomeActivity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val inflater =
            this@HomeActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val dialogView = inflater.inflate(R.layout.dialog_signout, null) as View
        dialogView.findViewById<View>(R.id.btnCancel).setOnClickListener(DismissListener(dialog))
        dialogView.findViewById<View>(R.id.btnSignout).setOnClickListener {
            dialog.dismiss()
            presenter.logout()
        }
        try {
            dialog.setContentView(dialogView)
            dialog.show()
        } catch (e: Exception) {
        }

    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, HomeActivity::class.java))
        }

        /**
         * Only this overload sets the extra that updateNovoVisibility reads.
         */
        fun start(context: Context, shouldShowNovoProgram: Boolean) {
            val intent = Intent(context, HomeActivity::class.java)
            intent.putExtra("should_show_novo_program", shouldShowNovoProgram)
            context.startActivity(intent)
        }
    }
}
