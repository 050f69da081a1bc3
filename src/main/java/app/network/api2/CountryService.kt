/*
 * Retrofit call fetching the whole country list in one unpaged request.
 */
package app.network.api2

import com.lanvilor.android.network.model.country.Country
import io.reactivex.Single
import retrofit2.http.GET

interface CountryService {

    @GET("api/countries")
    fun getCountries(): Single<List<Country>>
}
