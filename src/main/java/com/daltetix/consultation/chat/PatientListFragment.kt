/*
 * Displays the patients of one conversation in a vertical list and relays edits between that list,
 * a presenter and the hosting activity. Once the view exists, the fragment attaches itself to the
 * presenter and asks it to fetch patients. The presenter answers through showPatients,
 * showProgress, hideProgress and showError. Row saves travel from the adapter to the presenter,
 * patient updates go on to the activity, and the presenter is detached when the view is destroyed.
 */
package com.daltetix.consultation.chat

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.daltetix.consultation.R
import com.daltetix.consultation.entities.PatientDetails
import unnamed.ErrorMessageHandler
import unnamed.PatientAdapter
import unnamed.PatientListPresenter
import unnamed.PatientListView

internal class PatientListFragment : Fragment(), PatientListView,
  PatientAdapter.PatientSaveListener {

  private var listener: PatientUpdateListener? = null
  private val presenter by lazy { PatientListPresenter() }


  override fun onAttach(context: Context) {
    super.onAttach(context)
    try {
      // The context is cast to PatientListActivity; if the cast fails, the exception is rethrown
      // as a ClassCastException naming the host class and PatientUpdateListener.
      listener = context as PatientListActivity?
    } catch (e: Exception) {
      val sb = StringBuilder(3).append(context.javaClass.simpleName)
          .append(" must implement ")
      throw ClassCastException(sb.append(PatientUpdateListener::class.java.simpleName).toString())

    }

  }

  /**
   * Both progress methods assert a live view, so they only work between onCreateView and
   * onDestroyView.
   */
  override fun hideProgress() {
    view!!.findViewById<ProgressBar>(R.id.progress)!!.visibility = View.GONE
  }

  override fun showProgress() {
    view!!.findViewById<ProgressBar>(R.id.progress)!!.visibility = View.VISIBLE
  }


  override fun onSave(position: Int, patientDetails: PatientDetails) {
    presenter.savePatient(position, patientDetails)
  }

  override fun showError(throwable: Throwable) {
    ErrorMessageHandler.showError(throwable, context!!)
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {

    super.onCreateView(inflater, container, savedInstanceState)
    return inflater.inflate(R.layout.fragment_patient_list, container, false)
  }

  override fun onDestroyView() {
    super.onDestroyView()
    presenter.detachView()
  }

  /**
   * Each call builds a fresh layout manager and adapter, so a second call replaces the whole list
   * rather than merging rows into it.
   */
  override fun showPatients(patientViewModels: List<PatientViewModel>) {
    val adapter: PatientAdapter
    val manager = LinearLayoutManager(context)
    manager.orientation = LinearLayoutManager.VERTICAL

    val list = view!!.findViewById<RecyclerView>(R.id.list)!!
    list.layoutManager = manager
    list.isNestedScrollingEnabled = false
    list.setHasFixedSize(true)
    adapter = PatientAdapter(patientViewModels, this)
    list.adapter = adapter
  }

  override fun onPatientUpdated(model: UpdatePatientModel) {
    // This asserts a listener, which is only set in onAttach, so it fails on a fragment that was
    // never attached.
    listener!!.onPatientUpdated(model)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // The view must be attached before fetching, because the fetch reports its results back
    // through this view.
    presenter.attachView(this)
    presenter.fetchPatients()
  }

  interface PatientUpdateListener {
    fun onPatientUpdated(model: UpdatePatientModel)
  }

  override fun getConversationId(): String {
    // Reads the id stored by newInstance and falls back to an empty string when the key is absent;
    // because it asserts that arguments exist, a fragment built without newInstance fails here.
    return arguments!!.getString(ARG_CONVERSATION_ID, "")!!
  }


  companion object {

    private const val ARG_CONVERSATION_ID = "conversation_id"

    fun newInstance(conversationId: String): PatientListFragment {
      val fragment = PatientListFragment()
      val args = Bundle()
      args.putString(ARG_CONVERSATION_ID, conversationId)
      fragment.arguments = args
      return fragment
    }
  }
}
