/*
 * Retrofit calls fetching all gallery albums of a company or a startup by id, each as one unpaged
 * list.
 */
package app.network.api2

import com.lanvilor.android.network.model.companies.gallery.GalleryAlbum
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Path

interface GalleryService {

    @GET("api/companies/{id}/galleries")
    fun getCompanyGalleries(@Path("id") id: Int): Single<List<GalleryAlbum>>

    @GET("api/startups/{id}/galleries")
    fun getStartupGalleries(@Path("id") id: Int): Single<List<GalleryAlbum>>
}
