/*
 * Lists the form-field, query and header names sent with API requests, as string constants with no
 * behaviour. Several names share one value: NAME and CONTACT_USERNAME are both "name", and ID,
 * CHAT_ID and USER_ID are all "id". Changing a value here therefore changes every request that
 * uses any of its aliases.
 */
package com.seldaZa.controller.retrofit.parametersConstants

class ApiParameters {
    companion object {

        const val RESPONSE = "LoginResponse"
        const val NAME = "name"
        const val SEARCH = "search"
        const val EMAIL = "email"
        const val PASSWORD = "password"
        const val CONFIRM_PASSWORD = "password_confirmation"
        const val DEVICE_TOKEN = "device_token"
        const val DEVICE_TYPE = "device_type"
        const val APLHA_ID = "alpha_id"
        const val CONTACT_USERNAME = "name"
        const val CONTACT_PHONE = "phone"
        const val CONTACT_EMAIL = "email"
        const val LOGIN_PASSWORD = "password"
        const val MESSAGE_ID = "message_id"
        const val MESSAGE = "message"
        const val CONTACT_MESSAGE = "message"
        const val IS_READ = "is_read"
        const val REPLY_COUNT = "reply_count"
        const val EVENT_ID = "event_id"
        const val ORDER_BY = "order_by"
        const val PAGE = "page"
        const val USERID = "user_id"
        const val REPLY_ID = "reply_id"
        const val TYPE = "type"
        const val ADVERTISEMENT_KEY = "key"
        const val SENDER_ID = "sender_id"
        const val SENDER_NAME = "sender_name"
        const val SENDER_IMAGE = "sender_image"
        const val RECEIVER_ID = "receiver_id"
        const val RECEIEVER_NAME = "receiver_name"
        const val RECEIEVER_IMAGE = "receiver_image"
        const val CHAT_MESSAGE = "message"
        const val ATTACHMENT = "attachment"
        const val LOCAL_MESSAGE_ID = "local_message_id"
        const val UPLOADED_FILE_CHAT = "media"
        const val CHAT_ID = "id"
        const val ATTTACHMENT = "attachment"
        const val CHAT_TYPE = "type"
        /**
         * Header name rather than a body field; an authorization value goes under it, such as the
         * one VipPartnerServiceClass builds, "Bearer " followed by the stored token.
         */
        const val AUTHORIZATION_TOKEN = "Authorization"
        const val DELETE_ACCOUNT = "delete_request"
        const val ID = "id"
        const val C_PASSWORD = "c_password"
        const val DEVICE_ID ="device_id"
        const val NONCE ="nonce"
        const val USER_PASSWORD ="password"
        const val DOCUMENT_CATEGORY_ID ="category_id"
        /**
         * LIMIT and PAGE carry paging values that callers send as strings, as
         * VipPartnerServiceClass does with limit.toString() and page.toString().
         */
        const val LIMIT ="limit"
        const val CREATED_AT ="created_at"
        const val DATA ="data"
        const val USER_ID="id"
    }
}
