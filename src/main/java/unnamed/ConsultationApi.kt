package unnamed

import com.daltetix.consultation.consultation.UpcomingConsultationData
import com.daltetix.consultation.consultation.detail.ConsultationDetail
import com.daltetix.consultation.consultation.detail.UpdateConsultDialogData
import com.daltetix.consultation.network.model.ApiResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * Retrofit calls of the newer consultation screens (lists, upcoming calendar, detail). Paths are
 * relative to Endpoint.getBaseUrl(); see stubs/backend/API.md.
 */
interface ConsultationApi {

    @GET("doctor/consultations/past")
    suspend fun getPastConsultations(
        @Query("page") page: Int,
        @Query("per_page") pageSize: Int,
        @Query("search") search: String
    ): ApiResult<ApiResponse<UpcomingConsultationData>>

    @GET("doctor/consultations/bookmarked")
    suspend fun getBookmarkedConsultations(
        @Query("page") page: Int,
        @Query("per_page") pageSize: Int,
        @Query("search") search: String
    ): ApiResult<ApiResponse<UpcomingConsultationData>>

    /** The list screen's default ("ongoing") type: consultations under way, with search. */
    @GET("doctor/consultations/ongoing")
    suspend fun getUpcomingConsultations(
        @Query("page") page: Int,
        @Query("per_page") pageSize: Int,
        @Query("search") search: String
    ): ApiResult<ApiResponse<UpcomingConsultationData>>

    /** The calendar of days and the consultations of one day (date = a day's calendar_date). */
    @GET("doctor/consultations/upcoming")
    suspend fun getUpcomingConsultations(
        @Query("page") page: Int,
        @Query("per_page") pageSize: Int,
        @QueryMap filters: Map<String, String>,
        @Query("date") date: String?
    ): ApiResult<ApiResponse<UpcomingConsultationData>>

    @GET("doctor/consultations/{consultation_id}")
    suspend fun getConsultationDetail(
        @Path("consultation_id") consultationId: String
    ): ApiResult<ApiResponse<ConsultationDetail>>

    /** body: {"edit_parameter": "cancel" | "reschedule"}. */
    @POST("doctor/consultations/{consultation_id}")
    suspend fun updateConsultation(
        @Path("consultation_id") consultationId: String,
        @Body body: MutableMap<String, String>
    ): ApiResult<ApiResponse<UpdateConsultDialogData>>
}
