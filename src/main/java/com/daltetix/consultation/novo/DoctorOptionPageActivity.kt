/*
 * Shows a screen that holds either a native options panel or a WebView page, as DoctorPresenter
 * decides, with a navigation drawer for account actions. The launcher can put a URL string or a
 * boolean flag in the intent. onCreate builds the toolbar, progress dialog and WebView, then
 * passes both extras to the presenter. The presenter answers through the DoctorInfoView methods.
 * Scripts in the loaded page call back through JsBridge to retitle or hide the toolbar, or to have
 * history cleared after the next load. The drawer toggle exists only once showDoctorInfo has run,
 * so updateNavigationState does nothing before that call.
 */
package com.daltetix.consultation.novo

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.navigation.NavigationView
import com.daltetix.consultation.R
import com.daltetix.consultation.authentication.LoginActivity
import com.daltetix.consultation.consultation.HomeActivity
import com.daltetix.consultation.password.ChangePasswordActivity
import kotlinx.android.synthetic.main.activity_doctor_option.*
import unnamed.AnalyticsTracker
import unnamed.BaseActivity
import unnamed.CircleCropTransformation
import unnamed.DoctorInfoView
import unnamed.DoctorPreferences
import unnamed.DoctorPresenter
import androidx.appcompat.app.ActionBarDrawerToggle
import unnamed.ErrorMessageHandler

class DoctorOptionPageActivity : BaseActivity(), DoctorInfoView {
    /**
     * Three ways to start this screen. launch adds no extras, so onCreate then reads false for the
     * flag and null for the URL.
     */
    companion object Launcher {
        fun launch(context: Context) {
            context.startActivity(
                    Intent(context, DoctorOptionPageActivity::class.java)
            )
        }

        fun launchWithUrl(context: Context, url: String) {
            val intent = Intent(context, DoctorOptionPageActivity::class.java)
            intent.putExtra(URL_KEY, url)
            context.startActivity(intent)
        }

        fun launchImpactIndiaProgram(context: Context) {
            val intent = Intent(context, DoctorOptionPageActivity::class.java)
            intent.putExtra(IMPACT_INDIA_PROGRAM_KEY, true)
            context.startActivity(intent)
        }

        /**
         * These keys are what onCreate reads back, so launcher and reader must keep using the same
         * constants.
         */
        private const val URL_KEY = "URL"
        private const val IMPACT_INDIA_PROGRAM_KEY = "IS_IMPACT_INDIA_PROGRAM"
    }


    private val javascriptInterfaceName = "Callback"
    private val supportEmail = "support@feedback.example"
    /**
     * WebChromeClient reports 100 when a load has finished. Every other progress value shows the
     * loading dialog.
     */
    private val progressComplete = 100
    /**
     * Milliseconds to wait after closing the drawer before acting on the chosen item.
     */
    private val navigationDelay = 200

    private var drawerToggle: ActionBarDrawerToggle? = null
    private var progressDialog: ProgressDialog? = null

    private val presenter by lazy {
        DoctorPresenter()
    }

    /**
     * Set by JsBridge.enrolled and consumed by onPageFinished at the end of the next load, so the
     * back button cannot return to pages loaded before enrolment.
     */
    private var clearHistoryPending = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_doctor_option)

        initToolbar()
        initProgressDialog()
        initWebView()

        // getStringExtra gives null when the activity was started without a URL, and the flag
        // defaults to false.
        presenter.attach(this, intent.getBooleanExtra(IMPACT_INDIA_PROGRAM_KEY, false),
                intent.getStringExtra(URL_KEY))
        setClickListeners()
    }

    override fun onDestroy() {
        // The dialog is dismissed before super.onDestroy, while its window still belongs to a live
        // activity.
        dismissProgressDialog()
        super.onDestroy()
        presenter.detach()
        webView.destroy()
    }

    /**
     * Back first walks the WebView history. The activity closes only when there is no earlier
     * page.
     */
    override fun onBackPressed() {
        if (webView.canGoBack())
            webView.goBack()
        else
            super.onBackPressed()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Matches updateNavigationState: the up arrow shows only when there is WebView history
            // and goes back, otherwise the hamburger opens the drawer.
            android.R.id.home -> {
                if (webView.canGoBack())
                    webView.goBack()
                else
                    openDrawer()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    private fun closeDrawer() {
        drawerLayout?.closeDrawer(GravityCompat.START)
    }

    private fun openDrawer() {
        drawerLayout?.openDrawer(GravityCompat.START)
    }

    private fun setClickListeners() {
        consultations.setOnClickListener {
            openConsultations()
        }
        impact_india_program.setOnClickListener {
            openImpactIndiaProgram()
        }
    }


    private fun initToolbar() {
        toolbar.title = getString(R.string.Home)
        setSupportActionBar(toolbar)
    }

    private fun initProgressDialog() {
        progressDialog = ProgressDialog(this)
        progressDialog!!.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        progressDialog!!.setCanceledOnTouchOutside(false)
        progressDialog!!.setCancelable(false)
    }

    fun bindDoctorInfo(info: InitModel.DoctorInfo) {
        // The drawer header at index 0 must contain the docName, docPhoneNumber and docImg views.
        navigationView.getHeaderView(0).let {
            it.findViewById<TextView>(R.id.docName).text = info.name
            it.findViewById<TextView>(R.id.docPhoneNumber).text = info.phoneNumber
            val thumbSize = resources.getDimensionPixelSize(R.dimen.doc_img_thumb_size)
            // The picture is loaded as a bitmap, centre-cropped to a thumbSize square and then
            // cropped to a circle. The avatar placeholder shows until it arrives.
            Glide.with(this).asBitmap().load(info.profilePicUrl).apply(RequestOptions()
                    .placeholder(R.drawable.blank_avatar)
                    .centerCrop()
                    .override(thumbSize, thumbSize)
                    .transform(CircleCropTransformation()))
                    .into(it.findViewById(R.id.docImg) as ImageView)
        }
    }

    override fun showConsultationsInDrawer() {
        navigationView.menu.setGroupVisible(R.id.nav_options, true)
    }

    override fun hideConsultationsInDrawer() {
        navigationView.menu.setGroupVisible(R.id.nav_options, false)
    }

    override fun showOptions() {
        webView.visibility = View.GONE
        view_container.visibility = View.VISIBLE
    }

    override fun showError(throwable: Throwable) {
        ErrorMessageHandler.showError(throwable, this)
    }

    /**
     * Consultations opens HomeActivity with true. This path passes false and finishes first.
     */
    override fun navigateToHome() {
        finish()
        HomeActivity.start(this, false)
    }

    override fun showDoctorInfo(doctorInfo: InitModel.DoctorInfo) {
        // The toggle is built here, not in onCreate, so the drawer indicator appears only once the
        // doctor info arrives. syncState lines the icon up with the drawer's current open state.
        drawerToggle = ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.nav_open, R.string.nav_close)
        drawerToggle!!.syncState()
        drawerLayout.addDrawerListener(drawerToggle!!)
        navigationView.setNavigationItemSelectedListener(object : NavigationView.OnNavigationItemSelectedListener {
            override fun onNavigationItemSelected(item: MenuItem): Boolean {
                closeDrawer()
                // The delay lets the drawer finish closing before the next screen or dialog
                // starts. Returning false leaves the item unchecked in the drawer.
                Handler().postDelayed({
                    handleNavigationItem(item)
                }, navigationDelay.toLong())
                return false
            }
        })
        bindDoctorInfo(doctorInfo)
    }

    private fun handleNavigationItem(item: MenuItem) {
        // Item ids not listed here are ignored.
        when (item.itemId) {
            R.id.nav_change_password -> {
                AnalyticsTracker.instance.trackEvent("Navbar", "Change password", "")
                openChangePassword()
            }
            R.id.nav_novo -> {
                presenter.loadImpactIndiaProgram()
            }
            R.id.nav_consultations -> {
                openConsultations()
            }
            R.id.nav_feedback -> {
                AnalyticsTracker.instance.trackEvent("Navbar", "Feedback", "")
                // SENDTO with a bare mailto: URI offers only email apps. The recipient goes in
                // EXTRA_EMAIL.
                val intent = Intent(Intent.ACTION_SENDTO)
                intent.data = Uri.parse("mailto:")
                intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(supportEmail))
                startActivity(intent)
            }
            R.id.nav_signout -> {
                AnalyticsTracker.instance.trackEvent("Navbar", "Signout", "")
                showSignOutDialog()
            }
        }
    }

    private fun openConsultations() {
        HomeActivity.start(this, true)
        finish()
    }

    private fun openImpactIndiaProgram() {
        presenter.loadImpactIndiaProgram()
    }

    private fun openChangePassword() {
        startActivity(Intent(this, ChangePasswordActivity::class.java))
    }

    private fun showSignOutDialog() {
        val confirmationAlert = Dialog(this)
        // Builds a title-less dialog from dialog_signout. Cancel only dismisses it, and sign out
        // dismisses it and then signs out.
        confirmationAlert.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val alertLayout = inflater.inflate(R.layout.dialog_signout, null)
        val cancelButton = alertLayout.findViewById<View>(R.id.btnCancel)
        cancelButton.setOnClickListener(CancelClickListener(confirmationAlert))
        val submitButton = alertLayout.findViewById<View>(R.id.btnSignout)
        submitButton.setOnClickListener {
            confirmationAlert.dismiss()
            signOut()
        }
        // If showing the dialog throws, the exception is swallowed and the user stays on this
        // screen.
        try {
            confirmationAlert.setContentView(alertLayout)
            confirmationAlert.show()
        } catch (ignored: Exception) {
        }
    }

    private fun signOut() {
        // Clears the stored doctor preferences. NEW_TASK together with CLEAR_TASK removes every
        // activity in the task, so back cannot reach signed-in screens.
        DoctorPreferences.INSTANCE.clear()
        val intent = Intent(this, LoginActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        finish()
    }

    class CancelClickListener(private val confirmationAlert: Dialog) : View.OnClickListener {
        override fun onClick(v: View) {
            confirmationAlert.dismiss()
        }
    }

    private fun initWebView() {
        val webSettings = webView.settings
        webSettings.javaScriptEnabled = true
        // Page script reaches JsBridge under javascriptInterfaceName, for example by calling
        // Callback.setTitle('x').
        webView.addJavascriptInterface(JsBridge(), javascriptInterfaceName)
        webSettings.loadsImagesAutomatically = true
        webView.scrollBarStyle = WebView.SCROLLBARS_INSIDE_OVERLAY
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // This callback fires many times per load. For values 10, 60 and 100, the dialog
                // shows at 10, stays up at 60 because it is already showing, and is dismissed at
                // 100.
                if (newProgress == progressComplete) {
                    onPageFinished()
                } else {
                    showProgressDialog()
                }

            }
        }
        webSettings.javaScriptEnabled = true
    }

    /**
     * This is the reverse of showOptions(). The placeholder is hidden and the WebView is shown
     * while the URL loads with the given headers.
     */
    override fun loadPage(url: String, headers: Map<String, String>) {
        view_container.visibility = View.GONE
        // The presenter's headers are sent with this request.
        webView.loadUrl(url, headers)
        webView.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        // progressBar is driven by the presenter and is separate from the load dialog, which
        // follows WebView progress.
        progressBar.visibility = View.GONE
    }

    override fun showProgress() {
        progressBar.visibility = View.VISIBLE
    }

    private fun showProgressDialog() {
        // The isShowing check keeps repeated progress callbacks from re-showing the dialog.
        if (!progressDialog!!.isShowing) {
            progressDialog!!.show()
            progressDialog!!.setMessage(getString(R.string.loading_message))
        }
    }

    private fun dismissProgressDialog() {
        // Returns quietly when no dialog was created. An IllegalArgumentException from dismiss is
        // also swallowed.
        try {
            if (progressDialog == null) {
                return
            }
            if (progressDialog!!.isShowing) {
                progressDialog!!.dismiss()
            }
        } catch (any: IllegalArgumentException) {
            return
        }
    }

    private fun onPageFinished() {
        dismissProgressDialog()
        // History is cleared only after the new page has finished loading, so that page becomes
        // the first entry. The navigation state is then refreshed, because canGoBack is now false.
        if (clearHistoryPending) {
            clearHistoryPending = false
            webView.clearHistory()
            runOnUiThread {
                updateNavigationState()
            }
        }
    }

    private fun updateNavigationState() {
        // With history, the drawer is locked shut and the hamburger gives way to an up arrow. The
        // arrow is enabled in a posted runnable so it runs after syncState. Without history, the
        // drawer unlocks and the hamburger returns.
        drawerToggle?.let {
            if (webView.canGoBack()) {

                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
                it.setDrawerIndicatorEnabled(false)
                it.syncState()
                Handler().post { supportActionBar!!.setDisplayHomeAsUpEnabled(true) }            }
                else {
                supportActionBar!!.setDisplayHomeAsUpEnabled(false)
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
                it.setDrawerIndicatorEnabled(true)
                it.syncState()
            }
        }
    }

    // Called by the page's JavaScript through the "Callback" interface.
    inner class JsBridge {
        /**
         * JavascriptInterface methods run on a WebView thread, not the main thread, so each one
         * moves its work onto the UI thread.
         */
        @JavascriptInterface
        fun enrolled() {
            runOnUiThread {
                presenter.onEnrolled()
                clearHistoryPending = true
                // This resolves to JsBridge.setTitle, so resetting the title also shows the
                // toolbar again and refreshes the drawer state after the history flag has been
                // set.
                Handler().post { setTitle(getString(R.string.Home)) }
            }
        }

        @JavascriptInterface
        fun setTitle(title: String) {
            runOnUiThread {
                toolbar.visibility = View.VISIBLE
                toolbar.title = title
                updateNavigationState()
                // The toolbar is set as the action bar again each time its title changes.
                setSupportActionBar(toolbar)
            }
        }

        @JavascriptInterface
        fun hideTitle() {
            // Hides the toolbar, locks the drawer shut and disables the indicator. A later
            // setTitle call shows the toolbar again and restores the state through
            // updateNavigationState.
            runOnUiThread {
                toolbar.visibility = View.GONE
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                drawerToggle!!.setDrawerIndicatorEnabled(false)
                drawerToggle!!.syncState()
            }
        }
    }
}
