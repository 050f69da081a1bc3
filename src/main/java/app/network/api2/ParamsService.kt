/*
 * Retrofit call fetching a list of strings; its query string is fixed in the path.
 */
package app.network.api2

import io.reactivex.Single
import retrofit2.http.GET

interface ParamsService {

    @GET("/api/params?secret=YOUR_PARAMS_SECRET")
    fun getParams(): Single<List<String>>
}
