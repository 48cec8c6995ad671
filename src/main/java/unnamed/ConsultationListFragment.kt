/*
 * Shows a paged list of consultations in a fragment, using either a consultation type or a filter
 * taken from its arguments, and opens a chat when a row is tapped. The lifecycle drives a
 * presenter in a fixed order: it is created in onCreateView, attached in onViewCreated, refreshed
 * in onStart and detached in onDestroyView. The presenter calls back through the view interface to
 * show the first page, append later pages, toggle the progress bar and snackbar, and report errors
 * or empty results. A scroll listener asks the presenter for the next page near the end of the
 * list.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.daltetix.consultation.R
import com.daltetix.consultation.chat.ChatActivity
import com.daltetix.consultation.consultation.ConsultationType
import com.daltetix.consultation.consultation.filter.Filter
import java.util.LinkedList

class ConsultationListFragment : Fragment(), MedicineSearchView, ConsultationAdapter.ConsultationClickListener {

    private var presenter: ConsultationsPresenter? = null
    private var adapter: ConsultationAdapter? = null
    private var consultations: MutableList<Consultation> = LinkedList()
    private var snackbar: Snackbar? = null
    private var listener: FragmentListener? = null

    /**
     * Any failure to cast the host is rethrown as a ClassCastException whose message names the
     * host class, so the host must implement FragmentListener.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            listener = context as FragmentListener
        } catch (e: Exception) {
            throw ClassCastException(context.javaClass.simpleName + " must implement " + FragmentListener::class.java.simpleName)
        }

    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_filter_list, container, false)
        // A new presenter is built each time the view is created, so the one detached in
        // onDestroyView is not reused.
        presenter = ConsultationListPresenter2()
        return view
    }

    override fun isFilterUsed(): Boolean {
        return arguments!!.getBoolean("isFilterUsed")
    }

    override fun showNoResults() {
        listener!!.showNoResults()
    }

    override fun hideProgressBar() {
        view!!.findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
    }

    /**
     * Clearing snackbar makes showLoadMoreSnackbar build a new one against the next view instead
     * of the destroyed one.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        presenter!!.detach()
        snackbar = null
    }

    override fun onStart() {
        super.onStart()
        presenter!!.refresh()
    }

    /**
     * The adapter and the consultations field end up sharing the same list, so the addAll in
     * appendConsultations changes what the adapter shows.
     */
    override fun showConsultations(consultationsList: MutableList<Consultation>) {
        view!!.findViewById<RecyclerView>(R.id.consultations).visibility = View.VISIBLE
        view!!.findViewById<RecyclerView>(R.id.consultations).itemAnimator = DefaultItemAnimator()
        view!!.findViewById<RecyclerView>(R.id.consultations).layoutManager = LinearLayoutManager(context)
        // Later pages from appendConsultations are appended to this list.
        consultations = consultationsList
        adapter = ConsultationAdapter(this, consultationsList)
        view!!.findViewById<RecyclerView>(R.id.consultations).adapter = adapter
        // Each call adds the scroll listener again, so repeated calls register it more than once
        // on the same RecyclerView.
        view!!.findViewById<RecyclerView>(R.id.consultations).addOnScrollListener(scrollListener)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The "isFilterUsed" flag picks which argument exists: newInstanceByFilter stores a
        // Parcelable "filter", and newInstanceByType stores a Serializable "consultationType".
        if (arguments!!.getBoolean("isFilterUsed")) {
            presenter!!.attach(this, arguments!!.getParcelable<Parcelable>("filter") as Filter)
        } else {
            presenter!!.attachWithType(this, arguments!!.getSerializable("consultationType") as ConsultationType)
        }
    }

    // Requests the next page once the user scrolls down to the end of the list.
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // Only downward scrolls are checked. For example, 10 visible rows starting at position
            // 40 with 50 items in total gives 10 + 40 >= 50, so loadNextPage is requested.
            if (dy > 0) {
                val visibleItemCount = recyclerView.layoutManager!!.childCount
                val totalItemCount = recyclerView.layoutManager!!.itemCount
                if (visibleItemCount + (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() >= totalItemCount) {
                    presenter!!.loadNextPage()
                }
            }
        }
    }

    override fun showMessage(message: String) {
        AlertDialogHelper.showDialog(message, context!!)
    }

    override fun onConsultationSelected(consultation: Consultation) {
        ChatActivity.startChatActivity(context!!, consultation.consultationId!!)
    }

    override fun showApplyFilter() {
        listener!!.showApplyFilter()
    }

    override fun showError(throwable: Throwable) {
        ErrorMessageHandler.showError(throwable, context!!)
    }

    /**
     * The snackbar is built lazily once per view and reused on later calls.
     */
    override fun showLoadMoreSnackbar() {
        if (snackbar == null)
            snackbar = Snackbar.make(view!!.findViewById<RecyclerView>(R.id.consultations),
                    R.string.loadmore_consultations, Snackbar.LENGTH_SHORT)
        snackbar!!.show()
    }

    override fun dismissSnackbar() {
        if (snackbar != null && snackbar!!.isShown) snackbar!!.dismiss()
    }

    override fun appendConsultations(consultationsList: List<Consultation>) {
        // Needs showConsultations to have run first, because adapter is null until then.
        consultations.addAll(consultationsList)
        adapter!!.notifyDataSetChanged()
    }

    interface FragmentListener {
        fun showApplyFilter()
        fun showNoResults()
    }

    companion object {
        /**
         * Both factories set "isFilterUsed", which isFilterUsed and onViewCreated read with a
         * non-null assertion on arguments.
         */
        fun newInstanceByType(consultationType: ConsultationType): ConsultationListFragment {
            val bundle = Bundle()
            bundle.putSerializable("consultationType", consultationType)
            bundle.putBoolean("isFilterUsed", false)
            val consultationListFragment = ConsultationListFragment()
            consultationListFragment.arguments = bundle
            return consultationListFragment
        }

        fun newInstanceByFilter(filter: Filter): ConsultationListFragment {
            val bundle = Bundle()
            bundle.putParcelable("filter", filter)
            bundle.putBoolean("isFilterUsed", true)
            val consultationListFragment = ConsultationListFragment()
            consultationListFragment.arguments = bundle
            return consultationListFragment
        }
    }

}
