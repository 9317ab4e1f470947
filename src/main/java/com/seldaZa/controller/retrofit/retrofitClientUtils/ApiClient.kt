/*
 * Builds one Retrofit instance per ApiClient object on the first read of client, pointed at
 * ApiUtils.BASE_URL with a Gson converter and two-minute connect, read and write timeouts. It is
 * separate from RetrofitClient's cached clients, which use shorter timeouts, so calls made through
 * it do not share their configuration.
 */
package com.seldaZa.controller.retrofit.retrofitClientUtils

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class ApiClient {
    private var retrofit: Retrofit? = null

    private fun okHttpClient(): OkHttpClient.Builder {
        val okHttpClient = OkHttpClient.Builder()
        okHttpClient.connectTimeout(2, TimeUnit.MINUTES)
        okHttpClient.readTimeout(2, TimeUnit.MINUTES)
        okHttpClient.writeTimeout(2, TimeUnit.MINUTES)
        return okHttpClient
    }

    internal val client: Retrofit
        get() {
            if (retrofit == null) {
                retrofit = Retrofit.Builder()
                    .baseUrl(ApiUtils.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(okHttpClient().build())
                    .build()
            }
            return retrofit!!
        }
}
