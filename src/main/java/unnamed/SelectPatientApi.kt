/*
 * Declares suspend Retrofit endpoints on one conversation's patients, each keyed by the
 * conversation_id path segment. fetchPatients reads the list. Create, update and select each post
 * a map body of patient data and get a Heading back inside the ApiResponse envelope, so they
 * differ only in path.
 */
package unnamed

import com.daltetix.consultation.chat.selectPatient.dataModel.Heading
import com.daltetix.consultation.chat.selectPatient.dataModel.PatientApiResponse
import com.daltetix.consultation.chat.selectPatient.dataModel.PatientRawBody
import com.daltetix.consultation.network.model.ApiResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/** Retrofit calls of the select-patient screen. Bodies are {"patient": {id, name, age, gender}}. */
interface SelectPatientApi {

    @GET("doctor/conversations/{conversation_id}/patients")
    suspend fun fetchPatients(@Path("conversation_id") conversationId: String): ApiResult<ApiResponse<PatientApiResponse>>

    /**
     * The body parameter comes before the path parameter, which Retrofit allows because it matches
     * parameters by annotation, not by order.
     */
    @POST("doctor/conversations/{conversation_id}/patients")
    suspend fun createPatient(
        @Body body: HashMap<String, PatientRawBody>,
        @Path("conversation_id") conversationId: String
    ): ApiResult<ApiResponse<Heading>>

    @POST("doctor/conversations/{conversation_id}/patients/update")
    suspend fun updatePatient(
        @Body body: HashMap<String, PatientRawBody>,
        @Path("conversation_id") conversationId: String
    ): ApiResult<ApiResponse<Heading>>

    @POST("doctor/conversations/{conversation_id}/patients/select")
    suspend fun selectPatient(
        @Body body: HashMap<String, PatientRawBody>,
        @Path("conversation_id") conversationId: String
    ): ApiResult<ApiResponse<Heading>>
}
