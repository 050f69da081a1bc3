/*
 * Builds service interface implementations through the Retrofit instance it is given.
 */
package com.lanvilor.android.network.helpers

import retrofit2.Retrofit

class ServiceFactory internal constructor(private val retrofit: Retrofit) {
  fun <T> createService(serviceClass: Class<T>): T = retrofit.create(serviceClass)
}
