/*
 * Retrofit calls fetching the employees of a fund manager, startup or company by id, each as one
 * unpaged list of groups.
 */
package app.network.api2

import com.lanvilor.android.network.model.companies.EmployeeGroup
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Path

interface EmployeeService {

    @GET("/api/funds-managers/{id}/employees")
    fun getFundManagerEmployees(@Path("id") id: Int): Single<List<EmployeeGroup>>

    @GET("/api/startups/{id}/employees")
    fun getStartupEmployees(@Path("id") id: Int): Single<List<EmployeeGroup>>

    @GET("api/companies/{id}/employees")
    fun getCompanyEmployees(@Path("id") id: Int): Single<List<EmployeeGroup>>
}
