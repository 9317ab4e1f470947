/*
 * Holds the relative endpoint paths that the Retrofit service interface joins to a base URL, as
 * plain string constants with no behaviour. No path has a leading slash, so Retrofit resolves each
 * one under the base URL's own path: "login" sent against ApiUtils.BASE_URL keeps the
 * "/public/api/" segment, whereas "/login" would replace it. Which host a path reaches depends on
 * the client it is sent through, not on this class.
 */
package com.seldaZa.controller.retrofit.parametersConstants

class ApiConstant {
    companion object {
        const val LOGIN_API = "login"
        const val SIGN_UP_API = "register"
        const val FORGOT_PASSWORD_API = "forget-password"
        const val LOGOUT_API = "logout"
        const val DONATION_API_NEW = "donation-links"
        const val ALPHA_LINKS_API = "getAlphaLinks"
        const val CONTACT_US = "contact/store"
        const val CONTACT_US_FOR_HOME = "user-contact/store"
        const val GUEST_FCM_TOKEN = "register-guest"
        const val GUEST_MESSAGE_LIST = "guest-message/list"
        const val GUEST_MESSAGE_DETAIL = "guest-message"

        const val HOME_API = "user/get"
        const val UPDATE_PROFILE = "user/update"
        const val CHANGE_PASSWORD_API = "user/update/password"
        const val DELETE_ACCOUNT = "delete_request"
        const val SOCIAL = "social"
        const val DOCUMENT = "documents"
        const val DIRECTORIES_API = "getDirectories"
        const val MESSAGE_ALERT_API = "message/list"
        const val MESSAGE_ALERT_DETAIL_API = "message"
        const val NEWS_TICKER_LIST = "news/list"
        const val NOTIFICATION = "notify"
        const val EVENTS = "events"
        const val EVENT_DETAIL = "event"
        const val EVENT_ATTEND = "event/attend"
        const val IS_EVENT_ATTENDED = "event/attended"
        const val EVENT_ATTENDIES = "event/attendies"
        const val CHAT = "user/chat"
        const val CHAT_UPLOAD_MEDIA = "user/chat/upload-media"
        const val RECENT_CHAT_LIST = "user/chat/receiver/reply/list"
        const val CHAT_REPLY_LIST = "user/chat/reply"
        const val ONE_TO_ONE_CHAT = "user/chat/receiver/reply"
        const val MARK_READ_CHAT = "user/chat/reply/read"
        /**
         * Same path as HOME_API, so the two constants produce identical requests.
         */
        const val OTHER_USER_PROFILE = "user/get"
        const val VIP_PARTNER = "partner/list"
        const val DONATION_LIST_API = "donations"
        const val GUEST_FEATURES="guest-users/list"


        /**
         * GET_CONFIGURATION and GET_OWNER_CONFIGURATION hold the same path, so they reach
         * different endpoints only when sent through clients with different base URLs.
         */
        const val GET_CONFIGURATION = "configuration"
        const val GET_OWNER_CONFIGURATION = "configuration"
        const val GET_DOCUMENT_BY_ID = "document"
        const val NEWS_TICKER_DETAIL="news"
        const val ADVERTISEMENT_API = "adds"
        const val DONATION_API = "charge-donation"
        /**
         * Scheme word for an Authorization header value, which takes the form "Bearer <token>"
         * with one space between them.
         */
        const val BEARER_TOKEN = "Bearer"
        const val DOCUMENT_CATEGORIES = "document/categories"
    }
}
