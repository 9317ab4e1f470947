/*
 * Shows a list of adverts, one image per row, and tapping an image opens that advert's link
 * through Utils.openUrl. Each bind either starts an image load for the advert's image name under a
 * fixed upload path, or clears the row's image. While a load runs, the load listener swaps the
 * row's progress layout and image view. updateArraylist swaps the list reference and then asks the
 * RecyclerView to rebind every row.
 */
package com.seldaZa.view.adapter.advertisementAdapter

import android.app.Activity
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.seldaZa.R
import com.seldaZa.controller.retrofit.retrofitModel.advertisement.DataItem
import com.seldaZa.controller.utils.Utils
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener

import java.util.ArrayList

class AdvertisementAdapter(private val mActivity: Activity, private var mArrayList: ArrayList<DataItem>?) : RecyclerView.Adapter<AdvertisementAdapter.ViewHolder>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item_advertisement, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        // The list must be non-null whenever the RecyclerView asks for a count, because the !!
        // throws a NullPointerException otherwise.
        return mArrayList?.size!!
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val mModel = mArrayList?.get(position)
        // An item with no image name loads nothing; the row's earlier load is cancelled and its
        // image cleared, so a recycled holder does not keep another advert's picture.
        mModel?.image?.let {
            // The URL is the fixed upload path followed by the image name exactly as stored on the
            // model.
            getImageUrl(holder, "https://app.example/uploads/adds/" + mModel.image)
        } ?: Utils.getImageLoader()?.displayImage(null, holder.mImageview)

        // Each bind replaces the click listener, so a recycled row opens the link of the advert it
        // now shows, not the one it showed before.
        holder.mImageview.setOnClickListener {
            // An advert with no link opens nothing.
            mModel?.url?.let { Utils.openUrl(it, mActivity) }
        }


    }

    /*---------------------------------------------> Get image from url <-------------------------------------*/
    private fun getImageUrl(holder: ViewHolder, url: String) {
        // Display Image in ImageView:
        Utils.getImageLoader()?.displayImage(url, holder.mImageview, Utils.imgDisplayOptions,
            object : ImageLoadingListener {
                override fun onLoadingStarted(imageUri: String, view: View) {
                    // The image stays hidden while loading and reappears when the load ends or fails.
                    holder.mProgressLay.visibility = View.VISIBLE
                    holder.mImageview.visibility = View.GONE
                }

                override fun onLoadingFailed(imageUri: String, view: View, failReason: FailReason) {
                    holder.mProgressLay.visibility = View.GONE
                    holder.mImageview.visibility = View.VISIBLE
                }

                override fun onLoadingComplete(imageUri: String, view: View, loadedImage: Bitmap) {
                    holder.mProgressLay.visibility = View.GONE
                    holder.mImageview.visibility = View.VISIBLE
                    holder.mImageview.setImageBitmap(loadedImage)
                }

                override fun onLoadingCancelled(imageUri: String, view: View) {
                    holder.mProgressLay.visibility = View.GONE
                    holder.mImageview.visibility = View.VISIBLE
                }
            })
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * These are looked up once when the holder is created, so later binds reuse them without
         * searching the view tree again.
         */
        var mImageview: ImageView = itemView.findViewById(R.id.mImageview)
        val mProgressLay: LinearLayout = itemView.findViewById(R.id.mProgressLay)

    }

    /*-------------------------------------------> Update Array list <-----------------------------------------*/
    fun updateArraylist(mList: ArrayList<DataItem>?) {
        // The current list must be non-null here because of the !!. It is emptied in place before
        // the reference moves to the new list, so any other code holding the old object sees it
        // empty.
        if (mArrayList?.size!! > 0) {
            mArrayList?.clear()
        }
        mArrayList = mList
        notifyDataSetChanged()
    }
}
