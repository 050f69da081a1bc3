package app.network.api2

import com.lanvilor.android.network.model.accountmerging.linkedin.ConnectWithLinkedinRequest
import com.lanvilor.android.network.model.userdata.ChangeEmailRequest
import com.lanvilor.android.network.model.userdata.ChangePasswordRequest
import com.lanvilor.android.network.model.userdata.ChangeUserDataResponse
import com.lanvilor.android.network.model.userdata.ChangeUsernameRequest
import com.lanvilor.android.network.model.userdata.SetPasswordRequest
import com.lanvilor.android.network.model.userdata.UserData
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * All paths start with "/", so Retrofit resolves them from the host root of the base URL and drops
 * any path the base URL carries. appendManually and the three change calls return
 * ChangeUserDataResponse. appendLinkedin and removeLinkedin use Single<Unit> and expect no data back.
 */
interface AccountApi {

    /**
     * Retrieves currently logged in [UserData].
     */
    @GET("/api/users/me")
    fun getCurrentUser(): Single<UserData>

    /**
     * Changes logged in [UserData] username and returns updated [ChangeUserDataResponse].
     */
    @POST("/api/users/username-change")
    fun changeUsername(@Body request: ChangeUsernameRequest): Single<ChangeUserDataResponse>

    /**
     * Changes logged in [UserData] email and returns updated [ChangeUserDataResponse].
     */
    @POST("/api/users/email-change")
    fun changeEmail(@Body request: ChangeEmailRequest): Single<ChangeUserDataResponse>

    /**
     * Changes logged in [UserData] password and returns updated [ChangeUserDataResponse].
     */
    @POST("/api/users/password-change")
    fun changePassword(@Body request: ChangePasswordRequest): Single<ChangeUserDataResponse>

    /**
     * Append own (external) user account
     */
    @POST("/api/linkedin-append")
    fun appendLinkedin(@Body request: ConnectWithLinkedinRequest): Single<Unit>

    /**
     * Append own (external) user account
     */
    @POST("/api/manual-append")
    fun appendManually(@Body request: SetPasswordRequest): Single<ChangeUserDataResponse>

    /**
     * Removes linked LinkedIn account and returns no data.
     */
    @DELETE("/api/linkedin-remove")
    fun removeLinkedin(): Single<Unit>

}
