/*
 * Retrofit calls fetching the terms and the privacy policy, both parsed into the same reply type.
 */
package app.network.api2

import com.lanvilor.android.network.model.termsandconditions.PoliciesResponse
import io.reactivex.Single
import retrofit2.http.GET

interface PolicyService {

    @GET("api/static/terms")
    fun getTermsAndConditions(): Single<PoliciesResponse>

    @GET("api/static/privacy_policy")
    fun getPrivacyPolicy(): Single<PoliciesResponse>
}
