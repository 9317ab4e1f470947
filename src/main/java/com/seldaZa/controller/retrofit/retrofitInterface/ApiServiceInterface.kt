/*
 * Declares the Retrofit endpoints that the service classes call, each returning a Call that the
 * caller enqueues. Paths come from ApiConstant and most field and query names from ApiParameters,
 * though several multipart part names are written as literals. The annotations pick the encoding:
 * @FormUrlEncoded with @Field for form posts, @Multipart with @Part for uploads, and @Query for
 * GET parameters. Paging endpoints take limit, page and search as strings, not numbers. Sign-in,
 * guest, contact-us and owner-configuration calls carry no Authorization header, and the two owner
 * list calls send the key as a query beside the token.
 */
package com.seldaZa.controller.retrofit.retrofitInterface

import com.seldaZa.controller.retrofit.parametersConstants.ApiConstant
import com.seldaZa.controller.retrofit.parametersConstants.ApiParameters
import com.seldaZa.controller.retrofit.retrofitModel.advertisement.AdvertisementResponse
import com.seldaZa.controller.retrofit.retrofitModel.chat.groupChat.chat.GroupChatResponse
import com.seldaZa.controller.retrofit.retrofitModel.chat.groupChat.galllery.AttachmentsResponse
import com.seldaZa.controller.retrofit.retrofitModel.chat.groupChat.replies.RepliesResponse
import com.seldaZa.controller.retrofit.retrofitModel.chat.oneToOneChat.RecentChatResponse
import com.seldaZa.controller.retrofit.retrofitModel.chat.oneToOneChat.markRead.MarkReadResponse
import com.seldaZa.controller.retrofit.retrofitModel.chat.oneToOneChat.oneToOneChat.OneToOneResponse
import com.seldaZa.controller.retrofit.retrofitModel.chat.uploadMedia.UploadMediaResponse
import com.seldaZa.controller.retrofit.retrofitModel.configuration.ConfigurationResponse
import com.seldaZa.controller.retrofit.retrofitModel.configuration.ownerConfiguration.OwnerConfigurationResponse
import com.seldaZa.controller.retrofit.retrofitModel.deleteAccount.DeleteAccountResponse
import com.seldaZa.controller.retrofit.retrofitModel.directory.DirectoryResponse
import com.seldaZa.controller.retrofit.retrofitModel.documents.DocumentListResponse
import com.seldaZa.controller.retrofit.retrofitModel.documents.documentById.DocumentIdResponse
import com.seldaZa.controller.retrofit.retrofitModel.eventAttended.EventAttendedResponse
import com.seldaZa.controller.retrofit.retrofitModel.events.event.EventListResponse
import com.seldaZa.controller.retrofit.retrofitModel.events.eventAttend.EventAttendResponse
import com.seldaZa.controller.retrofit.retrofitModel.events.eventAttendiesList.EventAttendiesListResponse
import com.seldaZa.controller.retrofit.retrofitModel.events.eventDetail.EventDetailResponse
import com.seldaZa.controller.retrofit.retrofitModel.guest.GuestResponse
import com.seldaZa.controller.retrofit.retrofitModel.guest.contactUs.ContactUsResponse
import com.seldaZa.controller.retrofit.retrofitModel.guest.guestToken.GuestTokenResponse
import com.seldaZa.controller.retrofit.retrofitModel.homeScreen.alphaLink.AlphaLinkResponse
import com.seldaZa.controller.retrofit.retrofitModel.homeScreen.homeResponse.HomeResponse
import com.seldaZa.controller.retrofit.retrofitModel.login.LoginResponse
import com.seldaZa.controller.retrofit.retrofitModel.logout.LogoutResponse
import com.seldaZa.controller.retrofit.retrofitModel.messageAlert.messageDetail.MessageDetailResponse
import com.seldaZa.controller.retrofit.retrofitModel.messageAlert.messageList.MessageListResponse
import com.seldaZa.controller.retrofit.retrofitModel.newsTicker.NewsTickerResponse
import com.seldaZa.controller.retrofit.retrofitModel.newsTicker.newsTickerDetail.NewsDetailResponse
import com.seldaZa.controller.retrofit.retrofitModel.otherUserProfile.OtherUserProfileResponse
import com.seldaZa.controller.retrofit.retrofitModel.payment.donation.DonationResponse
import com.seldaZa.controller.retrofit.retrofitModel.payment.donationList.PaymentResponse
import com.seldaZa.controller.retrofit.retrofitModel.payment.donationNew.DonationNewResponse
import com.seldaZa.controller.retrofit.retrofitModel.socialLinks.SocialLinksResponse
import com.seldaZa.controller.retrofit.retrofitModel.updateProfile.UpdateProfileResponse
import com.seldaZa.controller.retrofit.retrofitModel.vipPartners.VipPartnerResponse
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * The chapter API (ApiUtils.apiService, ApiClient) and the owner API (ApiUtils.ownerApiService).
 * Every call that names a token sends it as "Bearer <token>" in the Authorization header.
 */
interface ApiServiceInterface {

    /**
     * Sends credentials with the device token, type and id as form fields; UserDetailServices
     * passes "android" as the type. There is no Authorization header because the token comes back
     * in the answer.
     */
    @FormUrlEncoded
    @POST(ApiConstant.LOGIN_API)
    fun loginApi(
        @Field(ApiParameters.EMAIL) email: String,
        @Field(ApiParameters.PASSWORD) password: String,
        @Field(ApiParameters.DEVICE_TOKEN) deviceToken: String,
        @Field(ApiParameters.DEVICE_TYPE) deviceType: String,
        @Field(ApiParameters.DEVICE_ID) deviceId: String
    ): Call<LoginResponse>

    /**
     * Same device fields as sign-in, but declared with the id before the type; Retrofit names each
     * field by its annotation, so argument order matters only to callers. The Call's type
     * parameter is nullable.
     */
    @FormUrlEncoded
    @POST(ApiConstant.LOGOUT_API)
    fun logoutApi(
        @Header(ApiParameters.AUTHORIZATION_TOKEN) auth: String,
        @Field(ApiParameters.DEVICE_TOKEN) deviceToken: String,
        @Field(ApiParameters.DEVICE_ID) deviceId: String,
        @Field(ApiParameters.DEVICE_TYPE) deviceType: String
    ): Call<LogoutResponse?>

    /**
     * Sends one form field, named by ApiParameters.DELETE_ACCOUNT, carrying the caller's request
     * string.
     */
    @FormUrlEncoded
    @POST(ApiConstant.DELETE_ACCOUNT)
    fun deleteAccount(
        @Header(ApiParameters.AUTHORIZATION_TOKEN) auth: String,
        @Field(ApiParameters.DELETE_ACCOUNT) deleteRequest: String
    ): Call<DeleteAccountResponse>

    /**
     * Takes only the Authorization header, with no paging or query parameters.
     */
    @GET(ApiConstant.HOME_API)
    fun getHomeApi(@Header(ApiParameters.AUTHORIZATION_TOKEN) auth: String): Call<HomeResponse>

    /**
     * The user id goes in the query string under ApiParameters.USER_ID.
     */
    @GET(ApiConstant.OTHER_USER_PROFILE)
    fun getOtherUserProfileApi(
        @Header(ApiParameters.AUTHORIZATION_TOKEN) auth: String,
        @Query(ApiParameters.USER_ID) id: String
    ): Call<OtherUserProfileResponse>

    @Multipart
    @POST(ApiConstant.UPDATE_PROFILE)
    fun updateProfileApi(
        @Header(ApiParameters.AUTHORIZATION_TOKEN) auth: String,
        @Part image: MultipartBody.Part,
        @Part(ApiParameters.NAME) name: RequestBody,
        @Part("dob") dob: RequestBody,
        @Part(ApiParameters.APLHA_ID) alphaId: RequestBody,
        @Part("mobile") phone: RequestBody,
        @Part("city") city: RequestBody,
        @Part("state") state: RequestBody,
        @Part("website") website: RequestBody,
        @Part("description") description: RequestBody,
        @Part("job_title") jobTitle: RequestBody,
        @Part("place_of_employment") placeOfEmployment: RequestBody,
        @Part("university_college_attended") university: RequestBody
    ): Call<UpdateProfileResponse>

    /**
     * Same parts and path as updateProfileApi, minus the image part.
     */
    @Multipart
    @POST(ApiConstant.UPDATE_PROFILE)
    fun updateProfileWithoutImageApi(
        @Header(ApiParameters.AUTHORIZATION_TOKEN) auth: String,
        @Part(ApiParameters.NAME) name: RequestBody,
        @Part("dob") dob: RequestBody,
        @Part(ApiParameters.APLHA_ID) alphaId: RequestBody,
        @Part("mobile") phone: RequestBody,
        @Part("city") city: RequestBody,
        @Part("state") state: RequestBody,
        @Part("website") website: RequestBody,
        @Part("description") description: RequestBody,
        @Part("job_title") jobTitle: RequestBody,
        @Part("place_of_employment") placeOfEmployment: RequestBody,
        @Part("university_college_attended") university: RequestBody
    ): Call<UpdateProfileResponse>

    // Chat
    @GET(ApiConstant.CHAT)
    fun getGroupChatList(
        @Header(ApiParameters.AUTHORIZATION_TOKEN) auth: String,
        @Query(ApiParameters.CHAT_TYPE) type: String,
        @Query(ApiParameters.LIMIT) limit: String,
        @Query(ApiParameters.PAGE) page: String
    ): Call<GroupChatResponse>

    /**
     * Same CHAT path as getGroupChatList, told apart by the type query and the response model; it
     * sends no limit or page.
     */
    @GET(ApiConstant.CHAT)
    fun getGalleryAttachments(
        @Header(ApiParameters.AUTHORIZATION_TOKEN) auth: String,
        @Query(ApiParameters.CHAT_TYPE) type: String
    ): Call<AttachmentsResponse>

    /**
     * Replies to one message: MESSAGE_ID picks the parent message, with the chat type and paging
     * as in getGroupChatList.
     */
    @GET(ApiConstant.CHAT_REPLY_LIST)
    fun getReplyChatList(
        @Header(ApiParameters.AUTHORIZATION_TOKEN) auth: String,
        @Query(ApiParameters.CHAT_TYPE) type: String,
        @Query(ApiParameters.MESSAGE_ID) id: String,
        @Query(ApiParameters.LIMIT) limit: String,
        @Query(ApiParameters.PAGE) page: String
    ): Call<RepliesResponse>

    /**
     * Paged list with no search; limit and page go as strings such as "10" and "1".
     */
    @GET(ApiConstant.RECENT_CHAT_LIST)
    fun getRecentChatList(
        @Header(ApiParameters.AUTHORIZATION_TOKEN) auth: String,
        @Query(ApiParameters.LIMIT) limit: String,
        @Query(ApiParameters.PAGE) page: String
    ): Call<RecentChatResponse>

    /**
     * RECEIVER_ID names the other party of the conversation being paged.
     */
    @GET(ApiConstant.ONE_TO_ONE_CHAT)
    fun getOneToOneChatApi(
        @Header(ApiParameters.AUTHORIZATION_TOKEN) auth: String,
        @Query(ApiParameters.LIMIT) limit: String,
        @Query(ApiParameters.PAGE) page: String,
        @Query(ApiParameters.RECEIVER_ID) id: String
    ): Call<OneToOneResponse>

    @Multipart
    @POST(ApiConstant.CHAT_UPLOAD_MEDIA)
    fun uploadChatMediaApi(
        @Header(ApiParameters.AUTHORIZATION_TOKEN) auth: String,
        @Part media: MultipartBody.Part?
    ): Call<UploadMediaResponse>

    /**
     * Despite the get prefix, this is a form POST that sends the id as SENDER_ID.
     */
    @FormUrlEncoded
    @POST(ApiConstant.MARK_READ_CHAT)
    fun getReadChat(
        @Header(ApiParameters.AUTHORIZATION_TOKEN) auth: String,
        @Field(ApiParameters.SENDER_ID) id: String
    ): Call<MarkReadResponse>

    // Events
    @GET(ApiConstant.EVENTS)
    fun getEvents(
        @Header(ApiParameters.AUTHORIZATION_TOKEN) auth: String,
        @Query(ApiParameters.ORDER_BY) orderBy: String,
        @Query(ApiParameters.LIMIT) limit: String,
        @Query(ApiParameters.PAGE) page: String,
        @Query(ApiParameters.SEARCH) search: String
    ): Call<EventListResponse>

    /**
     * EVENT_ID goes in the query string here, but in a form field for the two POST calls below.
     */
    @GET(ApiConstant.EVENT_DETAIL)
    fun getEventDetail(
        @Header(ApiParameters.AUTHORIZATION_TOKEN) auth: String,
        @Query(ApiParameters.EVENT_ID) id: String
    ): Call<EventDetailResponse>

    /**
     * Same EVENT_ID query as getEventDetail, answered with the attendee list model.
     */
    @GET(ApiConstant.EVENT_ATTENDIES)
    fun getEventAttendiesList(
        @Header(ApiParameters.AUTHORIZATION_TOKEN) auth: String,
        @Query(ApiParameters.EVENT_ID) id: String
    ): Call<EventAttendiesListResponse>

    /**
     * Form post; EVENT_ID travels in the request body, not in the URL.
     */
    @FormUrlEncoded
    @POST(ApiConstant.EVENT_ATTEND)
    fun getEventAttend(
        @Header(ApiParameters.AUTHORIZATION_TOKEN) auth: String,
        @Field(ApiParameters.EVENT_ID) id: String
    ): Call<EventAttendResponse>

    /**
     * Same shape as getEventAttend on another path, answered with EventAttendedResponse.
     */
    @FormUrlEncoded
    @POST(ApiConstant.IS_EVENT_ATTENDED)
    fun getIsEventAttended(
        @Header(ApiParameters.AUTHORIZATION_TOKEN) auth: String,
        @Field(ApiParameters.EVENT_ID) id: String
    ): Call<EventAttendedResponse>

    // Guest
    @FormUrlEncoded
    @POST(ApiConstant.GUEST_FCM_TOKEN)
    fun getGuestTokenApi(
        @Field(ApiParameters.DEVICE_TYPE) deviceType: String,
        @Field(ApiParameters.DEVICE_TOKEN) deviceToken: String,
        @Field(ApiParameters.DEVICE_ID) deviceId: String
    ): Call<GuestTokenResponse>

    /**
     * No Authorization header; paged like the member message list and answered with the same
     * MessageListResponse model.
     */
    @GET(ApiConstant.GUEST_MESSAGE_LIST)
    fun getGuestMessageListApi(
        @Query(ApiParameters.LIMIT) limit: String,
        @Query(ApiParameters.PAGE) page: String,
        @Query(ApiParameters.SEARCH) search: String
    ): Call<MessageListResponse>

    /**
     * Guest message detail by MESSAGE_ID, with no header.
     */
    @GET(ApiConstant.GUEST_MESSAGE_DETAIL)
    fun getGuestMessageDetailApi(@Query(ApiParameters.MESSAGE_ID) id: String): Call<MessageDetailResponse>

    /**
     * The queries are declared as limit, search, page, unlike the guest message list; names, not
     * order, reach the server, so only callers must match the order.
     */
    @GET(ApiConstant.GUEST_FEATURES)
    fun getGuestFeaturesApi(
        @Query(ApiParameters.LIMIT) limit: String,
        @Query(ApiParameters.SEARCH) search: String,
        @Query(ApiParameters.PAGE) page: String
    ): Call<GuestResponse>

    /**
     * Four form fields and no header; getContactUsForHome sends the same fields to another path.
     */
    @FormUrlEncoded
    @POST(ApiConstant.CONTACT_US)
    fun getContactUs(
        @Field(ApiParameters.CONTACT_USERNAME) name: String,
        @Field(ApiParameters.CONTACT_EMAIL) email: String,
        @Field(ApiParameters.CONTACT_PHONE) contactNo: String,
        @Field(ApiParameters.CONTACT_MESSAGE) message: String
    ): Call<ContactUsResponse>

    /**
     * Same fields and ContactUsResponse as getContactUs; only the path differs.
     */
    @FormUrlEncoded
    @POST(ApiConstant.CONTACT_US_FOR_HOME)
    fun getContactUsForHome(
        @Field(ApiParameters.CONTACT_USERNAME) name: String,
        @Field(ApiParameters.CONTACT_EMAIL) email: String,
        @Field(ApiParameters.CONTACT_PHONE) contactNo: String,
        @Field(ApiParameters.CONTACT_MESSAGE) message: String
    ): Call<ContactUsResponse>

    // Donations
    @GET(ApiConstant.DONATION_LIST_API)
    fun getDonationListApi(
        @Header(ApiParameters.AUTHORIZATION_TOKEN) auth: String,
        @Query(ApiParameters.LIMIT) limit: String,
        @Query(ApiParameters.SEARCH) search: String,
        @Query(ApiParameters.PAGE) page: String
    ): Call<PaymentResponse>

    /**
     * Posts a NONCE and an ID as form fields, with the Authorization header.
     */
    @FormUrlEncoded
    @POST(ApiConstant.DONATION_API)
    fun getDonationApi(
        @Header(ApiParameters.AUTHORIZATION_TOKEN) auth: String,
        @Field(ApiParameters.NONCE) nonce: String,
        @Field(ApiParameters.ID) id: String
    ): Call<DonationResponse>

    /**
     * Same query set and order as getDonationListApi on another path, answered with
     * DonationNewResponse.
     */
    @GET(ApiConstant.DONATION_API_NEW)
    fun getDonationNewListApi(
        @Header(ApiParameters.AUTHORIZATION_TOKEN) auth: String,
        @Query(ApiParameters.LIMIT) limit: String,
        @Query(ApiParameters.SEARCH) search: String,
        @Query(ApiParameters.PAGE) page: String
    ): Call<DonationNewResponse>

    // Home lists and details
    @GET(ApiConstant.DIRECTORIES_API)
    fun getDirectoriesApi(
        @Header(ApiParameters.AUTHORIZATION_TOKEN) auth: String,
        @Query(ApiParameters.LIMIT) limit: String,
        @Query(ApiParameters.PAGE) page: String,
        @Query(ApiParameters.SEARCH) search: String
    ): Call<DirectoryResponse>

    /**
     * Standard paged search: limit, page and search, all as strings.
     */
    @GET(ApiConstant.ALPHA_LINKS_API)
    fun getAlphaApi(
        @Header(ApiParameters.AUTHORIZATION_TOKEN) auth: String,
        @Query(ApiParameters.LIMIT) limit: String,
        @Query(ApiParameters.PAGE) page: String,
        @Query(ApiParameters.SEARCH) search: String
    ): Call<AlphaLinkResponse>

    /**
     * Like the other paged lists, with DOCUMENT_CATEGORY_ID as a fifth query.
     */
    @GET(ApiConstant.DOCUMENT)
    fun getDocumentApi(
        @Header(ApiParameters.AUTHORIZATION_TOKEN) auth: String,
        @Query(ApiParameters.LIMIT) limit: String,
        @Query(ApiParameters.PAGE) page: String,
        @Query(ApiParameters.SEARCH) search: String,
        @Query(ApiParameters.DOCUMENT_CATEGORY_ID) categoryId: String
    ): Call<DocumentListResponse>

    /**
     * Categories come back in DocumentListResponse, the same model as the document list.
     */
    @GET(ApiConstant.DOCUMENT_CATEGORIES)
    fun getDocumentCategoriesApi(
        @Header(ApiParameters.AUTHORIZATION_TOKEN) auth: String,
        @Query(ApiParameters.LIMIT) limit: String,
        @Query(ApiParameters.PAGE) page: String,
        @Query(ApiParameters.SEARCH) search: String
    ): Call<DocumentListResponse>

    /**
     * One document by ApiParameters.ID, answered with DocumentIdResponse.
     */
    @GET(ApiConstant.GET_DOCUMENT_BY_ID)
    fun getDocumentByIDApi(
        @Header(ApiParameters.AUTHORIZATION_TOKEN) auth: String,
        @Query(ApiParameters.ID) id: String
    ): Call<DocumentIdResponse>

    /**
     * Member message list; same MessageListResponse as the guest list, but sent with the header.
     */
    @GET(ApiConstant.MESSAGE_ALERT_API)
    fun getMessageListApi(
        @Header(ApiParameters.AUTHORIZATION_TOKEN) auth: String,
        @Query(ApiParameters.LIMIT) limit: String,
        @Query(ApiParameters.PAGE) page: String,
        @Query(ApiParameters.SEARCH) search: String
    ): Call<MessageListResponse>

    /**
     * Member counterpart of getGuestMessageDetailApi, with the Authorization header added.
     */
    @GET(ApiConstant.MESSAGE_ALERT_DETAIL_API)
    fun getMessageDetailApi(
        @Header(ApiParameters.AUTHORIZATION_TOKEN) auth: String,
        @Query(ApiParameters.MESSAGE_ID) id: String
    ): Call<MessageDetailResponse>

    /**
     * Chapter configuration needs the token header and takes no other parameter.
     */
    @GET(ApiConstant.GET_CONFIGURATION)
    fun getConfigurationApi(@Header(ApiParameters.AUTHORIZATION_TOKEN) auth: String): Call<ConfigurationResponse>

    /**
     * The only call here with no parameters at all, so it needs no stored token.
     */
    @GET(ApiConstant.GET_OWNER_CONFIGURATION)
    fun getOwnerConfigurationApi(): Call<OwnerConfigurationResponse>

    /**
     * Paged news list with the same parameter set as the other home lists.
     */
    @GET(ApiConstant.NEWS_TICKER_LIST)
    fun getNewsTickerListApi(
        @Header(ApiParameters.AUTHORIZATION_TOKEN) auth: String,
        @Query(ApiParameters.LIMIT) limit: String,
        @Query(ApiParameters.PAGE) page: String,
        @Query(ApiParameters.SEARCH) search: String
    ): Call<NewsTickerResponse>

    /**
     * One news item by ApiParameters.ID.
     */
    @GET(ApiConstant.NEWS_TICKER_DETAIL)
    fun getNewsDetail(
        @Header(ApiParameters.AUTHORIZATION_TOKEN) auth: String,
        @Query(ApiParameters.ID) id: String
    ): Call<NewsDetailResponse>

    /**
     * Header only, with no paging or search.
     */
    @GET(ApiConstant.SOCIAL)
    fun getSocialLinkApi(@Header(ApiParameters.AUTHORIZATION_TOKEN) auth: String): Call<SocialLinksResponse>

    // Owner API
    @GET(ApiConstant.VIP_PARTNER)
    fun getVipPartnersApi(
        @Header(ApiParameters.AUTHORIZATION_TOKEN) auth: String,
        @Query(ApiParameters.ADVERTISEMENT_KEY) key: String,
        @Query(ApiParameters.LIMIT) limit: String,
        @Query(ApiParameters.SEARCH) search: String,
        @Query(ApiParameters.PAGE) page: String
    ): Call<VipPartnerResponse?>

    /**
     * AdvertisementServiceClass calls this on ApiUtils.ownerApiService, with
     * AppConstant.ADVERTISEMENT_KEY as the key query; unlike getVipPartnersApi, it sends no paging
     * or search.
     */
    @GET(ApiConstant.ADVERTISEMENT_API)
    fun getAdvertisementApi(
        @Header(ApiParameters.AUTHORIZATION_TOKEN) auth: String,
        @Query(ApiParameters.ADVERTISEMENT_KEY) key: String
    ): Call<AdvertisementResponse>
}
