/*
 * Wraps the app's home-area REST calls. Each public request method reads the bearer token from
 * PrefData, enqueues a Retrofit call, and maps the response body into the app's model objects. It
 * then hands them to a listener registered through one of the setter methods near the end, or, for
 * the two configuration calls, stores them in PrefData. Every request carries a retries counter
 * for its own failure path, and the shared fields apiType, mLimit, mPage, mSearch, mId and
 * mCategoryId keep enough about recent requests to rebuild one. The class passes itself to
 * NetworkConnectionUtil as a NetworkListener, and getNetworkListener(true) resends the request
 * named by apiType. A listener slot that is still null when a result arrives makes the safe call
 * skip delivery, so callers register the matching listener before requesting.
 */
package com.seldaZa.controller.retrofit.apiServicesClass.homeServices

import android.app.Activity

import com.seldaZa.controller.interfaces.homeListeners.HomeListener
import com.seldaZa.controller.interfaces.homeListeners.alphaLinks.GetAlphaListListener
import com.seldaZa.controller.interfaces.homeListeners.directory.GetDirectoryListListener
import com.seldaZa.controller.interfaces.homeListeners.document.DocumentIdListener
import com.seldaZa.controller.interfaces.homeListeners.document.DocumentListener
import com.seldaZa.controller.interfaces.homeListeners.eventListener.IsEventAttendedListener
import com.seldaZa.controller.interfaces.homeListeners.messageAlert.MessageAlertListener
import com.seldaZa.controller.interfaces.homeListeners.newsListListener.NewsDetailListener
import com.seldaZa.controller.interfaces.homeListeners.newsListListener.NewsListListener
import com.seldaZa.controller.interfaces.homeListeners.socialLinkListener.GetSocialLinkListener
import com.seldaZa.controller.interfaces.networkListener.NetworkListener
import com.seldaZa.controller.retrofit.retrofitClientUtils.ApiUtils
import com.seldaZa.controller.retrofit.retrofitInterface.ApiServiceInterface
import com.seldaZa.controller.retrofit.retrofitModel.configuration.ConfigurationResponse
import com.seldaZa.controller.retrofit.retrofitModel.configuration.ownerConfiguration.OwnerConfigurationResponse
import com.seldaZa.controller.retrofit.retrofitModel.directory.DataItem
import com.seldaZa.controller.retrofit.retrofitModel.directory.DirectoryResponse
import com.seldaZa.controller.retrofit.retrofitModel.documents.DocumentListResponse
import com.seldaZa.controller.retrofit.retrofitModel.documents.documentById.DocumentIdResponse
import com.seldaZa.controller.retrofit.retrofitModel.eventAttended.EventAttendedResponse
import com.seldaZa.controller.retrofit.retrofitModel.homeScreen.alphaLink.AlphaLinkResponse
import com.seldaZa.controller.retrofit.retrofitModel.homeScreen.homeResponse.HomeResponse
import com.seldaZa.controller.retrofit.retrofitModel.login.User
import com.seldaZa.controller.retrofit.retrofitModel.messageAlert.messageDetail.MessageDetailResponse
import com.seldaZa.controller.retrofit.retrofitModel.messageAlert.messageList.MessageListResponse
import com.seldaZa.controller.retrofit.retrofitModel.newsTicker.NewsTickerResponse
import com.seldaZa.controller.retrofit.retrofitModel.newsTicker.newsTickerDetail.NewsDetailResponse
import com.seldaZa.controller.retrofit.retrofitModel.socialLinks.SocialLinksResponse
import com.seldaZa.controller.sharedPreferences.PrefData
import com.seldaZa.controller.utils.NetworkConnectionUtil
import com.seldaZa.controller.utils.Utils
import com.seldaZa.model.homeModel.alphaLinkModel.AlphaLinkModel
import com.seldaZa.model.homeModel.configurationModel.ConfigurationModel
import com.seldaZa.model.homeModel.configurationModel.OwnerConfigurationModel
import com.seldaZa.model.homeModel.directoryModel.DirectoryModel
import com.seldaZa.model.homeModel.documentModel.DocumentIdModel
import com.seldaZa.model.homeModel.documentModel.DocumentModel
import com.seldaZa.model.homeModel.messageModel.MessageAlertModel
import com.seldaZa.model.homeModel.newsModel.NewsListModel

import java.net.UnknownHostException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * One instance is bound to one Activity, which supplies the context for preference reads and
 * writes and runs the dialog work on its UI thread. The instance holds one slot per listener type
 * and one set of replay fields, so overlapping requests of the same kind share them and the later
 * call's values win.
 */
class HomeServiceClass(val mActivity: Activity) : NetworkListener {

    /**
     * Client used for every request except getOwnerConfigurationApi. Both clients are taken from
     * ApiUtils in init and stay nullable; a null client gives a null call, and call?.enqueue then
     * sends nothing and no callback runs.
     */
    private var mAPIServiceInterface: ApiServiceInterface? = null
    /**
     * Second client, used only by getOwnerConfigurationApi, which sends no bearer token.
     */
    private var mOwnerApiServiceInterface: ApiServiceInterface? = null
    /**
     * Receives the User built by getHomeApi; set through getHomeListener and may be null, in which
     * case the built User is not delivered.
     */
    private var mHomeListener: HomeListener? = null
    private var mGetAlphaListListener: GetAlphaListListener? = null
    private var mGetDirectoryListListener: GetDirectoryListListener? = null
    /**
     * Shared by getMessageAlertApi and getMessageDetailApi, so list pages and single-message
     * details arrive at the same callback method.
     */
    private var mMessageAlertListener: MessageAlertListener? = null

    /**
     * Shared by getDocumentApi and getDocumentCategories; both send DocumentModel lists to it, the
     * category call filling only createdAt, id and name.
     */
    private var mDocumentListener: DocumentListener? = null
    private var mDocumentIdListener: DocumentIdListener? = null

    private var mNewsListListener: NewsListListener? = null
    private var mNewsDetailListener: NewsDetailListener? = null

    private var mIsEventAttendedListener: IsEventAttendedListener? = null
    private var mGetSocialLinkListener: GetSocialLinkListener? = null

    /**
     * Names the request that getNetworkListener resends. It is written only on a failure path that
     * ends in the internet dialog and is never cleared, so it holds the most recent such request,
     * and a second getNetworkListener(true) resends it again. It stays empty until the first such
     * failure, and the empty value matches no branch of the when.
     */
    private var apiType: String = ""
    /**
     * Paging and search values of the most recent list call of any kind: directory, alpha links,
     * documents, categories, messages or news. A replay passes whatever the latest list call
     * stored. For example, if a directory page with limit 10 fails and a news page with limit 20
     * is requested later, a directory replay sends limit 20.
     */
    private var mLimit: String = ""
    private var mPage: String = ""
    private var mSearch: String = ""
    /**
     * Id for the detail replays. getMessageDetailApi, getNewsTickerDetailApi and
     * getIsEventAttended store it before sending. getDocumentById stores it only once its failure
     * path reaches the dialog.
     */
    private var mId: String = ""
    /**
     * The document category of the most recent getDocumentApi call, kept apart from mId so a
     * detail request does not change which documents a replay loads.
     */
    private var mCategoryId: String = ""



    /**
     * Runs on construction, so both clients are fetched once per instance. The instance is then
     * handed to NetworkConnectionUtil as a NetworkListener, the interface getNetworkListener below
     * overrides.
     */
    init {
        mAPIServiceInterface = ApiUtils.apiService
        mOwnerApiServiceInterface = ApiUtils.ownerApiService
        NetworkConnectionUtil.getNetworkListener(this)
    }

    /**
     * Fetches the signed-in user's profile. The token is read again on each attempt, retries
     * included, so a token saved in PrefData between attempts is used by the next one. Only a body
     * with code 200 and status true reaches mHomeListener; any other response, or a missing body,
     * calls nothing.
     */
    fun getHomeApi(retries: Int = 0) {
        val bearerToken = PrefData.getStringPrefs(mActivity, "key_bearer_token", "")
        val call: Call<HomeResponse>?= mAPIServiceInterface?.getHomeApi("Bearer $bearerToken")
        call?.enqueue(object : Callback<HomeResponse> {
            override fun onResponse(
                call: Call<HomeResponse>,
                response: Response<HomeResponse>
            ) {
                val apiResponse: HomeResponse?
                if (response != null) {
                    apiResponse = response.body()
                    if (apiResponse != null) {
                        // Code and status are both required. A 200 code with status false or null
                        // is handled like any other non-success and produces no callback.
                        if (apiResponse.code != null && apiResponse.code == 200){
                            if (response.body() != null && response.body()!!.status == true){
                                // A new User is built per response. Each field is copied from data
                                // with a safe call, so a null data yields a User whose fields are
                                // null, except login and notify.
                                val user = User()
                                user.role = apiResponse.data?.role
                                user.dob = apiResponse.data?.dob
                                user.createdAt = apiResponse.data?.createdAt
                                user.email = apiResponse.data?.email
                                user.id = apiResponse.data?.id
                                user.emailVerifiedAt = apiResponse.data?.emailVerifiedAt
                                user.mobile = apiResponse.data?.mobile
                                user.profileImage = apiResponse.data?.profileImage
                                user.updatedAt = apiResponse.data?.updatedAt
                                user.status = apiResponse.data?.status
                                // toString on a nullable value never returns null. An absent
                                // isLogin, or absent data, becomes the four-letter string "null",
                                // and a true value becomes "true"; notify below follows the same
                                // rule.
                                user.login = apiResponse.data?.isLogin.toString()
                                user.notify = apiResponse.data?.isNotify.toString()
                                user.name = apiResponse.data?.name

                                user.description = apiResponse.data?.description
                                user.website = apiResponse.data?.website
                                user.city = apiResponse.data?.city
                                user.state = apiResponse.data?.state
                                user.lifetimeNumber = apiResponse.data?.lifetimeNumber
                                user.idNumber = apiResponse.data?.idNumber
                                user.jobTitle = apiResponse.data?.jobTitle
                                user.placeOfEmployment = apiResponse.data?.placeOfEmployment
                                user.universityCollegeAttended = apiResponse.data?.universityCollegeAttended
                                user.alphaId = apiResponse.data?.alphaId
                                mHomeListener?.getHomeListener(user)
                            }
                        }
                    }
                }
            }
            // The failure handling below repeats in every request method. An UnknownHostException
            // while still connected, or any other error, sends the same request again at once, up
            // to MAX_RETRIES times in a row. An UnknownHostException while offline (or while still
            // connected after those retries) records apiType and shows the
            // internet dialog, so getNetworkListener can resend later.
            override fun onFailure(call: Call<HomeResponse>, t: Throwable) {
                // The retry does not reuse this call; the method is called again and builds a new
                // one.
                call.cancel()
                // The progress dialog is hidden on the UI thread before any retry or dialog, so it
                // is already gone while retries run.
                mActivity.runOnUiThread {
                    Utils.hideProgressDialog()
                }
                // Only an UnknownHostException can reach the internet dialog. Any other error,
                // once retries has reached MAX_RETRIES, falls through both branches and ends with
                // no dialog, no apiType change and no listener call.
                if (t is UnknownHostException) {
                    NetworkConnectionUtil.checkConnection()
                    // Worked case, were MAX_RETRIES 2: attempts run with retries 0, 1 and 2, three
                    // requests in all. A failure on the attempt with retries 2 goes to the dialog
                    // branch if it is an UnknownHostException.
                    if (NetworkConnectionUtil.isConnected() && retries < NetworkConnectionUtil.MAX_RETRIES) {
                        getHomeApi(retries + 1)
                    } else {
                        // The apiType strings written on these failure paths are matched exactly,
                        // case included, by the when in getNetworkListener. Each request method
                        // writes its own value there.
                        apiType = "home"
                        mActivity.runOnUiThread {
                            NetworkConnectionUtil.showInternetDialog(
                                mActivity, false, true
                            )
                        }
                    }
                } else if (retries < NetworkConnectionUtil.MAX_RETRIES) {
                    getHomeApi(retries + 1)
                }
            }
        })
    }

    /**
     * Loads one directory page. The parameter mSearch shadows the field of the same name, which is
     * why the field is written as this.mSearch. Inside this method and its callbacks, the bare
     * name is the parameter.
     */
    fun getDirectoriesList(limit: String, page: String, mSearch: String, retries: Int = 0){
        // Stored before the request is sent, so a later replay reuses these values unless another
        // list call overwrites them first.
        mLimit = limit
        mPage = page
        this.mSearch = mSearch


        val bearerToken = PrefData.getStringPrefs(mActivity, "key_bearer_token", "")
        val call: Call<DirectoryResponse>?= mAPIServiceInterface?.getDirectoriesApi("Bearer $bearerToken", limit, page, mSearch)


        call?.enqueue(object : Callback<DirectoryResponse> {
            override fun onResponse(
                call: Call<DirectoryResponse>,
                response: Response<DirectoryResponse>
            ) {
                // Code 200 with status true produces a mapped page. Every other body, a missing
                // one included, sends an empty list with true, so the listener is still called
                // once per response.
                val apiResponse: DirectoryResponse? = response.body()
                    var code = apiResponse?.code
                    if (apiResponse != null && code == 200){
                        if (apiResponse.status == true){
                            val directoryList: ArrayList<DirectoryModel> = ArrayList<DirectoryModel>()
                            // With status true the body must carry data.data, which the !!
                            // requires, while each item inside it is read with safe calls.
                            for (i in apiResponse.data?.data!!.indices){
                                val item: DataItem? = apiResponse.data?.data?.get(i)
                                val directory = DirectoryModel()
                                directory.createdAt = item?.createdAt
                                directory.id = item?.id
                                directory.name = item?.name
                                directory.updatedAt = item?.updatedAt
                                directory.description = item?.description
                                directory.dob = item?.dob
                                directory.email = item?.email
                                directory.image = item?.image
                                directory.location = item?.location
                                directory.phone = item?.phone
                                directory.website = item?.website
                                directory.city = item?.city
                                directory.state = item?.state
                                directory.website = item?.website
                                directory.website_pre = item?.websitePre

                                // These four fields pass through toString, so an absent value
                                // arrives as the string "null"; the fields copied above stay
                                // nullable and arrive as null.
                                directory.is_exist = item?.isExist.toString()
                                directory.place_of_employment = item?.place_of_employment.toString()
                                directory.university_college_attended = item?.university_college_attended.toString()
                                directory.job_title = item?.job_title.toString()
                                directoryList.add(directory)
                            }
                            // nextPageUrl decides the last-page flag. Null means this page is the
                            // last, so a full page with no next URL reports true, and a page with
                            // a next URL reports false.
                            if (apiResponse.data?.nextPageUrl == null){
                                mGetDirectoryListListener?.getDirectoryList(directoryList, true)
                            } else {
                                mGetDirectoryListListener?.getDirectoryList(directoryList, false)
                            }
                        } else {
                            val directoryList: ArrayList<DirectoryModel> = ArrayList<DirectoryModel>()
                            mGetDirectoryListListener?.getDirectoryList(directoryList, true)
                        }
                    } else {
                        val directoryList: ArrayList<DirectoryModel> = ArrayList<DirectoryModel>()
                        mGetDirectoryListListener?.getDirectoryList(directoryList, true)
                    }

            }
            override fun onFailure(call: Call<DirectoryResponse>, t: Throwable) {
                call.cancel()
                mActivity.runOnUiThread {
                    Utils.hideProgressDialog()
                }
                if (t is UnknownHostException) {
                    NetworkConnectionUtil.checkConnection()
                    if (NetworkConnectionUtil.isConnected() && retries < NetworkConnectionUtil.MAX_RETRIES) {
                        // The retry passes this call's own arguments, not the stored fields. A
                        // chain of retries therefore keeps its page even if another list call
                        // changes mPage in the meantime.
                        getDirectoriesList(limit, page, mSearch, retries + 1)
                    } else {
                        apiType = "directoryList"
                        mActivity.runOnUiThread {
                            NetworkConnectionUtil.showInternetDialog(
                                mActivity, false, true
                            )
                        }
                    }
                } else if (retries < NetworkConnectionUtil.MAX_RETRIES) {
                    getDirectoriesList(limit, page, mSearch, retries + 1)
                }
            }
        })
    }

    /**
     * Loads one page of alpha links with the same flow as getDirectoriesList. Code 200 with status
     * true maps each item's five fields; any other body reports an empty list marked as last.
     */
    fun getAlphaLinksApi(limit: String, page: String, search: String, retries: Int = 0){
        mLimit = limit
        mPage = page
        // search is stored as mSearch, so a replay passes it back as the fourth argument.
        mSearch = search


        val bearerToken = PrefData.getStringPrefs(mActivity, "key_bearer_token", "")
        val call: Call<AlphaLinkResponse>?= mAPIServiceInterface?.getAlphaApi("Bearer $bearerToken", limit, page, search)
        call?.enqueue(object : Callback<AlphaLinkResponse> {
            override fun onResponse(
                call: Call<AlphaLinkResponse>,
                response: Response<AlphaLinkResponse>
            ) {
                val apiResponse: AlphaLinkResponse? = response.body()
                var code = apiResponse?.code
                if (apiResponse != null && code == 200){
                    if (apiResponse.status == true){
                        val alphaList: ArrayList<AlphaLinkModel> = ArrayList<AlphaLinkModel>()
                        for (i in apiResponse.data?.data!!.indices){
                            val item = apiResponse.data?.data?.get(i)
                            val alphaLink = AlphaLinkModel()
                            alphaLink.createdAt = item?.createdAt
                            alphaLink.id = item?.id
                            alphaLink.link = item?.link
                            alphaLink.name = item?.name
                            alphaLink.updatedAt = item?.updatedAt
                            alphaList.add(alphaLink)
                        }
                        // Same rule as the directory list: a null nextPageUrl marks the page as
                        // last.
                        if (apiResponse.data?.nextPageUrl == null){
                            mGetAlphaListListener?.getAlphaLinks(alphaList, true)
                        } else {
                            mGetAlphaListListener?.getAlphaLinks(alphaList, false)
                        }
                    } else {
                        val alphaList: ArrayList<AlphaLinkModel> = ArrayList<AlphaLinkModel>()
                        mGetAlphaListListener?.getAlphaLinks(alphaList, true)
                    }
                } else {
                    val alphaList: ArrayList<AlphaLinkModel> = ArrayList<AlphaLinkModel>()
                    mGetAlphaListListener?.getAlphaLinks(alphaList, true)
                }

            }
            override fun onFailure(call: Call<AlphaLinkResponse>, t: Throwable) {
                call.cancel()
                mActivity.runOnUiThread {
                    Utils.hideProgressDialog()
                }
                if (t is UnknownHostException) {
                    NetworkConnectionUtil.checkConnection()
                    if (NetworkConnectionUtil.isConnected() && retries < NetworkConnectionUtil.MAX_RETRIES) {
                        getAlphaLinksApi(limit, page, search, retries + 1)
                    } else {
                        apiType = "alphaLink"
                        mActivity.runOnUiThread {
                            NetworkConnectionUtil.showInternetDialog(
                                mActivity, false, true
                            )
                        }
                    }
                } else if (retries < NetworkConnectionUtil.MAX_RETRIES) {
                    getAlphaLinksApi(limit, page, search, retries + 1)
                }
            }
        })
    }

    /**
     * Loads one page of documents for the document category categoryId. The listener gets "success" or
     * "error" with a list and an is-last-page flag.
     */
    fun getDocumentApi(limit: String, page: String, mSearch: String, categoryId: String, retries: Int = 0){
        // Saved first so a replay can rebuild this call from the fields; limit, page and search
        // are shared with the other list calls, the category id is not.
        mCategoryId = categoryId
        mLimit = limit
        mPage = page
        this.mSearch = mSearch


        val bearerToken = PrefData.getStringPrefs(mActivity, "key_bearer_token", "")
        val call: Call<DocumentListResponse>?= mAPIServiceInterface?.getDocumentApi("Bearer $bearerToken", limit, page, mSearch, categoryId)
        call?.enqueue(object : Callback<DocumentListResponse> {
            override fun onResponse(
                call: Call<DocumentListResponse>,
                response: Response<DocumentListResponse>
            ) {
                val apiResponse: DocumentListResponse? = response.body()
                var code = apiResponse?.code
                if (apiResponse != null && code == 200){
                    // Success pages are reported as "success", and any other body as "error" with
                    // an empty list and true. The listener can tell an empty success page from a
                    // failed request only by the status string.
                    if (apiResponse.status == true){
                        val documentList: ArrayList<DocumentModel> = ArrayList<DocumentModel>()
                        for (i in apiResponse.data?.data!!.indices){
                            val item = apiResponse.data?.data?.get(i)
                            val documents = DocumentModel()
                            documents.createdAt = item?.createdAt
                            documents.id = item?.id
                            documents.file = item?.file
                            documents.name = item?.name
                            documents.documentCategoryId = item?.documentCategoryId
                            documentList.add(documents)
                        }
                        if (apiResponse.data?.nextPageUrl == null){
                            mDocumentListener?.getDocumentListener("success", documentList, true)
                        } else {
                            mDocumentListener?.getDocumentListener("success", documentList, false)
                        }
                    } else {
                        val documentList: ArrayList<DocumentModel> = ArrayList<DocumentModel>()
                        mDocumentListener?.getDocumentListener("error", documentList,  true)
                    }
                } else {
                    val documentList: ArrayList<DocumentModel> = ArrayList<DocumentModel>()
                    mDocumentListener?.getDocumentListener("error", documentList,  true)
                }

            }
            override fun onFailure(call: Call<DocumentListResponse>, t: Throwable) {
                call.cancel()
                mActivity.runOnUiThread {
                    Utils.hideProgressDialog()
                }
                if (t is UnknownHostException) {
                    NetworkConnectionUtil.checkConnection()
                    if (NetworkConnectionUtil.isConnected() && retries < NetworkConnectionUtil.MAX_RETRIES) {
                        // categoryId travels with the retry as an argument, so the retried request
                        // asks for the same category as the failed one.
                        getDocumentApi(limit, page, mSearch, categoryId, retries + 1)
                    } else {
                        apiType = "document"
                        mActivity.runOnUiThread {
                            NetworkConnectionUtil.showInternetDialog(
                                mActivity, false, true
                            )
                        }
                    }
                } else if (retries < NetworkConnectionUtil.MAX_RETRIES) {
                    getDocumentApi(limit, page, mSearch, categoryId, retries + 1)
                }
            }
        })
    }

    /**
     * Loads one page of document categories through its own endpoint, but into the same
     * DocumentListResponse shape and the same mDocumentListener as getDocumentApi, with no
     * category argument. Its result strings and last-page flags follow getDocumentApi.
     */
    fun getDocumentCategories(limit: String, page: String, mSearch: String, retries: Int = 0){
        mLimit = limit
        mPage = page
        this.mSearch = mSearch


        val bearerToken = PrefData.getStringPrefs(mActivity, "key_bearer_token", "")
        val call: Call<DocumentListResponse>?= mAPIServiceInterface?.getDocumentCategoriesApi("Bearer $bearerToken", limit, page, mSearch)
        call?.enqueue(object : Callback<DocumentListResponse> {
            override fun onResponse(
                call: Call<DocumentListResponse>,
                response: Response<DocumentListResponse>
            ) {
                val apiResponse: DocumentListResponse? = response.body()
                var code = apiResponse?.code
                if (apiResponse != null && code == 200){
                    if (apiResponse.status == true){
                        val documentList: ArrayList<DocumentModel> = ArrayList<DocumentModel>()
                        // Only createdAt, id and name are copied; file and documentCategoryId stay
                        // unset on category entries.
                        for (i in apiResponse.data?.data!!.indices){
                            val item = apiResponse.data?.data?.get(i)
                            val documents = DocumentModel()
                            documents.createdAt = item?.createdAt
                            documents.id = item?.id
                            documents.name = item?.name
                            documentList.add(documents)
                        }
                        if (apiResponse.data?.nextPageUrl == null){
                            mDocumentListener?.getDocumentListener("success", documentList, true)
                        } else {
                            mDocumentListener?.getDocumentListener("success", documentList, false)
                        }
                    } else {
                        val documentList: ArrayList<DocumentModel> = ArrayList<DocumentModel>()
                        mDocumentListener?.getDocumentListener("error", documentList,  true)
                    }
                } else {
                    val documentList: ArrayList<DocumentModel> = ArrayList<DocumentModel>()
                    mDocumentListener?.getDocumentListener("error", documentList,  true)
                }

            }
            override fun onFailure(call: Call<DocumentListResponse>, t: Throwable) {
                call.cancel()
                mActivity.runOnUiThread {
                    Utils.hideProgressDialog()
                }
                if (t is UnknownHostException) {
                    NetworkConnectionUtil.checkConnection()
                    if (NetworkConnectionUtil.isConnected() && retries < NetworkConnectionUtil.MAX_RETRIES) {
                        getDocumentCategories(limit, page, mSearch, retries + 1)
                    } else {
                        apiType = "documentCategory"
                        mActivity.runOnUiThread {
                            NetworkConnectionUtil.showInternetDialog(
                                mActivity, false, true
                            )
                        }
                    }
                } else if (retries < NetworkConnectionUtil.MAX_RETRIES) {
                    getDocumentCategories(limit, page, mSearch, retries + 1)
                }
            }
        })
    }

    /**
     * Fetches one document by id. Only a body with code 200 and status true calls
     * mDocumentIdListener, always with "success"; any other body calls nothing.
     */
    fun getDocumentById(id: String, retries: Int = 0){

        val bearerToken = PrefData.getStringPrefs(mActivity, "key_bearer_token", "")
        val call: Call<DocumentIdResponse>?= mAPIServiceInterface?.getDocumentByIDApi("Bearer $bearerToken", id)
        call?.enqueue(object : Callback<DocumentIdResponse> {
            override fun onResponse(
                call: Call<DocumentIdResponse>,
                response: Response<DocumentIdResponse>
            ) {
                val apiResponse: DocumentIdResponse? = response.body()
                var code = apiResponse?.code
                if (apiResponse != null && code == 200){
                    if (apiResponse.status == true){
                        // The model is built only in the success branch and gets createdAt, id,
                        // name, file, type and documentCategoryId from data, each null when data
                        // is missing.
                        val documents = DocumentIdModel()
                        documents.createdAt = apiResponse.data?.createdAt
                        documents.id = apiResponse.data?.id
                        documents.name = apiResponse.data?.name
                        documents.file = apiResponse.data?.file
                        documents.type = apiResponse.data?.type
                        documents.documentCategoryId = apiResponse.data?.documentCategoryId
                        mDocumentIdListener?.getDocumentListener("success", documents)

                    }
                }

            }
            override fun onFailure(call: Call<DocumentIdResponse>, t: Throwable) {
                call.cancel()
                mActivity.runOnUiThread {
                    Utils.hideProgressDialog()
                }
                if (t is UnknownHostException) {
                    NetworkConnectionUtil.checkConnection()
                    if (NetworkConnectionUtil.isConnected() && retries < NetworkConnectionUtil.MAX_RETRIES) {
                        getDocumentById(id, retries + 1)
                    } else {
                        // mId is written here rather than before the request. Until a documentById
                        // failure reaches the dialog, mId still holds the id of the last message,
                        // news or event call.
                        mId = id
                        apiType = "documentById"
                        mActivity.runOnUiThread {
                            NetworkConnectionUtil.showInternetDialog(
                                mActivity, false, true
                            )
                        }
                    }
                } else if (retries < NetworkConnectionUtil.MAX_RETRIES) {
                    getDocumentById(id, retries + 1)
                }
            }
        })
    }

    /**
     * Loads one page of message alerts, using the same paging rules as the directory list:
     * "success" with a next-page flag, or "error" with an empty list and true.
     */
    fun getMessageAlertApi(limit: String, page: String, search: String, retries: Int = 0){

        mLimit = limit
        mPage = page
        mSearch = search


        val bearerToken = PrefData.getStringPrefs(mActivity, "key_bearer_token", "")
        val call: Call<MessageListResponse>?= mAPIServiceInterface?.getMessageListApi("Bearer $bearerToken",  limit, page, search)
        call?.enqueue(object : Callback<MessageListResponse> {
            override fun onResponse(
                call: Call<MessageListResponse>,
                response: Response<MessageListResponse>
            ) {
                val apiResponse = response.body()
                // Created before the checks, so both error branches pass this same empty list.
                val messageList: ArrayList<MessageAlertModel> = ArrayList<MessageAlertModel>()

                var code = apiResponse?.code
                if (apiResponse != null && code == 200){
                    if (apiResponse.status == true){
                        for (i in apiResponse.data?.data!!.indices){
                            val item = apiResponse.data?.data?.get(i)
                            val message = MessageAlertModel()
                            message.createdAt = item?.createdAt
                            message.id = item?.id
                            message.details = item?.details
                            message.name = item?.name
                            message.image = item?.image
                            // roles goes through toString, so a missing roles value arrives as the
                            // string "null".
                            message.roles = item?.roles.toString()
                            messageList.add(message)
                        }
                        if (apiResponse.data?.nextPageUrl == null){
                            mMessageAlertListener?.getMessageAlertListener("success", messageList, true)
                        } else {
                            mMessageAlertListener?.getMessageAlertListener("success", messageList, false)
                        }
                    } else {
                        mMessageAlertListener?.getMessageAlertListener("error", messageList,  true)
                    }
                } else {
                    mMessageAlertListener?.getMessageAlertListener("error", messageList,  true)
                }

            }
            override fun onFailure(call: Call<MessageListResponse>, t: Throwable) {
                call.cancel()
                mActivity.runOnUiThread {
                    Utils.hideProgressDialog()
                }
                if (t is UnknownHostException) {
                    NetworkConnectionUtil.checkConnection()
                    if (NetworkConnectionUtil.isConnected() && retries < NetworkConnectionUtil.MAX_RETRIES) {
                        getMessageAlertApi(limit, page, search, retries + 1)
                    } else {
                        apiType = "messageAlertList"
                        mActivity.runOnUiThread {
                            NetworkConnectionUtil.showInternetDialog(
                                mActivity, false, true
                            )
                        }
                    }
                } else if (retries < NetworkConnectionUtil.MAX_RETRIES) {
                    getMessageAlertApi(limit, page, search, retries + 1)
                }
            }
        })
    }

    /**
     * Fetches one message and reports it as a one-element list through mMessageAlertListener, the
     * listener getMessageAlertApi also uses. The flag is false on success and on error, so unlike
     * the list call it never marks a last page.
     */
    fun getMessageDetailApi(id: String, retries: Int = 0){

        // Stored before sending. If another detail call starts before this one fails, it
        // overwrites mId, and the replay then uses the newer id.
        mId = id
        val bearerToken = PrefData.getStringPrefs(mActivity, "key_bearer_token", "")
        val call: Call<MessageDetailResponse>?= mAPIServiceInterface?.getMessageDetailApi("Bearer $bearerToken", id)
        call?.enqueue(object : Callback<MessageDetailResponse> {
            override fun onResponse(
                call: Call<MessageDetailResponse>,
                response: Response<MessageDetailResponse>
            ) {
                val apiResponse = response.body()
                // The error branches pass this list while it is still empty; the success branch
                // adds exactly one message first.
                val messageList: ArrayList<MessageAlertModel> = ArrayList<MessageAlertModel>()

                var code = apiResponse?.code
                if (apiResponse != null && code == 200){
                    if (apiResponse.status == true){
                        val item = apiResponse.data
                        val message = MessageAlertModel()
                        message.createdAt = item?.createdAt
                        message.id = item?.id
                        message.details = item?.details
                        message.name = item?.name
                        message.image = item?.image
                        message.roles = item?.roles.toString()
                        messageList.add(message)
                        mMessageAlertListener?.getMessageAlertListener("success", messageList, false)
                    } else {
                        mMessageAlertListener?.getMessageAlertListener("error", messageList,  false)
                    }
                } else {
                    mMessageAlertListener?.getMessageAlertListener("error", messageList,  false)
                }

            }
            override fun onFailure(call: Call<MessageDetailResponse>, t: Throwable) {
                call.cancel()
                mActivity.runOnUiThread {
                    Utils.hideProgressDialog()
                }
                if (t is UnknownHostException) {
                    NetworkConnectionUtil.checkConnection()
                    if (NetworkConnectionUtil.isConnected() && retries < NetworkConnectionUtil.MAX_RETRIES) {
                        getMessageDetailApi(id, retries + 1)
                    } else {
                        apiType = "messageDetail"
                        mActivity.runOnUiThread {
                            NetworkConnectionUtil.showInternetDialog(
                                mActivity, false, true
                            )
                        }
                    }
                } else if (retries < NetworkConnectionUtil.MAX_RETRIES) {
                    getMessageDetailApi(id, retries + 1)
                }
            }
        })
    }

    /**
     * Fetches app-wide configuration and stores it in PrefData under key_configuration_model
     * instead of calling a listener, so its readers load it from preferences. configModel is
     * created per attempt, before the call is enqueued, and is saved only after a 200 body with
     * status true; no other path writes to that key here.
     */
    fun getConfigurationApi(retries: Int = 0) {
        val configModel = ConfigurationModel()
        val bearerToken = PrefData.getStringPrefs(mActivity, "key_bearer_token", "")
        val call: Call<ConfigurationResponse>? = mAPIServiceInterface?.getConfigurationApi("Bearer $bearerToken")
        call?.enqueue(object : Callback<ConfigurationResponse> {
            override fun onResponse(
                call: Call<ConfigurationResponse>,
                response: Response<ConfigurationResponse>
            ) {
                val apiResponse = response.body()
                if (apiResponse != null) {
                    if (apiResponse.code != null && apiResponse.code == 200) {
                        if (response.body() != null && response.body()!!.status == true) {
                            // Only these five fields are copied into the stored model.
                            configModel.privacyPolicy = apiResponse.data?.privacyPolicy
                            configModel.tnc = apiResponse.data?.tnc
                            configModel.voting = apiResponse.data?.voting
                            configModel.about = apiResponse.data?.about
                            configModel.torch = apiResponse.data?.torch

                            PrefData.setConfigurationModel(mActivity, "key_configuration_model", configModel)
                        }
                    }

                }
            }

            override fun onFailure(call: Call<ConfigurationResponse>, t: Throwable) {
                call.cancel()
                mActivity.runOnUiThread {
                    Utils.hideProgressDialog()
                }
                if (t is UnknownHostException) {
                    NetworkConnectionUtil.checkConnection()
                    if (NetworkConnectionUtil.isConnected() && retries < NetworkConnectionUtil.MAX_RETRIES) {
                        getConfigurationApi(retries + 1)
                    } else {
                        apiType = "configurationApi"
                        mActivity.runOnUiThread {
                            NetworkConnectionUtil.showInternetDialog(
                                mActivity, false, true
                            )
                        }
                    }
                } else if (retries < NetworkConnectionUtil.MAX_RETRIES) {
                    getConfigurationApi(retries + 1)
                }
            }
        })
    }

    /**
     * Fetches the owner-level configuration through the second client, without a bearer token.
     * Only helpline is stored, under key_owner_configuration_model. Like getConfigurationApi, it
     * calls no listener and writes nothing on a non-success body.
     */
    fun getOwnerConfigurationApi(retries: Int = 0) {

        val call: Call<OwnerConfigurationResponse>? = mOwnerApiServiceInterface?.getOwnerConfigurationApi()
        call?.enqueue(object : Callback<OwnerConfigurationResponse> {
            override fun onResponse(
                call: Call<OwnerConfigurationResponse>,
                response: Response<OwnerConfigurationResponse>
            ) {
                val apiResponse = response.body()
                if (apiResponse != null) {
                    if (apiResponse.code != null && apiResponse.code == 200) {
                        if (response.body() != null && response.body()!!.status == true) {
                            val ownerConfigModel = OwnerConfigurationModel()
                            ownerConfigModel.helpline = apiResponse.data?.helpline
                            PrefData.setOwnerConfigurationModel(mActivity, "key_owner_configuration_model", ownerConfigModel)
                        }
                    }

                }
            }

            override fun onFailure(call: Call<OwnerConfigurationResponse>, t: Throwable) {
                call.cancel()
                mActivity.runOnUiThread {
                    Utils.hideProgressDialog()
                }
                if (t is UnknownHostException) {
                    NetworkConnectionUtil.checkConnection()
                    if (NetworkConnectionUtil.isConnected() && retries < NetworkConnectionUtil.MAX_RETRIES) {
                        getOwnerConfigurationApi(retries + 1)
                    } else {
                        apiType = "ownerConfigurationApi"
                        mActivity.runOnUiThread {
                            NetworkConnectionUtil.showInternetDialog(
                                mActivity, false, true
                            )
                        }
                    }
                } else if (retries < NetworkConnectionUtil.MAX_RETRIES) {
                    getOwnerConfigurationApi(retries + 1)
                }
            }
        })
    }

    /**
     * Loads one page of news ticker items; the parameter mSearch shadows the field, as in
     * getDirectoriesList. Unlike the other list calls, both error branches here pass false as the
     * last-page flag.
     */
    fun getNewTickerApi(limit: String, page :String, mSearch: String, retries: Int = 0) {
        mLimit = limit
        mPage = page
        this.mSearch = mSearch


        val bearerToken = PrefData.getStringPrefs(mActivity, "key_bearer_token", "")
        val call: Call<NewsTickerResponse>?= mAPIServiceInterface?.getNewsTickerListApi("Bearer $bearerToken",  limit, page, mSearch)
        call?.enqueue(object : Callback<NewsTickerResponse> {
            override fun onResponse(
                call: Call<NewsTickerResponse>,
                response: Response<NewsTickerResponse>
            ) {
                val apiResponse: NewsTickerResponse? = response.body()
                // Created before the checks, so the error branches pass this list while it is
                // empty.
                val newsList: ArrayList<NewsListModel> = ArrayList<NewsListModel>()

                var code = apiResponse?.code
                if (apiResponse != null && code == 200){
                    if (apiResponse.status == true){

                        for (i in apiResponse.data?.data!!.indices){
                            val item = apiResponse.data?.data?.get(i)
                            val news = NewsListModel()
                            news.createdAt = item?.createdAt
                            news.id = item?.id
                            news.description = item?.description
                            news.name = item?.name
                            news.image = item?.image
                            news.date = item?.date
                            // fromTime and toTime go through toString, so an absent value arrives
                            // as "null"; date and the other fields are copied as they are.
                            news.fromTime = item?.fromTime.toString()
                            news.toTime = item?.toTime.toString()
                            newsList.add(news)
                        }
                        if (apiResponse.data?.nextPageUrl == null){
                            mNewsListListener?.getNewsListListener("success", newsList, true)
                        } else {
                            mNewsListListener?.getNewsListListener("success", newsList, false)
                        }
                    } else {
                        mNewsListListener?.getNewsListListener("error", newsList,  false)
                    }
                } else {
                    mNewsListListener?.getNewsListListener("error", newsList,  false)
                }

            }
            override fun onFailure(call: Call<NewsTickerResponse>, t: Throwable) {
                call.cancel()
                mActivity.runOnUiThread {
                    Utils.hideProgressDialog()
                }
                if (t is UnknownHostException) {
                    NetworkConnectionUtil.checkConnection()
                    if (NetworkConnectionUtil.isConnected() && retries < NetworkConnectionUtil.MAX_RETRIES) {
                        getNewTickerApi(limit, page, mSearch, retries + 1)
                    } else {
                        apiType = "newsTickerList"
                        mActivity.runOnUiThread {
                            NetworkConnectionUtil.showInternetDialog(
                                mActivity, false, true
                            )
                        }
                    }
                } else if (retries < NetworkConnectionUtil.MAX_RETRIES) {
                    getNewTickerApi(limit, page, mSearch, retries + 1)
                }
            }
        })
    }

    /**
     * Fetches one news item and reports it through mNewsDetailListener. news is created before the
     * checks, so an error call still receives a NewsListModel, one with no fields copied.
     */
    fun getNewsTickerDetailApi(id: String, retries: Int = 0){

        // Stored before sending, so a replay of this detail request asks for this id unless a
        // later detail call has stored another.
        mId = id
        val bearerToken = PrefData.getStringPrefs(mActivity, "key_bearer_token", "")
        val call: Call<NewsDetailResponse>?= mAPIServiceInterface?.getNewsDetail("Bearer $bearerToken", id)
        call?.enqueue(object : Callback<NewsDetailResponse> {
            override fun onResponse(
                call: Call<NewsDetailResponse>,
                response: Response<NewsDetailResponse>
            ) {
                val apiResponse = response.body()

                val news = NewsListModel()

                var code = apiResponse?.code
                if (apiResponse != null && code == 200){
                    if (apiResponse.status == true){

                            val item = apiResponse.data
                            news.createdAt = item?.createdAt
                            news.id = item?.id
                            news.description = item?.description
                            news.name = item?.name
                            news.image = item?.image
                            news.date = item?.date
                            news.fromTime = item?.fromTime.toString()
                            news.toTime = item?.toTime.toString()

                        mNewsDetailListener?.getNewsDetailListener("success", news)
                    } else {
                        mNewsDetailListener?.getNewsDetailListener("error", news)
                    }
                } else {
                    mNewsDetailListener?.getNewsDetailListener("error", news)
                }

            }
            override fun onFailure(call: Call<NewsDetailResponse>, t: Throwable) {
                call.cancel()
                mActivity.runOnUiThread {
                    Utils.hideProgressDialog()
                }
                if (t is UnknownHostException) {
                    NetworkConnectionUtil.checkConnection()
                    if (NetworkConnectionUtil.isConnected() && retries < NetworkConnectionUtil.MAX_RETRIES) {
                        getNewsTickerDetailApi(id, retries + 1)
                    } else {
                        apiType = "newsTickerDetail"
                        mActivity.runOnUiThread {
                            NetworkConnectionUtil.showInternetDialog(
                                mActivity, false, true
                            )
                        }
                    }
                } else if (retries < NetworkConnectionUtil.MAX_RETRIES) {
                    getNewsTickerDetailApi(id, retries + 1)
                }
            }
        })
    }

    /**
     * Sends the event-attended request for the event with this id. Success here requires code 201,
     * not 200, plus status true. The listener receives the id next to the message.
     */
    fun getIsEventAttended(id: String, retries: Int = 0){

        mId = id
        val bearerToken = PrefData.getStringPrefs(mActivity, "key_bearer_token", "")
        val call: Call<EventAttendedResponse>?= mAPIServiceInterface?.getIsEventAttended("Bearer $bearerToken",  id)
        call?.enqueue(object : Callback<EventAttendedResponse> {
            override fun onResponse(
                call: Call<EventAttendedResponse>,
                response: Response<EventAttendedResponse>
            ) {
                val apiResponse: EventAttendedResponse? = response.body()

                var code = apiResponse?.code
                if (apiResponse != null && code == 201){
                    if (apiResponse.status == true){
                        val message = apiResponse.data?.message
                        // On a 201 success, message!! requires data.message to be present.
                        mIsEventAttendedListener?.isEventAttended(message!!, id)
                    } else {
                        // The error side reads the first entry of error.errorMessage.message;
                        // get(0).toString() turns a null list into the string "null".
                        val message = apiResponse.error?.errorMessage?.message
                        mIsEventAttendedListener?.error(message?.get(0).toString())
                    }
                } else {
                    // A body whose code is not 201, or no body at all, takes this path. With no
                    // body every safe call yields null, and the listener receives the string
                    // "null".
                    mIsEventAttendedListener?.error(apiResponse?.error?.errorMessage?.message?.get(0).toString())
                }

            }
            override fun onFailure(call: Call<EventAttendedResponse>, t: Throwable) {
                call.cancel()
                mActivity.runOnUiThread {
                    Utils.hideProgressDialog()
                }
                if (t is UnknownHostException) {
                    NetworkConnectionUtil.checkConnection()
                    if (NetworkConnectionUtil.isConnected() && retries < NetworkConnectionUtil.MAX_RETRIES) {
                        getIsEventAttended(id, retries + 1)
                    } else {
                        apiType = "IsEventAttended"
                        mActivity.runOnUiThread {
                            NetworkConnectionUtil.showInternetDialog(
                                mActivity, false, true
                            )
                        }
                    }
                } else if (retries < NetworkConnectionUtil.MAX_RETRIES) {
                    getIsEventAttended(id, retries + 1)
                }
            }
        })
    }

    /**
     * Fetches the social links and passes the response data object to the listener without mapping
     * it into a model. Only code 200 with status true calls the listener, and data!! requires data
     * to be present then.
     */
    fun getSocialLinksApi(retries: Int = 0){
        val bearerToken = PrefData.getStringPrefs(mActivity, "key_bearer_token", "")
        val call: Call<SocialLinksResponse>? = mAPIServiceInterface?.getSocialLinkApi("Bearer $bearerToken")
        call?.enqueue(object : Callback<SocialLinksResponse> {
            override fun onResponse(
                call: Call<SocialLinksResponse>,
                response: Response<SocialLinksResponse>
            ) {
                val apiResponse = response.body()
                if (apiResponse != null) {
                    if (apiResponse.code != null && apiResponse.code == 200) {
                        if (response.body() != null && response.body()!!.status == true) {
                            mGetSocialLinkListener?.getSocialLinkListener("success", apiResponse.data!!)
                        }
                    }

                }
            }

            override fun onFailure(call: Call<SocialLinksResponse>, t: Throwable) {
                call.cancel()
                mActivity.runOnUiThread {
                    Utils.hideProgressDialog()
                }
                if (t is UnknownHostException) {
                    NetworkConnectionUtil.checkConnection()
                    if (NetworkConnectionUtil.isConnected() && retries < NetworkConnectionUtil.MAX_RETRIES) {
                        getSocialLinksApi(retries + 1)
                    } else {
                        apiType = "socialLink"
                        mActivity.runOnUiThread {
                            NetworkConnectionUtil.showInternetDialog(
                                mActivity, false, true
                            )
                        }
                    }
                } else if (retries < NetworkConnectionUtil.MAX_RETRIES) {
                    getSocialLinksApi(retries + 1)
                }
            }
        })
    }

    /**
     * This and the setters below only store a listener and return nothing. Each slot holds one
     * listener, so registering a second replaces the first. Passing null, where the parameter
     * allows it, stops delivery for that result type.
     */
    fun getHomeListener(mHomeListener: HomeListener?){
        this.mHomeListener = mHomeListener
    }

    fun getAlphaLinks(mGetAlphaListListener: GetAlphaListListener){
        this.mGetAlphaListListener = mGetAlphaListListener
    }

    fun getDirectoryList(mGetDirectoryListListener: GetDirectoryListListener){
        this.mGetDirectoryListListener = mGetDirectoryListListener
    }

    fun getMessageAlertListener(mMessageAlertListener: MessageAlertListener){
        this.mMessageAlertListener = mMessageAlertListener
    }

    fun getDocumentListener(mDocumentListener: DocumentListener?){
        this.mDocumentListener = mDocumentListener
    }

    fun getDocumentIdListener(mDocumentIdListener: DocumentIdListener?){
        this.mDocumentIdListener = mDocumentIdListener
    }

    fun getNewsTickerListener(mNewsListListener: NewsListListener){
        this.mNewsListListener = mNewsListListener
    }

    fun getNewsTickerDetailListener(mNewsDetailListener: NewsDetailListener){
        this.mNewsDetailListener = mNewsDetailListener
    }

    fun getEventAttendListener(mIsEventAttendedListener: IsEventAttendedListener?){
        this.mIsEventAttendedListener = mIsEventAttendedListener
    }

    fun getSocialLinkListener(mGetSocialLinkListener: GetSocialLinkListener?){
        this.mGetSocialLinkListener = mGetSocialLinkListener
    }




    /**
     * Resends the request named by apiType when isEventClick is true; false does nothing. Each
     * replay starts with retries 0, so it gets a full new set of attempts, and paged and detail
     * replays read the stored fields, not the failed call's own arguments.
     */
    override fun getNetworkListener(isEventClick: Boolean) {
        if (isEventClick){
            when (apiType) {
                "messageDetail" -> {
                    getMessageDetailApi(mId)
                }
                "newsTickerList" -> {
                    // mLimit, mPage and mSearch belong to whichever list call ran last, which may
                    // be a different list from the news list that failed.
                    getNewTickerApi(mLimit, mPage, mSearch)
                }
                "socialLink" -> {
                    getSocialLinksApi()
                }
                "newsTickerDetail" -> {
                    getNewsTickerDetailApi(mId)
                }
                "documentCategory" -> {
                    getDocumentCategories(mLimit, mPage, mSearch)
                }
                "documentById" -> {
                    // mId here is the value written when the documentById failure reached the
                    // dialog, unless a later message, news or event call has stored its own id
                    // since.
                    getDocumentById(mId)
                }
                "ownerConfigurationApi" -> {
                    getOwnerConfigurationApi()
                }
                "alphaLink" -> {
                    getAlphaLinksApi(mLimit, mPage, mSearch)
                }
                "IsEventAttended" -> {
                    // The event replay sends mId again, and the reply reaches
                    // mIsEventAttendedListener with that id, as a first request would.
                    getIsEventAttended( mId)
                }
                "home" -> {
                    getHomeApi()
                }
                "configurationApi" -> {
                    getConfigurationApi()
                }
                "directoryList" -> {
                    getDirectoriesList(mLimit, mPage, mSearch)
                }
                "document" -> {
                    // The category comes from mCategoryId, while limit, page and search come from
                    // the shared paging fields of the latest list call.
                    getDocumentApi(mLimit, mPage, mSearch, mCategoryId)
                }
                "messageAlertList" -> {
                    getMessageAlertApi(mLimit, mPage, mSearch)
                }
            }
        }
    }

}
