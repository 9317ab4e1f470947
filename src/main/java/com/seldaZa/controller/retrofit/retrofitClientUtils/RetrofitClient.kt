/*
 * Keeps two lazily built Retrofit instances in companion state, one for the chapter API and one
 * for the owner API. Each uses a 60-second connect and write timeout and an 80-second read
 * timeout. ApiUtils supplies their base URLs.
 */
package com.seldaZa.controller.retrofit.retrofitClientUtils

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitClient {
    companion object {
        private var retrofit: Retrofit? = null
        private val retrofitNotification: Retrofit? = null
        private val m_client: OkHttpClient? = null
        private var mRetrofitOwner: Retrofit? = null

        /**
         * The baseUrl argument is used only when the instance is first built; later calls return
         * the cached Retrofit whatever URL they pass.
         */
        fun getClient(baseUrl: String): Retrofit? {
            if (retrofit == null) {
                val client = OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(80, TimeUnit.SECONDS)
                    .build()
                retrofit = Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
            }
            return retrofit
        }

        /**
         * Cached separately from getClient, so the owner host and the chapter host never share a
         * Retrofit instance.
         */
        fun getOwnerClient(baseUrl: String): Retrofit? {
            if (mRetrofitOwner == null) {
                val client = OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(80, TimeUnit.SECONDS)

                    .build()
                mRetrofitOwner = Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
            }
            return mRetrofitOwner
        }
    }
}
