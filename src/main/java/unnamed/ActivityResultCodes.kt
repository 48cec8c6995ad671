package unnamed

/**
 * Request codes under which SelectPatientActivity opens the prescription writer, one per
 * ErxMovingState; a RESULT_OK under any of them closes the select-patient screen with that result.
 */
object ActivityResultCodes {
    const val WRITE_ERX_FROM_TEMPLATE = 6789
    const val WRITE_ERX_FROM_PRESCRIPTION = 7890
    const val WRITE_NEW_ERX = 8901
}
