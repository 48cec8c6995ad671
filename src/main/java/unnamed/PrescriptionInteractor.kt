package unnamed

import com.daltetix.consultation.rx.PrescriptionDetail
import io.reactivex.Single

/** Fetches one eRx of a conversation, for the chat's prescription rows (ChatMessagesPresenterImpl). */
interface PrescriptionInteractor {
    fun fetchPrescription(erxId: String, conversationId: String): Single<PrescriptionDetail>
}

/** GET ErxUrls.erxUrl (conversation id, eRx id), read as a PrescriptionDetail. */
class PrescriptionInteractorImpl : PrescriptionInteractor {
    override fun fetchPrescription(erxId: String, conversationId: String): Single<PrescriptionDetail> =
        Single.fromCallable {
            val url = String.format(ApiEndpoints.ErxUrls.erxUrl, conversationId, erxId)
            val body = ResponseBodyReader.instance.executeRequest(RequestFactory.INSTANCE.buildAuthGetRequest(url))
            GsonUtils.gson.fromJson(body, PrescriptionDetail::class.java)
        }
}
