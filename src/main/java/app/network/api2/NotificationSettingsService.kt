/*
 * Retrofit calls that read the notification settings and write them back whole with PUT. The same
 * NotificationsSettings type is read and sent, so a fetched object can be edited and returned.
 */
package app.network.api2

import com.lanvilor.android.network.model.notificationsettings.NotificationsSettings
import com.lanvilor.android.network.model.notificationsettings.NotificationsSettingsResponse
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT

interface NotificationSettingsService {

    @GET("api/notification-settings")
    fun getNotificationSettings(): Single<NotificationsSettings>

    @PUT("api/notification-settings")
    fun updateNotificationSettings(@Body settings: NotificationsSettings): Single<NotificationsSettingsResponse>
}
