/*
 * Declares the suspend endpoints that Retrofit turns into HTTP calls for a doctor's leaves and
 * weekly availability. Each result is typed as ApiResult around the server's ApiResponse envelope.
 * Leaves are listed, added and edited with string-pair bodies, and removed by an id placed in the
 * path; availability is read and saved as a whole.
 */
package unnamed

import com.daltetix.consultation.account.manageAvailability.AvailabilityRequestModel
import com.daltetix.consultation.account.manageAvailability.AvailabilityResponse
import com.daltetix.consultation.account.manageAvailability.SaveAvailabilityResponse
import com.daltetix.consultation.account.manageLeave.AddLeaveResponse
import com.daltetix.consultation.account.manageLeave.LeaveResponse
import com.daltetix.consultation.dialog.DialogData
import com.daltetix.consultation.network.model.ApiResponse
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/** Retrofit calls of the account screens: leaves and weekly availability. See stubs/backend/API.md. */
interface ProfileApi {

    @GET("doctor/leaves")
    suspend fun fetchLeaves(): ApiResult<ApiResponse<LeaveResponse>>

    /** body: start_time, end_time ("yyyy-MM-dd HH:mm"), all_day_flag, name, keep_leaves. */
    @POST("doctor/leaves")
    suspend fun addLeave(@Body params: HashMap<String, String>): ApiResult<ApiResponse<AddLeaveResponse>>

    /** body: leave_id, start_time, end_time, all_day_flag, name. */
    @POST("doctor/leaves/edit")
    suspend fun editLeave(@Body params: HashMap<String, String>): ApiResult<ApiResponse<AddLeaveResponse>>

    /**
     * The leave_id path segment is filled from leaveId, so "17" gives doctor/leaves/17.
     */
    @DELETE("doctor/leaves/{leave_id}")
    suspend fun removeLeave(@Path("leave_id") leaveId: String): ApiResult<ApiResponse<DialogData>>

    @GET("doctor/availability")
    suspend fun getAvailability(): ApiResult<ApiResponse<AvailabilityResponse>>

    /**
     * Posts to the same path that getAvailability reads, with the one request model as the body.
     */
    @POST("doctor/availability")
    suspend fun saveAvailability(@Body request: AvailabilityRequestModel): ApiResult<ApiResponse<SaveAvailabilityResponse>>
}
