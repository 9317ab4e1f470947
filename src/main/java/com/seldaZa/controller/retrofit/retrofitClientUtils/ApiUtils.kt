/*
 * Gathers the hosts the app talks to: a chapter API base, an owner API base, upload folders for
 * media, and a websocket address. The two service getters pair each base URL with its cached
 * Retrofit from RetrofitClient and create the ApiServiceInterface proxy. Callers pick a host by
 * choosing apiService or ownerApiService.
 */
package com.seldaZa.controller.retrofit.retrofitClientUtils

import com.seldaZa.controller.retrofit.retrofitInterface.ApiServiceInterface

class ApiUtils {
    companion object {
        /**
         * Read once when the companion is initialised; the system property overrides the default,
         * and setting it after that first use has no effect.
         */
        val BASE_URL: String = System.getProperty("seldaza.api.url", "https://chapter.portal.example/public/api/")

        /**
         * Private because only ownerApiService uses this host.
         */
        private val BASE_OWNER_URL: String = System.getProperty("seldaza.owner.url", "https://portal.example/api/")
        const val BASE_USER_IMAGE_URL =
            "https://chapter.portal.example/public/uploads/user/profile_image/"
        const val BASE_SOCIAL_MEDIA_URL = "https://chapter.portal.example/public/uploads/social/"
        const val BASE_DOCUMENT_URL = "https://chapter.portal.example/public/uploads/document/"
        const val BASE_DIRECTORY_URL = "https://chapter.portal.example/public/uploads/directory/"
        const val BASE_MESSAGE_URL = "https://chapter.portal.example/public/uploads/message/"
        const val BASE_EVENTS_URL = "https://chapter.portal.example/public/uploads/events/"
        const val BASE_NEWS_TICKER_URL = "https://chapter.portal.example/public/uploads/news/"
        const val BASE_NEWS_TICKER_SHARE_URL = "https://chapter.portal.example/public/news-pdf/"
        const val BASE_EVENT_SHARE_URL = "https://chapter.portal.example/public/event-pdf/"
        const val BASE_CHAT_IMAGE_URL = "https://chapter.portal.example/public/uploads/user/chat/media/"
        /**
         * Partner images live on the owner host, matching VipPartnerServiceClass, which fetches
         * partners through ownerApiService.
         */
        const val BASE_VIP_PARTNER_URL="https://portal.example/uploads/partner/"
        const val BASE_GUEST_MESSAGE_URL="https://chapter.portal.example/public/uploads/guest-message/"
        const val BASE_GUEST_USER_URL="https://chapter.portal.example/public/uploads/guest-user/"
        const val BASE_OWNER_CONFIGURATION_URL="https://portal.example/uploads/helpline/"
        const val BASE_ADVERTISEMENT_URL="https://portal.example/uploads/adds/"
        val SINGELTON_WEBSOCKET_URL: String = System.getProperty("seldaza.socket.url", "ws://203.0.113.10:8104")
        /**
         * Creates a fresh service proxy on every access, but the Retrofit behind it is cached, so
         * the URL passed here matters only on the first call.
         */
        val apiService: ApiServiceInterface
            get() = RetrofitClient.getClient(BASE_URL)!!.create(ApiServiceInterface::class.java)

        val ownerApiService: ApiServiceInterface
            get() = RetrofitClient.getOwnerClient(BASE_OWNER_URL)!!.create(ApiServiceInterface::class.java)
    }
}
