/*
 * Lists conversation templates in a RecyclerView, acting as the view for a presenter and as the
 * listener of the list adapter. User actions go to the presenter: the bottom button, item edit and
 * delete, delete confirmation, and scrolling to the end. The presenter calls back to show
 * progress, errors, the list, an empty state or a delete dialog. Selection and create requests
 * leave through the host activity, which onAttach requires to implement
 * ConversationTemplateListingFragmentListener. The presenter is attached in onViewCreated and
 * detached in onDestroyView.
 */
package com.daltetix.consultation.rx.template.conversation.listing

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
import com.daltetix.consultation.rx.template.conversation.ConversationTemplate
import unnamed.ConversationTemplateListingAdapter
import unnamed.ConversationTemplateListener
import unnamed.DeleteDialogFragment
import unnamed.ErrorMessageHandler
import unnamed.RequestCodes
import unnamed.TemplateListView

class ConversationTemplateListingFragment : Fragment(), TemplateListView, ConversationTemplateListingAdapter.TemplateAdapterListener {

    /**
     * Callbacks the host activity must provide; onAttach casts the context to this type.
     */
    interface ConversationTemplateListingFragmentListener {
        fun onTemplateSelected(template: ConversationTemplate)
        fun onCreateRequested()
    }

    private val presenter: ConversationTemplateListener by lazy {
        ConversationTemplateListingPresenterImpl()
    }

    /**
     * Set in onAttach and read with !! by openNewTemplate and onTemplateSelected.
     */
    private var listener: ConversationTemplateListingFragmentListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            listener = context as ConversationTemplateListingFragmentListener
        } catch (e: ClassCastException) {
            // The cast failure is rethrown with a message naming the context's class and this
            // interface.
            throw ClassCastException(context.javaClass.simpleName + " must implement " +
                ConversationTemplateListingFragmentListener::class.java.simpleName)
        }
    }

    // Asks the presenter for more items once the list is scrolled down to its end.
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

            // Only downward scrolls (positive dy) are checked; upward scrolls and dy of 0 never
            // request a page.
            if (dy > 0) {
                val visibleItemCount = recyclerView.layoutManager!!.childCount
                val totalItemCount = recyclerView.layoutManager!!.itemCount
                // The cast relies on the LinearLayoutManager that onTemplatesLoaded installs.
                val pastVisibleItems =
                    (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()

                // Example: visibleItemCount 5 + pastVisibleItems 15 >= totalItemCount 20, so
                // loadNextPage is called. Every further downward scroll event at the end calls it
                // again.
                if (visibleItemCount + pastVisibleItems >= totalItemCount) { presenter.loadNextPage() }
            }
        }
    }

    companion object {
        fun newInstance(): ConversationTemplateListingFragment {
            return ConversationTemplateListingFragment()
        }
    }

    private fun createNewTemplate() {
        presenter.createTemplate()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Both request codes lead to reload whatever resultCode is, so cancelled create or
        // edit results trigger it too. All other codes go to super.
        when (requestCode) {
            RequestCodes.createTemplateRequestCode,
            RequestCodes.editTemplateRequestCode -> {
                presenter.reload()
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_templates_listing, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detached with the view because every view callback here goes through requireView.
        presenter.detach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupBottomButton()
        presenter.attach(this)
    }

    fun setupBottomButton() {
        requireView().findViewById<Button>(R.id.bottomButton).setOnClickListener {
            createNewTemplate()
        }
    }

    override fun openNewTemplate() {
        // The presenter decides when to open the create screen; the host activity carries it out.
        listener!!.onCreateRequested()
    }

    override fun showEmptyState() {
        requireView().findViewById<RecyclerView>(R.id.listing).visibility = View.GONE
        // A ViewStub has a parent only until inflate() replaces it, so the first empty state
        // inflates the stub and later ones take the visibility branch.
        if (requireView().findViewById<ViewStub>(R.id.emptyTemplateStub).parent != null) {
            requireView().findViewById<ViewStub>(R.id.emptyTemplateStub).inflate()
        } else {
            requireView().findViewById<ViewStub>(R.id.emptyTemplateStub).visibility = View.VISIBLE
        }
    }

    override fun notifyDataChanged() {
        // Acts on the adapter created by the latest onTemplatesLoaded.
        requireView().findViewById<RecyclerView>(R.id.listing).adapter!!.notifyDataSetChanged()
    }

    override fun notifyItemRemoved(position: Int) {
        // Lets the list animate the removal at that position, which the presenter supplies after a
        // deletion.
        requireView().findViewById<RecyclerView>(R.id.listing).adapter!!.notifyItemRemoved(position)
    }

    override fun addScrollListener() {
        // Paging only starts once the presenter asks for it; each call registers scrollListener
        // again.
        requireView().findViewById<RecyclerView>(R.id.listing).addOnScrollListener(scrollListener)
    }

    fun onDeleteConfirmed(position: Int) {
        // Public entry for a confirmed deletion; the position is forwarded unchanged to the
        // presenter's deleteTemplate.
        presenter.deleteTemplate(position)
    }

    override fun onTemplateDelete(position: Int) {
        // Deletion takes two steps: this only asks the presenter for confirmation, and the
        // presenter answers through showDeleteDialog.
        presenter.requestDeleteConfirmation(position)
    }

    override fun onTemplateEdit(template: ConversationTemplate) {
        presenter.editTemplate(template)
    }

    override fun showDeleteDialog(position: Int) {
        // The dialog is shown on parentFragmentManager and carries the list position it was opened
        // for.
        DeleteDialogFragment.Companion().newInstance(position).show(parentFragmentManager, DeleteDialogFragment::class.java.simpleName)
    }

    override fun onTemplatesLoaded(templates: MutableList<ConversationTemplate>) {
        // Hides the empty-state stub in case an earlier empty result showed it.
        requireView().findViewById<ViewStub>(R.id.emptyTemplateStub).visibility = View.GONE
        // Each load builds a fresh layout manager and adapter around the given list, replacing
        // whatever list was shown before.
        val layoutManager = LinearLayoutManager(context)
        layoutManager.isAutoMeasureEnabled = true
        requireView().findViewById<RecyclerView>(R.id.listing).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.listing).setHasFixedSize(true)
        // Nested scrolling is turned off, so the list does not take part in nested scrolling with
        // an enclosing scrolling container.
        requireView().findViewById<RecyclerView>(R.id.listing).isNestedScrollingEnabled = false
        requireView().findViewById<RecyclerView>(R.id.listing).adapter =
            ConversationTemplateListingAdapter(templates, this, false)
        requireView().findViewById<RecyclerView>(R.id.listing).visibility = View.VISIBLE
    }

    override fun onTemplateSelected(template: ConversationTemplate) {
        listener!!.onTemplateSelected(template)
    }

    override fun showError(throwable: Throwable) {
        ErrorMessageHandler.showError(throwable, requireContext())
    }

    override fun showProgress() {
        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
    }

    override fun hideProgress() {
        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
    }
}
