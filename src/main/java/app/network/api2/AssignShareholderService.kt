/*
 * Retrofit calls that ask the server to make the user a shareholder or an investor, both through
 * one endpoint and reply type.
 */
package app.network.api2

import com.lanvilor.android.network.model.assigninvestor.AssignAsInvestorRequest
import com.lanvilor.android.network.model.assignshareholder.AssignAsShareholderRequest
import com.lanvilor.android.network.model.assignshareholder.AssignAsShareholderResponse
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.POST

interface AssignShareholderService {

    @POST("api/shareholders")
    fun assignAsShareholder(@Body request: AssignAsShareholderRequest): Single<AssignAsShareholderResponse>

    /**
     * Shares the POST path and reply type with assignAsShareholder; only the request body's type
     * tells the two apart.
     */
    @POST("api/shareholders")
    fun assignAsInvestor(@Body request: AssignAsInvestorRequest): Single<AssignAsShareholderResponse>
}
