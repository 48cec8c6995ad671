/*
 * Shows the details of a past prescription. The presenter takes this fragment as its view, is
 * attached once the layout exists and is asked to load. It then calls back the show and hide
 * methods to fill in or collapse each section. Ids and flags come from the fragment arguments and
 * from the hosting PrescriptionDetailActivity, so the fragment only works inside that activity.
 * Most callbacks find their views through view!!, so they must arrive between onViewCreated and
 * onDestroyView. A sent eRx comes back through finishWithErxId.
 */
package com.daltetix.consultation.rx.pastrx.pastrxdetail

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import com.daltetix.consultation.R
import com.daltetix.consultation.rx.PrescriptionDetail
import com.daltetix.consultation.rx.labs.LabTest
import com.daltetix.consultation.rx.medicine.Medicine

import unnamed.AnalyticsTracker
import unnamed.ErrorMessageHandler
import unnamed.LabTestAdapter2
import unnamed.MedicineAdapter
import unnamed.PrescriptionDetailView
import unnamed.PrescriptionPresenter

class PrescriptionDetailFragment : Fragment(), PrescriptionDetailView {

    /**
     * The presenter is built on first access, which is the attach call in onViewCreated. It is
     * held for the fragment's lifetime, not the view's.
     */
    private val presenter: PrescriptionPresenter by lazy { PrescriptionPresenter(this) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_past_rx_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter outlives the view, so a recreated view is attached again.
        presenter.attach(this)
        // The listener is bound even while the button may be hidden; showSendErx and hideSendErx
        // only switch its visibility.
        bindSendErxClick()
        // Loading comes after attach so the presenter's callbacks have a view to fill.
        presenter.loadPrescription()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This pairs with attach in onViewCreated. A view callback that reached the fragment after
        // this point would throw at view!!, since view is null by then.
        presenter.detach()
    }

    private fun bindSendErxClick() {
        view!!.findViewById<Button>(R.id.sendErx).setOnClickListener { sendPrescription() }
    }

    private fun sendPrescription() {
        // The analytics event is sent right after the submit call and does not depend on whether
        // the submit succeeds.
        presenter.submitPrescription()
        AnalyticsTracker.instance.trackEvent("eConsult eRx Doctors",
                "Prescription sent",
                "eConsult_Doctor_eRx_SendPrescription")
    }

    override fun showAgeGender(age: Int, value: String) {
        // The age_gender template gets the integer age first and then value, in that order.
        view!!.findViewById<TextView>(R.id.ageGender).text = String.format(getString(R.string.age_gender), age, value)
    }

    override fun showDate(date: String) {
        view!!.findViewById<TextView>(R.id.date).text = date
    }

    override fun showName(name: String) {
        view!!.findViewById<TextView>(R.id.name).text = name
    }

    override fun showAddress(address: String) {
        view!!.findViewById<TextView>(R.id.addressValue).text = address
    }

    override fun showPhone(phoneNumber: String) {
        view!!.findViewById<TextView>(R.id.phoneValue).text = phoneNumber
    }

    override fun showDiagnosis(diagnosis: String?) {
        // The name is made visible again here, but the label and divider that hideDiagnosis also
        // hid stay gone. A null diagnosis leaves the text empty.
        view!!.findViewById<TextView>(R.id.diagnosis_name).visibility = View.VISIBLE
        view!!.findViewById<TextView>(R.id.diagnosis_name).text = diagnosis
    }

    override fun showHopi(hopi: String) {
        view!!.findViewById<TextView>(R.id.hopiValue).text = hopi
    }

    override fun showMedicines(medicines: List<Medicine>, isEditable: Boolean) {
        // Each call builds a new adapter, so the list is replaced rather than extended.
        val dataAdapter = MedicineAdapter(medicines, isEditable)

        val linearLayoutManager = LinearLayoutManager(activity)
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        // Auto-measure lets the list size itself to its content inside the page's scroll
        // container.
        linearLayoutManager.isAutoMeasureEnabled = true

        view!!.findViewById<RecyclerView>(R.id.medicineList).apply {
            layoutManager = linearLayoutManager
            setHasFixedSize(true)
            // With nested scrolling off, the outer scroll view moves the whole page instead of the
            // list scrolling on its own.
            isNestedScrollingEnabled = false
            adapter = dataAdapter
        }
    }

    override fun showAdvice(instructions: String) {
        view!!.findViewById<TextView>(R.id.adviceValue).text = instructions
    }

    override fun showDoctorDegrees(degrees: String) {
        // Degrees go on a new line after the existing text, so showDoctorName must run first.
        // Running it later would overwrite the degrees, and repeated calls append the degrees
        // again.
        view!!.findViewById<TextView>(R.id.doctorName).append("\n")
        view!!.findViewById<TextView>(R.id.doctorName).append(degrees)
    }

    override fun showDoctorName(name: String) {
        view!!.findViewById<TextView>(R.id.doctorName).text = name
    }

    override fun showReferenceNumber(referenceNumber: String) {
        view!!.findViewById<TextView>(R.id.referenceNumber).text = referenceNumber
    }

    override fun showSendErx() {
        view!!.findViewById<Button>(R.id.sendErx).visibility = View.VISIBLE
    }

    override fun hideHopi() {
        view!!.findViewById<TextView>(R.id.hopiValue).visibility = View.GONE
        // Both the value and its label are hidden, so no empty heading is left behind.
        view!!.findViewById<TextView>(R.id.input_hopi).visibility = View.GONE
    }

    override fun hideDiagnosis() {
        view!!.findViewById<TextView>(R.id.diagnosis_label).visibility = View.GONE
        view!!.findViewById<TextView>(R.id.diagnosis_name).visibility = View.GONE
        view!!.findViewById<View>(R.id.diagnosis_divider).visibility = View.GONE
    }

    override fun getConversationId(): String {
        // This throws if the fragment was created without arguments or without a "conversation_id"
        // string.
        return arguments!!.getString("conversation_id")!!
    }

    override fun hideSendErx() {
        view!!.findViewById<Button>(R.id.sendErx).visibility = View.GONE
    }

    override fun hidePhone() {
        view!!.findViewById<TextView>(R.id.phone).visibility = View.GONE
    }

    override fun hideDisclaimer() {
        view!!.findViewById<TextView>(R.id.disclaimer).visibility = View.GONE
    }

    override fun hideMedicines() {
        view!!.findViewById<TextView>(R.id.prescribedMedicinesLabel).visibility = View.GONE
        view!!.findViewById<RecyclerView>(R.id.medicineList).visibility = View.GONE
        view!!.findViewById<View>(R.id.medicineDivider).visibility = View.GONE
    }

    override fun hideAddress() {
        view!!.findViewById<TextView>(R.id.address).visibility = View.GONE
    }

    override fun hideLabs() {
        view!!.findViewById<TextView>(R.id.prescribedLabsLabel).visibility = View.GONE
        view!!.findViewById<RecyclerView>(R.id.labsList).visibility = View.GONE
        view!!.findViewById<View>(R.id.labsDivider).visibility = View.GONE
    }

    override fun hideAdvice() {
        view!!.findViewById<LinearLayout>(R.id.adviceContainer).visibility = View.GONE
    }

    override fun hideReferenceNumber() {
        view!!.findViewById<TextView>(R.id.referenceNumber).visibility = View.GONE
        view!!.findViewById<TextView>(R.id.ref).visibility = View.GONE
    }

    override fun showDisclaimer(disclaimer: String) {
        // The plain text is wrapped without adding any spans.
        view!!.findViewById<TextView>(R.id.disclaimer).text = SpannableString(disclaimer)
    }

    override fun showProgress() {
        view!!.findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
    }

    override fun hideProgress() {
        view!!.findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
    }

    override fun hideSignature() {
        view!!.findViewById<ImageView>(R.id.signature).visibility = View.GONE
    }

    override fun loadSignature(signature: String) {
        val requestOptions = RequestOptions()
                .centerCrop()
        // Glide.with(this) ties the request to this fragment's lifecycle, so it stops when the
        // fragment does.
        val requestBuilder = Glide.with(this).asDrawable()
        requestBuilder.load(signature)
        // centerCrop scales the signature to fill the ImageView and crops whatever overflows.
        requestBuilder.apply(requestOptions).into(view!!.findViewById<ImageView>(R.id.signature))
    }

    /**
     * This method and the two follow-up methods below all write the same TextView, so whichever
     * the presenter calls last wins.
     */
    override fun showFollowUp(time: Int, unit: String) {
        view!!.findViewById<TextView>(R.id.followUp).text = String.format(getString(R.string.follow_up), time, unit)
    }

    override fun showFollowUpWithSpeciality(name: String) {
        view!!.findViewById<TextView>(R.id.followUp).text = String.format(getString(R.string.follow_with_speciality), name)
    }

    override fun showFollowUpDetails(time: Int, unit: String, name: String) {
        view!!.findViewById<TextView>(R.id.followUp).text = String.format(getString(R.string.follow_up_with_speciality), time, unit, name)
    }

    /**
     * This casts the host to PrescriptionDetailActivity, so any other host throws
     * ClassCastException here and in the getters below.
     */
    override fun isReadOnly(): Boolean {
        return (activity as PrescriptionDetailActivity).shouldShowSendButton()
    }

    override fun showError(throwable: Throwable) {
        ErrorMessageHandler.showError(throwable, context!!)
    }

    override fun showLabTests(labTests: MutableList<LabTest>) {
        // Tapping a test does nothing on this screen, so the list is only for display.
        val dataAdapter = LabTestAdapter2(labTests, object : LabTestAdapter2.OnTestSelectedListener {
            override fun onTestSelected(position: Int) {}
        })

        val linearLayoutManager = LinearLayoutManager(activity)
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        // The lab list uses the same layout settings as the medicine list so both grow inside the
        // page scroll.
        linearLayoutManager.isAutoMeasureEnabled = true

        view!!.findViewById<RecyclerView>(R.id.labsList).apply {
            layoutManager = linearLayoutManager
            setHasFixedSize(true)
            isNestedScrollingEnabled = false
            adapter = dataAdapter
        }
    }

    override fun showLabsCount(labsCount: Int) {
        // The prescribed_lab_tests template gets the count, for example 3 for three tests.
        view!!.findViewById<TextView>(R.id.prescribedLabsLabel).text = String.format(getString(R.string.prescribed_lab_tests), labsCount)
    }

    override fun showPastErxContainer() {
        // The container is revealed only when the presenter calls this, so the details stay hidden
        // until then.
        view!!.findViewById<NestedScrollView>(R.id.pastErxContainer).visibility = View.VISIBLE
    }

    override fun getPrescriptionId(): String {
        return (activity as PrescriptionDetailActivity).erxId
    }

    override fun getPrescriptionDetail(): PrescriptionDetail? {
        return (activity as PrescriptionDetailActivity).prescriptionDetail
    }

    override fun isEditable(): Boolean {
        // This uses showsSendButton, while isReadOnly above uses shouldShowSendButton. The two
        // flags come from different activity methods.
        return (activity as PrescriptionDetailActivity).showsSendButton()
    }

    override fun showPrescribedMedicinesCount(prescribedMedicineCount: Int) {
        view!!.findViewById<TextView>(R.id.prescribedMedicinesLabel).text = String.format(getString(R.string.prescribed_medicines), prescribedMedicineCount)
    }

    override fun finishWithErxId(erxId: Int) {
        val intent = Intent()
        // The caller reads the new id back from the "Erx_id" integer extra together with
        // RESULT_OK.
        intent.putExtra("Erx_id", erxId)
        // Through the safe call, nothing happens if the fragment is no longer attached to an
        // activity.
        activity?.setResult(Activity.RESULT_OK, intent)
        activity?.finish()
    }
}
