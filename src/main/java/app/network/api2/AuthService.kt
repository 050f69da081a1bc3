/*
 * Retrofit calls for signing in with credentials, a demo account or LinkedIn, for refreshing and
 * ending a session, and for swapping a LinkedIn authorization code for a token. The credential,
 * demo and refresh calls each emit one AuthenticationResponse through an Observable, and the rest
 * use Single.
 */
package app.network.api2

import com.lanvilor.android.network.model.linkedinlogin.LinkedInAuthData
import com.lanvilor.android.network.model.login.AuthenticationRequest
import com.lanvilor.android.network.model.login.AuthenticationResponse
import com.lanvilor.android.network.model.logout.LogoutResponse
import io.reactivex.Observable
import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

interface AuthService {

    @POST("/oauth/token")
    fun login(@Body request: AuthenticationRequest): Observable<AuthenticationResponse>

    /**
     * A null token leaves the Authorization header out entirely.
     */
    @POST("/oauth/refresh")
    fun refreshToken(@Header("Authorization") token: String?): Observable<AuthenticationResponse>

    @POST("/oauth/demo")
    fun loginDemo(): Observable<AuthenticationResponse>

    /**
     * Returns the raw body unparsed, so the caller reads it itself.
     */
    @GET("/oauth/linkedin")
    fun loginWithLinkedIn(@Query("token") token: String?): Single<ResponseBody>

    @POST("api/logout")
    fun logout(@Query("device_token") deviceToken: String?): Single<LogoutResponse>

    /**
     * The path has no leading slash, so Retrofit resolves it beneath the base URL's path, while
     * slash-led paths start again from the host root. The fields go form-encoded, and null ones
     * are dropped.
     */
    @POST("accessToken")
    @FormUrlEncoded
    fun requestLinkedInAccessToken(@Field("client_id") clientId: String?,
                                   @Field("code") code: String?,
                                   @Field("redirect_uri") redirectUri: String?,
                                   @Field("client_secret") clientSecret: String?,
                                   @Field("grant_type") grantType: String?): Single<LinkedInAuthData>
}
