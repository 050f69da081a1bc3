/*
 * Retrofit call posting a password reset request as a JSON body and returning the server's reply
 * as one value.
 */
package app.network.api2

import com.lanvilor.android.network.model.passwordreset.ResetPasswordRequest
import com.lanvilor.android.network.model.passwordreset.ResetPasswordResponse
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.POST

interface PasswordResetService {

    @POST("/api/password-reset")
    fun resetPassword(@Body request: ResetPasswordRequest): Single<ResetPasswordResponse>
}
