/*
 * Shows a list of prescription templates in a RecyclerView and passes the user's actions to a
 * presenter and a host Listener. The host must implement Listener, so onAttach casts the context
 * to it. The presenter is attached once the view exists and detached when the view is destroyed.
 * It calls back into this fragment to show progress, fill or refresh the list, show the empty
 * state, show errors and open the delete dialog. Scrolling to the end of the list asks the
 * presenter for more items, and returning from the create or edit screens reloads the list.
 */
package com.daltetix.consultation.rx.template.erx

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.Button
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.daltetix.consultation.R
import unnamed.DeleteDialogFragment
import unnamed.ErrorMessageHandler
import unnamed.RequestCodes
import unnamed.TemplateAdapter
import unnamed.TemplateListingView
import unnamed.TemplatePresenter

class ErxTemplateListingFragment : Fragment(), TemplateListingView,
    TemplateAdapter.Listener {

    override fun onTemplateSelected(item: TemplateListing.Template) {
        listener!!.onTemplateSelected(item)
    }

    override fun notifyDataChanged() {
        // Redraws every row; it assumes the adapter set in onTemplatesLoaded is already in place.
        view!!.findViewById<RecyclerView>(R.id.listing)!!.adapter!!.notifyDataSetChanged()
    }

    override fun isWritingErx(): Boolean {
        return listener!!.isWritingErx()
    }

    override fun writeErxFromDraft() {
        listener!!.writeErxFromDraft()
    }

    override fun writeErxFromTemplate(item: TemplateListing.Template) {
        listener!!.writeErxFromTemplate(item)
    }

    /**
     * Needs the inflated view, so it can only run after onCreateView.
     */
    override fun addScrollListener() {
        view!!.findViewById<RecyclerView>(R.id.listing)!!
            .addOnScrollListener(scrollListener)
    }

    override fun onTemplateDelete(position: Int) {
        presenter.requestDeleteConfirmation(position)
    }

    /**
     * The dialog carries the row position; confirming calls onDeleteConfirmed, which passes that
     * same position on to the presenter.
     */
    override fun showDeleteDialog(position: Int) {
        DeleteDialogFragment.Companion().newInstance(position)
            .show(parentFragmentManager, DeleteDialogFragment::class.java.simpleName)
    }

    /**
     * Both request codes trigger a reload whatever the result code is, so a cancelled edit also
     * refreshes the list.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == RequestCodes.editTemplateRequestCode || requestCode == RequestCodes.createTemplateRequestCode) {
            presenter.reload()
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    interface Listener {
        fun onTemplateSelected(item: TemplateListing.Template)
        fun isWritingErx(): Boolean
        fun writeErxFromDraft()
        fun writeErxFromTemplate(item: TemplateListing.Template)
        fun getConversationId(): String
        fun onCreateRequested()
        fun writeBlankErx()
    }

    /**
     * Set in onAttach from the hosting context; all the forwarding methods dereference it.
     */
    private var listener: Listener? = null
    private var emptyView: View? = null
    /**
     * Created on first access and kept for the fragment's whole lifetime, so it outlives any
     * single view hierarchy.
     */
    private val presenter by lazy {
        TemplatePresenter()
    }


    /**
     * A host that does not implement Listener fails right away, with a message naming its class.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            listener = context as Listener
        } catch (e: ClassCastException) {
            throw ClassCastException("${context.javaClass.simpleName} must implement ${Listener::class.java.simpleName}")
        }
    }

    override fun openTemplate(position: Int) {
        presenter.openTemplate(position)
    }

    override fun hideProgress() {
        view!!.findViewById<ProgressBar>(R.id.progressBar)!!.visibility = View.GONE
    }

    override fun showProgress() {
        view!!.findViewById<ProgressBar>(R.id.progressBar)!!.visibility = View.VISIBLE
    }

    /**
     * Uses the layout manager's counts to tell when the last item has scrolled into view.
     */
    private var scrollListener: RecyclerView.OnScrollListener =
        object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // While scrolling down, request the next page once the end of the list is reached
                if (dy > 0) {
                    val visibleItemCount: Int = recyclerView.layoutManager!!.childCount
                    val totalItemCount = recyclerView.layoutManager!!.itemCount
                    val pastVisiblesItems: Int =
                        (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                    // For example, with 6 visible children, the first visible at position 4 and 10
                    // items in total, 6 + 4 >= 10, so more items are requested.
                    if (visibleItemCount + pastVisiblesItems >= totalItemCount) {
                        presenter.loadMore()
                    }
                }
            }
        }

    override fun showError(throwable: Throwable) {
        ErrorMessageHandler.showError(throwable, context!!)
    }

    override fun getConversationId(): String {
        return listener!!.getConversationId()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_templates_listing, container, false)
    }

    override fun onCreateRequested() {
        listener!!.onCreateRequested()
    }

    /**
     * A ViewStub leaves its parent once it is inflated, so only the first call inflates it; later
     * calls just make the kept empty view visible again.
     */
    override fun showEmptyState() {
        view!!.findViewById<View>(R.id.listing)!!.visibility = View.GONE
        val stubView = view!!.findViewById<ViewStub>(R.id.emptyTemplateStub)
        if (stubView != null && stubView.parent != null) {
            emptyView = stubView.inflate()
        } else {
            emptyView?.visibility = View.VISIBLE
        }
    }

    /**
     * emptyView belongs to the destroyed hierarchy and is cleared so a new view starts without it.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        presenter.detach()
        emptyView = null
    }

    override fun writeBlankErx() {
        listener!!.writeBlankErx()
    }

    companion object Factory {
        fun create(): Fragment {
            return ErxTemplateListingFragment()
        }
    }

    override fun notifyItemRemoved(position: Int) {
        view!!.findViewById<RecyclerView>(R.id.listing)!!.adapter!!
            .notifyItemRemoved(position)
    }

    override fun showCreateErxLabel() {
        view!!.findViewById<Button>(R.id.bottomButton)!!
            .text = getString(R.string.create_new_erx)
    }

    /**
     * Each call builds a new layout manager and adapter from the given list, and hides any empty
     * state first.
     */
    override fun onTemplatesLoaded(templates: List<TemplateListing.Template>) {
        view!!.findViewById<ViewStub>(R.id.emptyTemplateStub)?.visibility =
            View.GONE
        emptyView?.visibility = View.GONE
        val layoutManager =
            LinearLayoutManager(context)
        layoutManager.isAutoMeasureEnabled = true
        val listView =
            view!!.findViewById<RecyclerView>(R.id.listing)!!
        listView.run {
            this.layoutManager = layoutManager
            setHasFixedSize(true)
            isNestedScrollingEnabled = false
            val adapter =
                TemplateAdapter(templates, this@ErxTemplateListingFragment)
            this.adapter = adapter
            visibility = View.VISIBLE
        }
    }

    override fun showCreateTemplateLabel() {
        view!!.findViewById<Button>(R.id.bottomButton)!!
            .text = getString(R.string.create_new_template)
    }

    /**
     * Attaching only now ensures that view lookups made by presenter callbacks can find the
     * inflated layout.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.attach(this)
    }

    fun onDeleteConfirmed(position: Int) {
        presenter.deleteTemplate(position)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        bindCreateButton()
    }

    /**
     * The button only reports the click; the presenter decides what action follows.
     */
    private fun bindCreateButton() {
        view!!.findViewById<Button>(R.id.bottomButton)!!
            .setOnClickListener {
                presenter.onActionClicked()
            }
    }

}
