/*
 * Shows a paged, searchable list of documents for the DocumentModel passed in the intent under
 * "model". That model's name becomes the toolbar title and its id goes with every request. Search
 * typing, pull-to-refresh, downward scrolling and the reconnect callback all lead into
 * getDocumentApi, which calls the home service on a background thread with the current limit, page
 * and search text. Results come back through getDocumentListener, which uses isSwipe, isLoading,
 * mEditValue and page to decide whether to replace or append to mArraylist. The service and
 * network listener are set up before initViews, which ends by sending the first request from
 * setAdapter.
 */
package com.seldaZa.view.activities.home.documents

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.seldaZa.R
import com.seldaZa.controller.interfaces.homeListeners.document.DocumentListener
import com.seldaZa.controller.interfaces.networkListener.NetworkListener
import com.seldaZa.controller.retrofit.apiServicesClass.homeServices.HomeServiceClass
import com.seldaZa.controller.utils.CommonUtils
import com.seldaZa.controller.utils.NetworkConnectionUtil
import com.seldaZa.model.homeModel.documentModel.DocumentModel
import com.seldaZa.view.adapter.homeAdapters.DocumentListAdapter

class DocumentListActivity : AppCompatActivity(), DocumentListener, NetworkListener, View.OnClickListener {

    private var mBackImg: ImageView? = null
    private var mToolbarText: TextView? = null
    private var mSearchEdit: EditText? = null
    private var mPbLoadMore: ProgressBar? = null
    private var noDataFoundText: TextView? = null
    private var mSwipeRefreshLayout: SwipeRefreshLayout? = null
    private var mAdapter: DocumentListAdapter? = null
    private var mRecyclerview: RecyclerView? = null
    private var mHomeService: HomeServiceClass? = null
    /**
     * The same list instance is handed to the adapter in setAdapter and is cleared and filled in
     * place, so notifyDataSetChanged is enough to redraw it.
     */
    private var mArraylist: ArrayList<DocumentModel>? = null
    /**
     * Set from each response; while true, scrolling requests no further pages.
     */
    private var isLastPage: Boolean = false
    private var limit = 20
    /**
     * Page index starting at 1. Search and refresh reset it to 1, scrolling increments it, and it
     * steps back when a later page comes back empty.
     */
    private var page = 1
    private var mVisibleItemCount: Int = 0
    private var mPastVisibleItems: Int = 0
    private var mTotalItemCount: Int = 0
    /**
     * Gate for paging. The scroll listener clears it before asking for the next page and each
     * non-empty response sets it again, so one burst of scrolling sends a single page request.
     */
    private var isLoading: Boolean = true
    /**
     * Records that the document request was the one stopped by a missing connection, so
     * getNetworkListener knows to retry it.
     */
    private var mApiType: String = ""
    private var model: DocumentModel? = null
    private var mEditValue: String = ""
    /**
     * Marks a pull-to-refresh, so the next non-empty response replaces the list instead of
     * appending to it.
     */
    private var isSwipe: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_document_list)
        try {
            getDataFromIntent()
            mHomeService = HomeServiceClass(this)
            mHomeService?.getDocumentListener(this)
            NetworkConnectionUtil.getNetworkListener(this)
            initViews()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun getDataFromIntent() {
        // With no intent extras, model stays null and the toolbar title is left empty.
        model = if (intent != null && intent.extras != null) {
            intent.extras!!.getParcelable("model")
        } else {
            null
        }
    }

    private fun initViews() {
        mBackImg = findViewById(R.id.mBackImg)
        mBackImg?.setOnClickListener(this)

        mToolbarText = findViewById(R.id.mToolbarText)
        mToolbarText?.visibility = View.VISIBLE
        mToolbarText?.text = model?.name

        noDataFoundText = findViewById(R.id.noDataFoundText)
        mSearchEdit = findViewById(R.id.mSearchEdit)
        setEditTextListener()
        mSwipeRefreshLayout = findViewById(R.id.mRefreshLayout)
        // The spinner is shown up front because setAdapter, called at the end of this method,
        // sends the first request.
        mSwipeRefreshLayout?.isRefreshing = true
        setRefreshListener()
        mPbLoadMore = findViewById(R.id.mProgressBar)
        mRecyclerview = findViewById(R.id.mRecyclerview)

        setAdapter()
    }

    private fun setEditTextListener() {
        mSearchEdit?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            // Each keystroke resets to page 1 and fires a request with the current text. Clearing
            // the box also empties the shown list at once, so the unfiltered results arrive into
            // an empty list.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (mSearchEdit!!.text.toString().isNotEmpty()) {
                    page = 1
                    mEditValue = mSearchEdit?.text.toString()
                    getDocumentApi()
                } else {
                    page = 1
                    mEditValue = mSearchEdit?.text.toString()
                    mArraylist?.clear()
                    mAdapter?.updateArraylist(mArraylist!!)
                    getDocumentApi()
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })
    }

    //Refresh
    private fun setRefreshListener() {
        mSwipeRefreshLayout?.setOnRefreshListener {
            page = 1
            isSwipe = true
            mSwipeRefreshLayout?.isRefreshing = true
            getDocumentApi()
        }
    }

    /**
     * The connection is checked before each call. The request runs on a new thread, and its result
     * comes back through getDocumentListener.
     */
    private fun getDocumentApi() {
        NetworkConnectionUtil.checkConnection()
        if (NetworkConnectionUtil.isConnected()) {
            Thread {
                mHomeService?.getDocumentApi(
                    limit.toString(), page.toString(), mEditValue, model?.id.toString()
                )
            }.start()
        } else {
            mApiType = "document"
            NetworkConnectionUtil.showInternetDialog(
                this@DocumentListActivity, false, true
            )
        }
    }

    private fun setAdapter() {
        mArraylist = ArrayList()
        mAdapter = DocumentListAdapter(this@DocumentListActivity, mArraylist!!)
        val mLayoutManager = LinearLayoutManager(this@DocumentListActivity)
        mRecyclerview!!.layoutManager = mLayoutManager
        mRecyclerview!!.adapter = mAdapter
        mRecyclerview?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Only downward scrolls can load more. The next page is requested on the first
                // downward scroll after a response, as long as isLastPage is false.
                if (dy > 0) {
                    mVisibleItemCount = (mRecyclerview?.layoutManager as LinearLayoutManager).childCount
                    mTotalItemCount = (mRecyclerview?.layoutManager as LinearLayoutManager).itemCount
                    mPastVisibleItems =
                        (mRecyclerview?.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                    if (!isLastPage && isLoading) {
                        isLoading = false
                        // For example, with page 2 loaded, scrolling down sets page 3 and shows
                        // the footer spinner until the response hides it.
                        page++
                        mPbLoadMore?.visibility = View.VISIBLE
                        getDocumentApi()
                    }
                }
            }
        })
        getDocumentApi()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mBackImg -> {
                onBackPressed()
            }
        }
    }

    /**
     * Back navigation is routed through CommonUtils.backPress rather than the default behaviour.
     */
    override fun onBackPressed() {
        CommonUtils.backPress(this@DocumentListActivity)
    }

    override fun getDocumentListener(
        mMessage: String, arraylist: ArrayList<DocumentModel>, isLastPage: Boolean,
    ) {
        // The spinners are stopped first so they clear even when the page comes back empty.
        this.isLastPage = isLastPage
        mPbLoadMore?.visibility = View.GONE
        mSwipeRefreshLayout?.isRefreshing = false

        if (arraylist.size > 0) {
            noDataFoundText?.visibility = View.GONE
            mRecyclerview?.visibility = View.VISIBLE
            // A refresh clears the old items, and the fresh page 1 is then added to the empty list
            // below.
            if (isSwipe) {
                isLoading = true
                isSwipe = false
                if (mArraylist?.size!! > 0) {
                    mArraylist?.clear()
                }
            }
            // Typing "ab" sends page 1 with isLoading true, so the old results are cleared and
            // replaced. A scrolled page 2 of the same search arrives with isLoading false and is
            // appended instead.
            if (mEditValue.isNotEmpty()) {
                if (isLoading) {
                    if (mArraylist?.size!! > 0) {
                        mArraylist?.clear()
                    }
                }
            }
            // Reopens the scroll gate for the next page.
            isLoading = true
            mArraylist?.addAll(arraylist)
            mAdapter?.notifyDataSetChanged()
            noDataFoundText?.visibility = View.GONE
            mRecyclerview?.visibility = View.VISIBLE
        } else {
            // An empty first page of a search shows the not-found text and hides the list; an
            // empty later page keeps the results already shown.
            if (mEditValue.isNotEmpty()) {
                // Stepping the page back means the next scroll asks for the same page number
                // again.
                if (page > 1) {
                    page--
                } else {
                    if (mArraylist?.size!! > 0) {
                        mArraylist?.clear()
                        mAdapter?.notifyDataSetChanged()
                    }
                    noDataFoundText?.visibility = View.VISIBLE
                    mRecyclerview?.visibility = View.GONE
                    noDataFoundText?.text = getString(R.string.no_document_link_found)
                }
            } else {
                // Without a search, an empty response shows the not-found text only when nothing
                // is listed yet. An empty later page leaves the loaded items in place.
                if (mArraylist != null) {
                    if (mArraylist!!.size == 0) {
                        if (page > 1) {
                            page--
                            limit -= 20
                        }
                        mSwipeRefreshLayout?.isRefreshing = false
                        noDataFoundText?.visibility = View.VISIBLE
                        mRecyclerview?.visibility = View.GONE
                        noDataFoundText?.text = getString(R.string.no_document_link_found)
                    }
                }
            }
        }
    }

    /**
     * Retries only when the dialog was raised for the document request and the user acted on it.
     */
    override fun getNetworkListener(isEventClick: Boolean) {
        if (isEventClick && mApiType == "document") {
            mSwipeRefreshLayout?.isRefreshing = true
            getDocumentApi()
        }
    }
}
