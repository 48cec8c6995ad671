/*
 * Shows a conversation's past prescriptions in a RecyclerView and serves as the view for a
 * PastPrescriptionPresenter. The presenter is attached in onViewCreated and told onDestroy in
 * onDestroyView. Its callbacks here all use requireView, so they only work while a view exists.
 * Row taps go to the presenter, which calls showMessage to open the detail screen. Scrolling down
 * to the end asks the presenter for more, and showError announces the rows just appended. The
 * conversation id comes from the arguments set by newInstance.
 */
package com.daltetix.consultation.rx.pastrx

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.daltetix.consultation.R
import com.daltetix.consultation.rx.pastrx.pastrxdetail.PrescriptionDetailActivity
import unnamed.ErrorMessageHandler
import unnamed.ExtraKeys
import unnamed.AuthHeaders
import unnamed.PastPrescriptionAdapter
import unnamed.PastPrescriptionPresenter
import unnamed.PrescriptionView

class PrescriptionListingFragment : Fragment(), PrescriptionView, PastPrescriptionAdapter.PrescriptionListener {

    /**
     * The presenter is created on first access, which is the attachView call in onViewCreated. The
     * same instance then lasts for the fragment's lifetime, across view recreation.
     */
    private val presenter: PastPrescriptionPresenter by lazy(PastPrescriptionPresenterInitializer)
    override fun showLoading() {
        // Shows the empty container in place of the list; hideLoading swaps them back.
        requireView().findViewById<RecyclerView>(R.id.pastErx).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.emptyContainer).visibility = View.VISIBLE
    }

    override fun hideLoading() {
        requireView().findViewById<RelativeLayout>(R.id.emptyContainer).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.pastErx).visibility = View.VISIBLE
    }

    override fun showPrescriptions(erxes: List<Prescription>) {
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.isAutoMeasureEnabled = true
        requireView().findViewById<RecyclerView>(R.id.pastErx).layoutManager = linearLayoutManager
        requireView().findViewById<RecyclerView>(R.id.pastErx).setHasFixedSize(true)
        // Each call installs a new adapter over the given list and registers scrollListener.
        val adapter = PastPrescriptionAdapter(erxes, this)
        requireView().findViewById<RecyclerView>(R.id.pastErx).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.pastErx).addOnScrollListener(scrollListener)
    }

    override fun showError(position: Int) {
        // position is the size of the page just appended to the adapter's list.
        val adapter = this.requireView().findViewById<RecyclerView>(R.id.pastErx).adapter!!
        // With itemCount 30 and a page of 10, this announces rows 20 through 29.
        adapter.notifyItemRangeInserted(adapter.itemCount - position, position)
    }

    override fun showMessage(position: Int) {
        // The position is passed as a string erx id, together with the conversation id.
        PrescriptionDetailActivity.NAVIGATOR.startWithErxId(requireContext(), position.toString(), getPatientId())
    }

    override fun onBack() {
        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
    }

    override fun onRetry() {
        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
    }

    override fun showFailure(throwable: Throwable) {
        ErrorMessageHandler.showError(throwable, context!!)
    }

    /**
     * Throws NullPointerException when the arguments are absent or hold no id; newInstance allows
     * a null id to be stored.
     */
    override fun getPatientId(): String = arguments?.getString("conversation_id") !!

    override fun isEmpty(): Boolean {
        // Returns whatever AuthHeaders.isNetworkConnected reports, and throws if the fragment is
        // detached.
        return AuthHeaders.isNetworkConnected(context!!)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(R.layout.layout_past_rx_list, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This pairs with attachView in onViewCreated, so a recreated view attaches the same
        // presenter again.
        presenter.onDestroy()
    }

    override fun onPrescriptionSelected(position: Int) {
        // The presenter receives the adapter position of the tapped row.
        presenter.onItemClick(position)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.attachView(this)
    }

    companion object {
        fun newInstance(conversationId: String?, isOwner: Boolean) = PrescriptionListingFragment().apply {
            // getPatientId reads the id back under the same conversation_id key.
            arguments = Bundle().apply {
                putString("conversation_id", conversationId)
                putBoolean(ExtraKeys.KEY_PATIENT_EDITABLE, isOwner)
            }
        }
    }

    /**
     * Built once with the fragment; this same instance is what showPrescriptions registers.
     */
    val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            if (dy > 0) //check for scroll down
            {
                val visibleItemCount = recyclerView.layoutManager!!.childCount
                val totalItemCount = recyclerView.layoutManager!!.itemCount
                // This cast relies on the LinearLayoutManager installed in showPrescriptions.
                val pastVisiblesItems = (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()

                // With 5 children, first visible 15 and 20 items, 20 >= 20 asks for more. Every
                // further downward scroll near the end asks again.
                if (visibleItemCount + pastVisiblesItems >= totalItemCount) {
                    presenter.loadMore()
                }
            }
        }
    }
}
