/*
 * Shows a list of consultations chosen either by a type or by a filter. Callers launch it through
 * the companion starters, which set extras, or with a VIEW intent whose category query parameter
 * picks the type. On create and on each new intent, readIntentExtras sets consultationType and
 * filterUsed, then setupToolbar picks a title and addResultsFragment puts the list in
 * R.id.content. That order matters because the later two steps read both fields. The list fragment
 * calls back through FragmentListener to swap in an apply-filter or no-results screen in the same
 * container.
 */
package com.daltetix.consultation.consultation.filter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.MenuItem
import com.daltetix.consultation.R
import com.daltetix.consultation.consultation.ConsultationType
import kotlinx.android.synthetic.main.activity_bookmarked_list.*
import unnamed.BaseActivity
import unnamed.ConsultationListFragment
import unnamed.ApplyFilterFragment
import unnamed.NoResultsFragment

class FilteredConsultationsActivity : BaseActivity(), ConsultationListFragment.FragmentListener {

    private var consultationType: ConsultationType? = null
    private var filterUsed: Boolean = false
    /**
     * Name of the query parameter read from deep-link data.
     */
    private val categoryKey: String = "category"

    private fun addResultsFragment() {
        val fragment: ConsultationListFragment = if (filterUsed) {
            // Only startWithFilter puts this extra, and it sets isFilterUsed to true with it, so
            // the cast to Filter follows that pairing.
            ConsultationListFragment.newInstanceByFilter(intent.getParcelableExtra<Parcelable>("filter") as Filter)
        } else ConsultationListFragment.newInstanceByType(consultationType!!)

        supportFragmentManager.beginTransaction().apply {
            // Replace removes whatever fragment is in the container, so each new intent swaps the
            // list rather than stacking another on top.
            replace(R.id.content, fragment)
            commit()
        }
    }

    override fun showApplyFilter() {
        val fragment = ApplyFilterFragment.newInstance()
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.content, fragment, ApplyFilterFragment::class.java.simpleName)
            // Unlike showNoResults, this commits even after state is saved, at the cost of the
            // change being lost if the activity is recreated.
            commitAllowingStateLoss()
        }
    }

    override fun showNoResults() {
        val fragmentManager = supportFragmentManager
        // Committing after state is saved throws IllegalStateException, so the no-results screen
        // is then not shown.
        if (fragmentManager.isStateSaved) return

        val fragment = NoResultsFragment.FACTORY.newInstance()
        fragmentManager.beginTransaction().apply {
            replace(R.id.content, fragment, NoResultsFragment::class.java.simpleName)
            commit()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bookmarked_list)
        readIntentExtras()
        setupToolbar()
        addResultsFragment()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Updating the stored intent lets readIntentExtras, which reads intent, see the new extras
        // and not the launch ones.
        setIntent(intent)
        readIntentExtras()
        setupToolbar()
        addResultsFragment()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else super.onOptionsItemSelected(item)

    // Deep links carry the category as a query parameter; in-app launches pass extras.
    private fun readIntentExtras() {
        val extras = intent.extras
        val action = intent.action
        val data = intent.data
        if (action == Intent.ACTION_VIEW && data != null) {
            // A missing parameter is passed on as an empty name, not null. The deep-link branch
            // never uses a filter.
            filterUsed = false
            val categoryName = data.getQueryParameter(categoryKey) ?: ""
            consultationType = ConsultationType.Companion().fromValue(categoryName)
        } else extras?.run {
            consultationType = getSerializable("consultationType") as? ConsultationType
            // The flag is false when absent.
            filterUsed = getBoolean("isFilterUsed")
        }
    }

    private fun setupToolbar() {
        setSupportActionBar(toolbar)

        // The action bar was just set from toolbar, so it is expected to be non-null here.
        supportActionBar!!.run {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            toolbar!!.setNavigationOnClickListener { onBackPressed() }
            // A filter always gives filtered_results whatever the type; with no filter, a null or
            // unlisted type such as a deep link's unmatched category falls to open_consultations.
            setTitle(
                when {
                    filterUsed -> R.string.filtered_results
                    else -> when (consultationType) {
                        ConsultationType.SPAM -> R.string.title_spam
                        ConsultationType.BOOKMARK -> R.string.title_my_bookmarks
                        ConsultationType.ALL -> R.string.title_all_queries
                        ConsultationType.ARCHIVED -> R.string.title_archived_activity
                        else -> R.string.open_consultations
                    }
                },
            )
        }
    }

    companion object {
        /**
         * Starts the type-based list; isFilterUsed false makes addResultsFragment build the list
         * from the type.
         */
        fun startWithType(context: Context, consultationType: ConsultationType) {
            val intent = Intent(context, FilteredConsultationsActivity::class.java).apply {
                putExtra("consultationType", consultationType)
                putExtra("isFilterUsed", false)
            }
            context.startActivity(intent)
        }

        fun startWithFilter(context: Context, filter: Filter) {
            val intent = Intent(context, FilteredConsultationsActivity::class.java).apply {
                putExtra("filter", filter)
                putExtra("isFilterUsed", true)
            }
            context.startActivity(intent)
        }
    }
}
