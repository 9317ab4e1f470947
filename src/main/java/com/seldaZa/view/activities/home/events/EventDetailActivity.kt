/*
 * Shows one event's details and lets the user mark that they are going. onCreate binds the views,
 * reads the event id and type from the launching intent, attaches a four-column attendee grid and
 * asks EventServices for the event detail. EventServices answers through the listener callbacks
 * this activity implements. getDetailResponse stores the EventDetail, fills the text, image and
 * HTML description, and requests the attendee list, which getEventAttendiesList shows in the grid.
 * Tapping the going button calls the attend endpoint, and onEventAttend then refreshes the list;
 * on back, hasAttended decides whether the caller gets an increased attendee count.
 */
package com.seldaZa.view.activities.home.events

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.seldaZa.R
import com.seldaZa.controller.constants.AppConstant
import com.seldaZa.controller.interfaces.homeListeners.eventListener.EventAttendListener
import com.seldaZa.controller.interfaces.homeListeners.eventListener.EventAttendiesList
import com.seldaZa.controller.interfaces.homeListeners.eventListener.EventDetailListener
import com.seldaZa.controller.retrofit.apiServicesClass.eventsServiceClass.EventServices
import com.seldaZa.controller.retrofit.retrofitModel.events.eventDetail.EventDetail
import com.seldaZa.controller.utils.CommonUtils
import com.seldaZa.controller.utils.Utils
import com.seldaZa.view.activities.home.HomeActivity
import com.seldaZa.view.adapter.eventsAdapters.AttendeesUserAdapter
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener

import im.delight.android.webview.AdvancedWebView

import java.util.ArrayList

class EventDetailActivity : AppCompatActivity(), EventDetailListener, EventAttendiesList,
    View.OnClickListener, EventAttendListener
{

    // Container for the event details, made visible once getDetailResponse runs.
    private var mLayDetail : LinearLayout?=null
    private var mViewAll : TextView?=null
    private var mGoing : TextView?=null
    // Stays empty until getIntentData runs. It is sent with the detail, attendee-list and attend
    // calls and passed on to AllAttendiesActivity.
    private var mEventId : String=""
    // Compared with AppConstant.ORDER_BY_PAST to decide whether the going button is hidden.
    private var mType : String=""
    // The value "notificationService" changes which extra holds the event id and sends back
    // navigation to HomeActivity.
    private var mScreenType : String=""
    private var mEventImage : ImageView?=null
    private var mTitle : TextView?=null
    private var mDate : TextView?=null
    private var mTime : TextView?=null
    private var mDescriptionText : TextView?=null
    private var mAdapter: AttendeesUserAdapter?=null
    private var mRecyclerview: RecyclerView?=null
    private var noOfPeople : TextView?=null
    // Taken from the detail's attendees flag and set by onEventAttend; while true, going taps are
    // ignored.
    private var isGoing=false
    private var mEventService: EventServices?=null
    // Starts as an empty EventDetail and is replaced by the server response in getDetailResponse.
    private var mEventDetailModel: EventDetail?=EventDetail()
    // Set only in onEventAttend; it makes onBackPressed return a result instead of a plain back
    // press.
    private var hasAttended=false
    private var mBackImg: ImageView?=null
    private var webView : AdvancedWebView?=null
    private var webViewProgressBar : LinearLayout?=null
    private var mProgressBarUserLay: LinearLayout?=null


    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_event_detail)
        // setAdapter needs mRecyclerview from initView. mEventService must exist before callApi,
        // because the request goes through a safe call and would be skipped while the service is
        // null.
        try
        {
            initView()
            getIntentData()
            setAdapter()
            mEventService = EventServices(this)
            callApi()
        }
        catch (e:Exception)
        {}
    }

    // With no "type" extra, toString() turns the null into the text "null", so the else branch
    // reads the normal extras.
    private fun getIntentData()
    {
        if (intent?.extras!=null)
        {
            mScreenType = intent?.extras?.getString("type").toString()
        }

        if (mScreenType=="notificationService")
        {
            mEventId =intent?.extras?.getString("target_id").toString()
        }
        else
        {
            // Missing keys fall back to empty strings rather than null.
            intent?.extras?.let {
                mEventId=it.getString("EventId","")
                mType=it.getString("Event_type","")
            }
        }
    }

    private fun initView()
    {
        mRecyclerview=findViewById(R.id.mRecyclerview)
        mLayDetail=findViewById(R.id.mLayDetail)
        mEventImage=findViewById(R.id.mEventImage)
        mBackImg=findViewById(R.id.mBackImg)
        mBackImg?.setOnClickListener(this)
        mDate=findViewById(R.id.mDate)
        mTime=findViewById(R.id.mTime)
        mTitle=findViewById(R.id.mTitle)
        mDescriptionText=findViewById(R.id.mDescriptionText)
        noOfPeople=findViewById(R.id.noOfPeople)
        mViewAll=findViewById(R.id.mViewAll)
        mViewAll?.setOnClickListener(this)
        mGoing=findViewById(R.id.mGoing)
        mGoing?.setOnClickListener(this)
        mProgressBarUserLay=findViewById(R.id.mProgressBarUserLay)
        mProgressBarUserLay?.visibility=View.VISIBLE
        mEventImage?.visibility=View.GONE

        webView=findViewById(R.id.webView)
        webViewProgressBar=findViewById(R.id.webViewProgressBar)
        webViewProgressBar?.visibility=View.VISIBLE
        setWebView()
    }

    // Configures the AdvancedWebView that renders the event description. The listener only reacts
    // to a finished page.
    private fun setWebView()
    {
        webView?.setDesktopMode(false)
        webView?.settings?.setSupportMultipleWindows(false)
        webView?.setMixedContentAllowed(true)
        webView?.setCookiesEnabled(true)
        webView?.settings?.allowUniversalAccessFromFileURLs = false
        webView?.settings?.setAllowFileAccessFromFileURLs(false)
        webView?.settings?.allowContentAccess = true
        webView?.setThirdPartyCookiesEnabled(true)
        webView?.settings?.domStorageEnabled = true
        webView?.settings?.cacheMode = WebSettings.LOAD_DEFAULT
        webView?.settings?.setJavaScriptEnabled(true) // Enable JS
        webView?.settings?.defaultFontSize = 11 // Set the preferred font size
        webView?.settings?.javaScriptCanOpenWindowsAutomatically = true
        webView?.setListener(this, object : AdvancedWebView.Listener
        {
            override fun onPageStarted(url: String?, favicon: Bitmap?)
            {
            }
            override fun onPageFinished(url: String?)
            {
                // Hides the loading layout that initView made visible once the loadHtml content
                // has rendered.
                webViewProgressBar?.visibility=View.GONE
            }
            override fun onPageError(errorCode: Int, description: String?, failingUrl: String?)
            {
            }
            override fun onDownloadRequested(url: String?, suggestedFilename: String?,
                                             mimeType: String?, contentLength: Long, contentDisposition: String?, userAgent: String?)
            {

            }
            override fun onExternalPageRequest(url: String?) {

            }
        })
    }

    private fun setAdapter()
    {
        mAdapter= AttendeesUserAdapter(this)
        // Four attendees per row.
        mRecyclerview?.layoutManager = GridLayoutManager(this, 4)
        mRecyclerview?.adapter=mAdapter
    }

    override fun onClick(view: View?)
    {
        when(view?.id)
        {
            R.id.mViewAll->
            {
                val bundle=Bundle()
                bundle.putString("EventId",mEventId)
                // Only the event id is passed; the next screen loads its own attendee list.
                CommonUtils.performIntentWithBundle(this,AllAttendiesActivity::class.java,bundle)
            }
            R.id.mGoing->
            {
                // The progress dialog shown here is hidden in onEventAttend.
                if (!isGoing)
                {
                    Utils.showProgressDialog(this)
                    mEventService?.getEventAttended(mEventId,this)
                }
            }
            R.id.mBackImg->
            {
                onBackPressed()
            }
        }
    }

    override fun onBackPressed()
    {
        // A launch from a notification goes to HomeActivity instead of returning to a caller.
        if (mScreenType=="notificationService")
        {
            CommonUtils.performIntentFinish(this,HomeActivity::class.java)
        }

        else if (hasAttended)
        {
            // The count from the loaded detail plus the user's own attendance, for example 12
            // becomes "13". It is sent as a string under AppConstant.COUNT with
            // AppConstant.RESULT_CODE.
            val newCount = mEventDetailModel?.attendeesCnt!!.plus(1)
            val intent=Intent()
            intent.putExtra(AppConstant.COUNT,"$newCount")
            setResult(AppConstant.RESULT_CODE,intent)
            finish()
        }
        else
        {
            CommonUtils.backPress(this)
        }
    }

    // Appends imageName to a fixed events upload URL. The listener swaps between the progress
    // layout and the image, and a failed or cancelled load shows no_file_found.
    private fun imageLoader(imageName: String)
    {
        Utils.getImageLoader()?.displayImage("https://app.example/public/uploads/events/" + imageName, mEventImage, Utils.imgDisplayOptions, object: ImageLoadingListener
        {
            override fun onLoadingStarted(imageUri: String, view: View) {
                mEventImage?.visibility=View.GONE
                mProgressBarUserLay?.visibility=View.VISIBLE
            }
            override fun onLoadingFailed(imageUri: String, view: View, failReason: FailReason)
            {
                mEventImage?.visibility=View.VISIBLE
                mProgressBarUserLay?.visibility=View.GONE
                mEventImage?.setImageResource(R.drawable.no_file_found)
            }
            override fun onLoadingComplete(imageUri: String, view: View, loadedImage: Bitmap) {
                mEventImage?.visibility=View.VISIBLE
                mProgressBarUserLay?.visibility=View.GONE
            }
            override fun onLoadingCancelled(imageUri: String, view: View) {
                mProgressBarUserLay?.visibility=View.GONE
                mEventImage?.visibility=View.VISIBLE
                mEventImage?.setImageResource(R.drawable.no_file_found)
            }
        })
    }

    private fun callApi()
    {
        // The dialog is hidden in getDetailResponse.
        Utils.showProgressDialog(this)
        mEventService?.getEventDetail(mEventId,this)
    }

    override fun getDetailResponse(response: Any)
    {
        Utils.hideProgressDialog()
        mLayDetail?.visibility=View.VISIBLE
        // A response that is not an EventDetail throws ClassCastException here; a missing image
        // loads nothing and shows the placeholder.
        mEventDetailModel=response as EventDetail
        // The attendee list is requested only after the detail arrives, so both responses refer to
        // the same mEventId.
        mEventService?.getEventAttendiesList(mEventId,this)
        imageLoader(mEventDetailModel?.image.orEmpty())
        setData()
        val htmlString = mEventDetailModel?.description
        // The same description is shown as HTML here and as plain text in setData.
        webView?.loadHtml(htmlString)

    }

    // Each field is written only when the response has it, so missing values leave the layout's
    // text in place.
    private fun setData()
    {
        mEventDetailModel?.apply {
            date?.let {
                mDate?.text=Utils.dateFormatter(it)
            }
            name?.let {
                mTitle?.text=it
            }

            // The time line needs both ends, for example two converted times joined as "from-to".
            if (fromTime!=null && toTime!=null)
            {
                mTime?.text=Utils.timeConversion(fromTime!!)+"-"+Utils.timeConversion(toTime!!)
            }

            description?.let {
                mDescriptionText?.text=  Utils.convertHtmlToString(it).toString()
            }
            // A null attendees flag keeps isGoing's previous value.
            attendees?.let {
                isGoing=it
            }
            // Users not yet going get the color_ff6666 background; onEventAttend replaces it with
            // color_99454545.
            if (!isGoing)
            {
                mGoing?.setBackgroundColor(ContextCompat.getColor(this@EventDetailActivity,R.color.color_ff6666))
            }
        }
    }

    override fun getEventAttendiesList(response: Any)
    {
        // An empty list leaves the count and view-all views untouched. Three entries, for example,
        // show "3 people going" and fill the grid.
        val list=response as ArrayList<*>
        if (list.size>0)
        {
            noOfPeople?.visibility=View.VISIBLE
            mViewAll?.visibility=View.VISIBLE
            noOfPeople?.text= "${list.size} people going"
            mAdapter?.notifyArraylist(list)
        }
        // Runs after every list load, including the refresh from onEventAttend, so past events
        // never show the going button.
        if (mType== AppConstant.ORDER_BY_PAST)
        {
            mGoing?.visibility=View.GONE
        }
        else
            mGoing?.visibility=View.VISIBLE
    }

    override fun onEventAttend()
    {
        Utils.hideProgressDialog()
        // isGoing blocks further attend calls from onClick; hasAttended makes back navigation report the
        // increased count.
        isGoing=true
        hasAttended=true
        if (mType== AppConstant.ORDER_BY_PAST)
        {
            mGoing?.visibility=View.GONE
        }
        else
            mGoing?.visibility=View.VISIBLE

        // Marks the button as used; setData applies the other color only while not going.
        mGoing?.setBackgroundColor(ContextCompat.getColor(this,R.color.color_99454545))
        // Reloads the attendee list so the new attendee and the updated count appear.
        mEventService?.getEventAttendiesList(mEventId,this)
        // Keeps the stored model in step with the server, matching the isGoing flag.
        mEventDetailModel?.attendees = true
    }
}
