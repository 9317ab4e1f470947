/*
 * Shows the group chat's attachments in a three-column grid. On the first onCreateView it builds
 * the dialog, wires the RecyclerView to a GalleryAdapter and then asks ChatServicesClass for the
 * "attachment" list, passing itself as the listener. The result comes back through
 * getAttachmentListener, which hands it to the adapter. The dialog has to exist before the adapter
 * is built, because the adapter receives it.
 */
package com.seldaZa.view.fragments.groupChat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.seldaZa.R
import com.seldaZa.controller.interfaces.homeListeners.chat.groupChat.GetGalleryAttachmentListener
import com.seldaZa.controller.retrofit.apiServicesClass.chatServiceClass.ChatServicesClass
import com.seldaZa.controller.retrofit.retrofitModel.chat.groupChat.galllery.AttachmentModel
import com.seldaZa.view.activities.home.chat.groupChat.GroupChatActivity
import com.seldaZa.view.adapter.homeAdapters.chatAdapter.groupChatAdapter.GalleryAdapter
import com.seldaZa.view.dialogs.chat.AttachmentDialog

class GalleryFragment : Fragment(), GetGalleryAttachmentListener {
    private var mRootView: View? = null
    private var attachmentDialog: AttachmentDialog? = null
    private var chatServiceClass: ChatServicesClass? = null
    private var mRecyclerview: RecyclerView? = null
    private var mAdapter: GalleryAdapter? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // The root view is inflated once and reused on later calls
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_gallery, container, false)
            try {
                // The cast needs a GroupChatActivity host; with any other host the
                // ClassCastException is caught below, and nothing after it runs.
                attachmentDialog = AttachmentDialog(activity as GroupChatActivity)
                initViews()
                chatServiceClass = ChatServicesClass(requireActivity())
                // The request starts only after the adapter exists, so the callback has somewhere
                // to put the data.
                chatServiceClass!!.getAttachmentsList("attachment",this)
            } catch (e: Exception) {
                // Failures are only printed; the inflated view is still returned, with an empty or
                // missing grid.
                e.printStackTrace()
            }

        }
        return mRootView
    }

    private fun initViews() {
        mRecyclerview = mRootView?.findViewById(R.id.mRecyclerview)
        setupAdapter()
    }

    private fun setupAdapter() {
        mAdapter = GalleryAdapter(activity,attachmentDialog)
        // The RecyclerView is null if the layout lacks that id; the adapter is still kept for the
        // callback.
        if (mRecyclerview != null) {
            mRecyclerview!!.layoutManager = GridLayoutManager(activity, 3)
            mRecyclerview!!.adapter = mAdapter
        }
    }

    override fun getAttachmentListener(dataList: ArrayList<AttachmentModel>?) {
        // If the adapter was never built, the result is dropped; dataList must be non-null here.
        mAdapter?.notifyArraylist(dataList!!)
    }

}
