/*
 * Lists the user's recent one-to-one conversations and reloads them on start, on swipe-to-refresh,
 * on scrolling to the end of the list, and when a socket message involving the user arrives. Every
 * load goes through getRecentChatList(), which calls ChatServicesClass on a new thread with the
 * current limit and page. The reply comes back through the ArrayList overload, which replaces the
 * whole list. onCreate reads the user model and creates the service object before initViews,
 * because setAdapter sends the first request. When offline, a retry dialog is shown and
 * getNetworkListener repeats the request.
 */
package com.seldaZa.view.activities.home.chat.oneToOne

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.seldaZa.R
import com.seldaZa.controller.interfaces.homeListeners.chat.oneToOneChat.GetSocketOneToOneListener
import com.seldaZa.controller.interfaces.homeListeners.chat.oneToOneChat.RecentChatListener
import com.seldaZa.controller.interfaces.networkListener.NetworkListener
import com.seldaZa.controller.retrofit.apiServicesClass.chatServiceClass.ChatServicesClass
import com.seldaZa.controller.retrofit.retrofitModel.login.User
import com.seldaZa.controller.sharedPreferences.PrefData
import com.seldaZa.controller.singleton.Singleton
import com.seldaZa.controller.utils.CommonUtils
import com.seldaZa.controller.utils.NetworkConnectionUtil
import com.seldaZa.model.chatModel.ChatModel
import com.seldaZa.view.adapter.homeAdapters.chatAdapter.oneToOneChatAdapter.RecentChatAdapter

class RecentChatActivity : AppCompatActivity(), View.OnClickListener, RecentChatListener, NetworkListener , GetSocketOneToOneListener {

    private var mBackImg: ImageView? = null
    private var mToolbarText: TextView? = null
    private var noDataFoundText: TextView? = null
    private var mRefreshLayout: SwipeRefreshLayout? = null

    private var mRecyclerview: RecyclerView? = null
    private var mPbLoadMore: ProgressBar? = null
    private var isSwipe: Boolean = false

    private var mRecentChatAdapter: RecentChatAdapter? = null
    private val mRecentChatList = ArrayList<ChatModel>()
    private var mChatServicesClass: ChatServicesClass? = null
    private var userModel: User? = null
    private var mApiType: String = ""

    /**
     * limit grows by 20 each time more is requested, and the request stays on page 1. More is
     * loaded only while the total shown equals limit, so a short reply stops paging.
     */
    private var limit = 20
    private var page = 1
    /**
     * Blocks duplicate load-more requests. It is set false when one is sent and true again only
     * when a non-empty reply arrives, so an empty reply leaves paging closed.
     */
    private var isLoading = true
    private var isLastPage = false
    private var mVisibleItemCount = 0
    private var mPastVisibleItems = 0
    private var mTotalItemCount = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recent_chat)
        try {
            // Read first because the socket callback and the read-marking code compare sender and
            // receiver ids against this user's id.
            userModel = PrefData.getUserDetailModel(this, "key_user_detail_model")
            PrefData.setBooleanPrefs(this, "key_is_notification", false)
            NetworkConnectionUtil.getNetworkListener(this)
            mChatServicesClass = ChatServicesClass(this)
            mChatServicesClass?.getRecentChatList(this)

            // set the listener
            Singleton.getWebSocketClass()?.getRecentChatListener(this)

            initViews()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initViews() {
        mBackImg =
            findViewById(R.id.mBackImg)
        mBackImg?.setOnClickListener(this)
        mToolbarText = findViewById(R.id.mToolbarText)
        mToolbarText?.visibility = View.VISIBLE
        mToolbarText?.text = getString(R.string.inbox)
        mToolbarText?.isAllCaps = false
        noDataFoundText = findViewById(R.id.noDataFoundText)
        mRefreshLayout = findViewById(R.id.mRefreshLayout)
        // The spinner shows until the first reply reaches the result callback, which stops it.
        mRefreshLayout?.isRefreshing = true
        setRefreshListener()
        mPbLoadMore = findViewById(R.id.mProgressBar)
        mRecyclerview =
            findViewById(R.id.mRecyclerview)
        setAdapter()
    }

    private fun setRefreshListener() {
        mRefreshLayout?.setOnRefreshListener {
            // Refresh keeps limit, so the request covers every row shown so far. After two
            // load-mores limit is 60, and the refresh asks for 60 rows on page 1.
            page = 1
            isSwipe = true
            mRefreshLayout?.isRefreshing = true
            getRecentChatList()
        }
    }

    private fun setAdapter() {
        mRecentChatAdapter = RecentChatAdapter(this, mRecentChatList)
        val linearLayoutManager = LinearLayoutManager(this)
        mRecyclerview!!.layoutManager = linearLayoutManager
        mRecyclerview!!.adapter = mRecentChatAdapter
        mRecyclerview?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (dy > 0) //check for scroll down
                {
                    mVisibleItemCount = (mRecyclerview?.layoutManager as LinearLayoutManager).childCount
                    mTotalItemCount = (mRecyclerview?.layoutManager as LinearLayoutManager).itemCount
                    mPastVisibleItems = (mRecyclerview?.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()

                    if (isLoading) {
                        // The end is reached when the first visible position plus the visible rows
                        // covers the total. With 20 rows, limit 20, first visible 12 and 8 rows
                        // visible: 12 + 8 >= 20 and limit == 20, so limit becomes 40 and a request
                        // is sent. Had the reply held 15 rows, 15 != 20 and nothing more would be
                        // requested.
                        if (mVisibleItemCount + mPastVisibleItems >= mTotalItemCount) {
                            //load more items
                            if (limit == mTotalItemCount) {
                                isLoading = false
                                limit += 20
                                mPbLoadMore?.visibility = View.VISIBLE
                                getRecentChatList()
                            }

                        }
                    }
                }
            }
        })

        // The first request is sent only after the scroll listener is attached.
        getRecentChatList()
    }

     /**
      * Checks connectivity before each request and runs the API call on a new thread, off the main
      * thread. The result arrives through the listener overload below. When offline, mApiType
      * records the list request so the dialog can repeat it.
      */
     fun getRecentChatList() {
        NetworkConnectionUtil.checkConnection()
        if (NetworkConnectionUtil.isConnected()) {
            Thread{
                mChatServicesClass?.getRecentChatListApi(limit, page)
            }.start()
        } else {
            mApiType = "list"
            NetworkConnectionUtil.showInternetDialog(this, cancelable = false, showRetry = true)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mBackImg -> {
                onBackPressed()
            }
        }
    }

    /**
     * Both progress indicators are hidden first. A non-empty reply replaces the list outright,
     * since page stays at 1 and limit grows, so each reply holds every row up to limit. An empty
     * reply leaves existing rows untouched, and the no-data text shows only when the list is also
     * empty.
     */
    override fun getRecentChatList(mArraylist: ArrayList<ChatModel>) {
        mPbLoadMore?.visibility = View.GONE
        mRefreshLayout?.isRefreshing = false
        when {
            mArraylist.size > 0 -> {
                isLoading = true
                if (isSwipe) {
                    isSwipe = false
                }
                if (mRecentChatList.size > 0) {
                    mRecentChatList.clear()
                }
                mRecentChatList.addAll(mArraylist)
                mRecentChatAdapter?.notifyDataSetChanged()
                mRecyclerview?.visibility = View.VISIBLE
                noDataFoundText?.visibility = View.GONE
            }
            mRecentChatList.size == 0 -> {
                if (page > 1) {
                    page--
                }
                mRecyclerview?.visibility = View.GONE
                noDataFoundText?.visibility = View.VISIBLE
            }
        }
    }

    override fun onBackPressed() {
        CommonUtils.backPress(this)
    }

    /**
     * Repeats the list request only when isEventClick is true and the offline branch has set
     * mApiType to list.
     */
    override fun getNetworkListener(isEventClick: Boolean) {
        if (isEventClick && mApiType == "list") {
            getRecentChatList()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            // Request code 3 returns from a conversation. If messaging there is no longer active,
            // the row of the returned partner is marked read.
            3 -> {
                val bundle = data?.extras
                if (bundle != null) {
                    val isMessgaeActive = bundle.getBoolean("isMessageActive", false)
                    // The list may have reloaded from the socket while the conversation was open,
                    // so the row is found again by the partner's id.
                    val targetId = bundle.getString("target_id")
                    // The partner is whichever of sender and receiver is not the user. Its id is
                    // compared as a string with target_id, and indexOfFirst gives -1 when no row
                    // matches, which the check below skips.
                    val position = mRecentChatList.indexOfFirst {
                        targetId == (if (it.senderId == userModel?.id) it.receiverId else it.senderId).toString()
                    }

                    if (!isMessgaeActive && position >= 0) {
                        val chatModel = mRecentChatList[position]
                        // Setting isRead to 1 and notifying just that position redraws one row
                        // without reloading the list.
                        chatModel.isRead = "1"
                        mRecentChatList[position] = chatModel
                        mRecentChatAdapter?.notifyItemChanged(position)
                    }

                }
            }
        }

    }

    /**
     * Any message the user sent or received reloads from page 1 with the current limit, so the
     * list keeps its length. Messages between other users are only logged.
     */
    override fun getSocketOneToOneListener(chatModel: ChatModel) {

        if (chatModel.receiverId == userModel?.id) {
            page = 1
            getRecentChatList()
        } else if (chatModel.senderId == userModel?.id) {
            page = 1
            getRecentChatList()
        }
        Log.e("chatModelOneTOOne",chatModel.senderName.toString())

    }


}
