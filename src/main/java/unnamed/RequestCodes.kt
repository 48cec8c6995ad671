package unnamed

/**
 * Request codes of the screens started for a result, in each form its callers use (object
 * members, INSTANCE getters, a Companion, DOCUMENT_REQUEST.value). Written from its callers.
 */
object RequestCodes {
    const val prescriptionRequestCode = 4001
    const val erxRequestCode = 4002
    const val templateRequestCode = 4003
    const val editTemplateRequestCode = 4004
    const val createTemplateRequestCode = 4005

    fun getPrescriptionCode(): Int = prescriptionRequestCode
    fun getEditTemplateCode(): Int = editTemplateRequestCode
    fun getCreateTemplateCode(): Int = createTemplateRequestCode

    /** The eRx writer's result, which the chat forwards to its fragment (ErxTemplateListing.startForConversation). */
    object DOCUMENT_REQUEST {
        const val value = prescriptionRequestCode
    }

    object Companion {
        fun getEditTemplateRequestCode(): Int = editTemplateRequestCode
        fun getNewTemplateRequestCode(): Int = createTemplateRequestCode
    }
}
