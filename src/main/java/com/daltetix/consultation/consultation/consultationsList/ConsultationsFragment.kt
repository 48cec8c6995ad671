/*
 * Displays a paged list of consultations in a RecyclerView as the passive view of
 * ConsultationListPresenter, which calls back through the ConsultationsView methods to show
 * progress, data, empty and error states. The presenter is created lazily, attached in
 * onViewCreated, detached in onDestroyView and asked to refresh on every onResume.
 * showConsultations must run before appendConsultations can add later pages to the same list.
 * Scrolling down to the end of the list requests the next page of open consultations, and tapping
 * an item logs an analytics event and opens its chat. The hosting activity must implement
 * ConsultationsListener to receive query counts.
 */
package com.daltetix.consultation.consultation.consultationsList

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.daltetix.consultation.R
import com.daltetix.consultation.chat.ChatActivity
import com.daltetix.consultation.consultation.ConsultationType
import com.daltetix.consultation.network.HttpException
import com.daltetix.consultation.network.UnauthorizedAccessException
import java.io.EOFException
import java.io.InterruptedIOException
import java.net.SocketException
import java.net.SocketTimeoutException
import unnamed.AlertDialogHelper
import unnamed.AnalyticsTracker
import unnamed.Consultation
import unnamed.ConsultationAdapter
import unnamed.ConsultationListPresenter
import unnamed.ConsultationsListener
import unnamed.ConsultationsView
import unnamed.ErrorMessageHandler

internal class ConsultationsFragment : Fragment(), ConsultationsView, ConsultationAdapter.ConsultationClickListener {
    /**
     * Backing list that the adapter also holds; showConsultations swaps it for the presenter's
     * list.
     */
    private var consultations: MutableList<Consultation> = ArrayList()
    private var adapter: ConsultationAdapter? = null
    private var snackbar: Snackbar? = null
    private var listener: ConsultationsListener? = null

    /**
     * Built on first access, which is the attachView call in onViewCreated, since that runs before
     * onResume.
     */
    private val presenter by lazy { ConsultationListPresenter(this) }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // A host that does not implement the interface fails this cast, and the failure is
            // rethrown as a ClassCastException naming the host class and the interface.
            listener = context as ConsultationsListener?
        } catch (e: Exception) {
            throw ClassCastException(
                ("${context.javaClass.simpleName} must implement " +
                    ConsultationsListener::class.java.simpleName)
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_consultations_list, container, false)
    }

    /**
     * Needs showConsultations to have created the adapter first; otherwise the non-null assertion
     * throws.
     */
    override fun appendConsultations(consultations: List<Consultation>) {
        this.consultations.addAll(consultations)
        adapter!!.notifyDataSetChanged()
    }

    override fun updateQueriesCount(queriesCount: QueriesCount) {
        listener!!.updateQueriesCount(queriesCount)
    }

    override fun showLoadMoreSnackbar() {
        val snackBar = Snackbar.make(
            requireView().findViewById<RecyclerView>(R.id.recyclerView), R.string.loadmore_consultations,
            Snackbar.LENGTH_SHORT
        )
        // Kept so dismissSnackbar can close it later.
        snackbar = snackBar
        snackBar.show()
    }

    override fun onConsultationSelected(consultation: Consultation) {
        AnalyticsTracker.instance.trackEventWithContext(
            "All",
            "Chat Click", consultation.consultationId, context!!
        )
        // A null consultationId throws here, after the analytics event has already been sent.
        ChatActivity.startChatActivity(context!!, consultation.consultationId!!)
    }

    override fun showErrorState(t: Throwable) {
        // Unauthorized errors are also handed to ErrorMessageHandler, yet still fall through to
        // the inline error below.
        if (t is UnauthorizedAccessException) {
            ErrorMessageHandler.showError(t, context!!)
        }
        var errorMsg: String
        // Low-level socket and I/O failures get a fixed timeout text; an HttpException shows its
        // own message when non-empty; everything else uses the generic server error string.
        errorMsg = if (t is SocketTimeoutException ||
            t is SocketException ||
            t is InterruptedIOException ||
            t is EOFException
        ) {
            "Request timed out. Please try again later."
        } else if (t is HttpException) {
            if (!TextUtils.isEmpty(t.message)) {
                t.message!!
            } else {
                resources.getString(R.string.server_error_msg)
            }
        } else {
            resources.getString(R.string.server_error_msg)
        }
        // Swaps the list for the message and the retry button, whose click calls
        // retryConsultations.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).setVisibility(View.GONE)
        requireView().findViewById<TextView>(R.id.errorMsg).setVisibility(View.VISIBLE)
        requireView().findViewById<TextView>(R.id.errorMsg).setText(errorMsg)
        requireView().findViewById<TextView>(R.id.retry).setVisibility(View.VISIBLE)
    }

    override fun hideError() {
        // Skips the view updates when the fragment is not added to an activity.
        if (isAdded) {
            requireView().findViewById<TextView>(R.id.errorMsg).setVisibility(View.GONE)
            requireView().findViewById<TextView>(R.id.retry).setVisibility(View.GONE)
        }
    }

    /**
     * Each call builds a new layout manager and adapter around the given list.
     */
    override fun showConsultations(consultations: MutableList<Consultation>) {
        requireView().findViewById<RecyclerView>(R.id.recyclerView).setVisibility(View.VISIBLE)
        val layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).setLayoutManager(layoutManager)
        // The adapter shares this list so appended pages show up after notifyDataSetChanged
        this.consultations = consultations
        adapter = ConsultationAdapter(this, consultations)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).setAdapter(adapter)
        requireView().findViewById<RecyclerView>(R.id.recyclerView)
            .addOnScrollListener(scrollListener)
    }

    /**
     * Same message mapping as showErrorState, but shown as a toast so the current list stays on
     * screen.
     */
    override fun showErrorToast(t: Throwable) {
        if (t is UnauthorizedAccessException) {
            ErrorMessageHandler.showError(t, context!!)
        }
        var errorMsg: String
        errorMsg = if (t is SocketTimeoutException ||
            t is SocketException ||
            t is InterruptedIOException ||
            t is EOFException
        ) {
            "Request timed out. Please try again later."
        } else if (t is HttpException) {
            if (!TextUtils.isEmpty(t.message)) {
                t.message!!
            } else {
                resources.getString(R.string.server_error_msg)
            }
        } else {
            resources.getString(R.string.server_error_msg)
        }
        Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show()
    }

    override fun showProgress() {
        requireView().findViewById<ProgressBar>(R.id.progressBar).setVisibility(View.VISIBLE)
    }

    /**
     * Reuses the error text view for the no-consultations message and leaves the retry button as
     * it is.
     */
    override fun showEmptyState() {
        if (isAdded) {
            requireView().findViewById<RecyclerView>(R.id.recyclerView).setVisibility(View.GONE)
            requireView().findViewById<TextView>(R.id.errorMsg).setVisibility(View.VISIBLE)
            requireView().findViewById<TextView>(R.id.errorMsg).setText(R.string.no_consultations_found)
        }
    }

    override fun showMessage(message: String) {
        AlertDialogHelper.showDialog(message, context!!)
    }

    override fun hideProgress() {
        requireView().findViewById<ProgressBar>(R.id.progressBar).setVisibility(View.GONE)
    }

    override fun dismissSnackbar() {
        // Dismisses only a snackbar that was created and is still on screen.
        if (snackbar != null) {
            if (snackbar!!.isShown) {
                snackbar!!.dismiss()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including a return from ChatActivity, so the list reflects changes
        // made in a chat.
        presenter.refreshConsultations()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Attached again for a view recreated while the fragment stays, as detachView dropped it.
        presenter.attachView(this)
        requireView().findViewById<TextView>(R.id.retry).setOnClickListener {
            presenter.retryConsultations()
        }
    }

    /**
     * Lets the host start a fresh load of open consultations.
     */
    fun reload() {
        presenter.loadOpenConsultations()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the presenter from calling into a view that no longer exists.
        presenter.detachView()
    }

    // Requests the next page of open consultations once the list is scrolled to its end
    private val scrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // Only downward scrolls can reach the end, so upward or horizontal scrolls are
            // ignored.
            if (dy > 0) {
                val visibleItemCount =
                    recyclerView.layoutManager!!.childCount
                val totalItemCount =
                    recyclerView.layoutManager!!.itemCount
                val pastVisibleItems =
                    (recyclerView.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
                // With 5 children on screen, the first fully visible item at position 15 and 20
                // items in total, 5 + 15 = 20 reaches the total and the next page is requested.
                if (visibleItemCount + pastVisibleItems >= totalItemCount) {
                    presenter.loadNextPage(ConsultationType.OPEN)
                }
            }
        }
    }
}
