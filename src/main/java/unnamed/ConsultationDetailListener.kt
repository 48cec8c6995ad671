package unnamed

/** The host of ConsultationDetailFragment: told when a consultation action (cancel, reschedule) went through. */
interface ConsultationDetailListener {
    fun onConsultActionSuccess()
}
