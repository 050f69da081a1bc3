/*
 * Retrofit call registering a push token. The Completable signals only success or failure, and
 * null arguments are left out of the query.
 */
package app.network.api2

import io.reactivex.Completable
import retrofit2.http.POST
import retrofit2.http.Query

interface PushService {

    @POST("api/push/register")
    fun registerPushToken(@Query("system") system: String?,
                          @Query("token") deviceToken: String?,
                          @Query("language") language: String?): Completable
}
