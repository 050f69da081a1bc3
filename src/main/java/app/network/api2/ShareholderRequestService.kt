/*
 * Retrofit calls for the user's shareholder requests: listing them by status, cancelling one,
 * activating one and asking for the activation code again. Cancel takes a Long id, unlike the Int
 * ids the other services use.
 */
package app.network.api2

import com.lanvilor.android.network.model.requests.ActivateRequest
import com.lanvilor.android.network.model.requests.ActivateRequestResponse
import com.lanvilor.android.network.model.requests.CancelRequestResponse
import com.lanvilor.android.network.model.requests.RequestsResponse
import com.lanvilor.android.network.model.requests.ResendActivationCodeRequest
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface ShareholderRequestService {

    /**
     * statuses is a non-null Set, so each status is sent once as status[]; an empty set adds no
     * status parameter.
     */
    @GET("/api/shareholders/user/requests")
    fun getShareholderRequests(@Query("page") page: Int?,
                               @Query("search") search: String?,
                               @Query("status[]") statuses: Set<String>): Single<RequestsResponse>

    @DELETE("/api/shareholders/{id}")
    fun cancelRequest(@Path("id") id: Long): Single<CancelRequestResponse>

    @POST("/api/shareholders/activate")
    fun activateShareholder(@Body body: ActivateRequest): Single<ActivateRequestResponse>

    /**
     * The reply is read as a plain list of strings rather than a dedicated response type.
     */
    @POST("/api/shareholders/resend-code")
    fun resendActivationCode(@Body body: ResendActivationCodeRequest): Single<List<String>>
}
