/*
 * Retrofit calls for signing up with a form or with LinkedIn. Both post to the same path and get
 * the same reply type; only the request body's type tells them apart.
 */
package app.network.api2

import com.lanvilor.android.network.model.register.LinkedInRegistrationRequest
import com.lanvilor.android.network.model.register.RegistrationRequest
import com.lanvilor.android.network.model.register.RegistrationResponse
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.POST

interface RegistrationService {

    @POST("/api/register")
    fun register(@Body request: RegistrationRequest): Single<RegistrationResponse>

    @POST("/api/register")
    fun registerWithLinkedIn(@Body request: LinkedInRegistrationRequest): Single<RegistrationResponse>
}
