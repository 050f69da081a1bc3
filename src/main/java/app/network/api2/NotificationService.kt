/*
 * Retrofit calls for a paged list of notifications and for the indicator reply, which is fetched
 * separately with no parameters.
 */
package app.network.api2

import com.lanvilor.android.network.model.notifications.NotificationsIndicatorResponse
import com.lanvilor.android.network.model.notifications.NotificationsResponse
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query

interface NotificationService {

    @GET("api/notifications")
    fun getNotifications(@Query("page") page: Int?): Single<NotificationsResponse>

    @GET("api/notifications/indicator")
    fun getNotificationsIndicator(): Single<NotificationsIndicatorResponse>
}
