package unnamed

import com.daltetix.consultation.chat.selectPatient.dataModel.PatientApiResponse
import com.daltetix.consultation.chat.selectPatient.deserializer.PatientApiResponseDeserializer
import com.daltetix.consultation.network.RetrofitHandler

/**
 * The select-patient service, on a Retrofit whose Gson reads PatientApiResponse with
 * PatientApiResponseDeserializer (a patient list mixes headings and patients).
 */
object PatientApiClient {
    val service: SelectPatientApi by lazy {
        RetrofitHandler.createRetrofit(PatientApiResponse::class.java, PatientApiResponseDeserializer())
            .create(SelectPatientApi::class.java)
    }
}
