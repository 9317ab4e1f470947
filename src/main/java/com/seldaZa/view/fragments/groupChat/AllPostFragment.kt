/*
 * Runs a group chat screen: history is fetched once through ChatServicesClass on a background
 * thread, live messages arrive through the web-socket listener, and text and image messages go out
 * as JSON strings through Singleton.sendMessage. mArraylist is shared with GroupChatAdapter and is
 * replaced when history arrives. An image takes this path: attachment click, permission check,
 * bottom sheet, then camera (request 1) or gallery (request 2), then a square crop, a decoded
 * bitmap and the attachment dialog. The field file is reused by each of these steps. Once
 * getUploadImageApi is called, the upload callback sends the attachment message.
 */
package com.seldaZa.view.fragments.groupChat

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.seldaZa.R
import com.seldaZa.controller.interfaces.homeListeners.chat.groupChat.GetGroupChatListener
import com.seldaZa.controller.interfaces.homeListeners.chat.groupChat.GetSocketChatListener
import com.seldaZa.controller.interfaces.homeListeners.chat.uploadMedia.UploadMediaListener
import com.seldaZa.controller.interfaces.networkListener.NetworkListener
import com.seldaZa.controller.retrofit.apiServicesClass.chatServiceClass.ChatServicesClass
import com.seldaZa.controller.retrofit.retrofitModel.login.User
import com.seldaZa.controller.sharedPreferences.PrefData
import com.seldaZa.controller.singleton.Singleton
import com.seldaZa.controller.utils.NetworkConnectionUtil
import com.seldaZa.controller.utils.Utils
import com.seldaZa.controller.utils.imageUtil.ExifUtil
import com.seldaZa.model.chatModel.GroupChatModel
import com.seldaZa.view.adapter.homeAdapters.chatAdapter.groupChatAdapter.GroupChatAdapter
import com.seldaZa.view.dialogs.chat.AttachmentDialog
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.soundcloud.android.crop.Crop

import hk.ids.gws.android.sclick.SClick

import java.io.File
import java.io.IOException

import org.json.JSONObject

class AllPostFragment : Fragment(), View.OnClickListener, NetworkListener,
    GetGroupChatListener, GetSocketChatListener,UploadMediaListener {

    /**
     * Cached root view, so a second onCreateView returns the same hierarchy and skips the listener
     * registrations.
     */
    private var mRootView: View? = null
    private var mChatServiceClass: ChatServicesClass? = null
    /**
     * Remembers which request failed for lack of network, so getNetworkListener can retry it.
     */
    private var mApiType = ""
    private var mRefreshLayout: SwipeRefreshLayout? = null
    private var mRecyclerview: RecyclerView? = null
    /**
     * Backing list handed to the adapter; getGroupChatListener swaps it for the server list, and
     * socket messages are appended to whichever list it holds.
     */
    private var mArraylist: ArrayList<GroupChatModel>? = null
    private var mAdapter: GroupChatAdapter? = null
    private var attachmentDialog: AttachmentDialog? = null

    private var mSendLay: LinearLayout? = null
    private var mEdit: EditText? = null
    /**
     * Caption held between getUploadImageApi and the asynchronous upload callback that sends it.
     */
    private var mMessage = ""
    private var mAttachment: ImageView? = null
    /**
     * Request code shared by requestPermissions and onRequestPermissionsResult.
     */
    private val PERMISSION_ALL = 1
    private val PERMISSIONS = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )
    private var mBottomSheetDialog: BottomSheetDialog? = null
    /**
     * Image file target; makeDirectory sets it for the camera, and beginCrop overwrites it with
     * the crop output, which handleCrop reads and deletes.
     */
    var file: File? = null
    var uri: Uri? = null
    private var destinationRoot: File? = null
    /**
     * Name sent with the upload, regenerated from the clock after every successful crop.
     */
    private var imageName = ""
    /**
     * Cropped, EXIF-rotated bitmap; it is null when decoding failed.
     */
    private var mBitmapImage: Bitmap? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_all_post, container, false)
            try {
                attachmentDialog = AttachmentDialog(requireActivity())
                NetworkConnectionUtil.getNetworkListener(this)
                // userModel supplies sender_name and sender_id for every outgoing message, so it
                // is read before any send is possible.
                userModel = PrefData.getUserDetailModel(requireActivity(),"key_user_detail_model")
                // Listeners are registered before initViews, because initViews reaches
                // getGroupChatList through setAdapter and the result is delivered back through
                // getGroupChatListener.
                mChatServiceClass = ChatServicesClass(requireActivity())
                mChatServiceClass!!.getGroupChatListener(this)
                mChatServiceClass?.getUploadMediaListener(this)
                initViews()
                // Registers for pushed messages, which arrive in getSocketChatListener.
                Singleton.getWebSocketClass()?.getGroupChatListener(this)

            } catch (e: Exception) {
                // Any failure here is only printed, leaving the fragment partly set up.
                e.printStackTrace()
            }
        }
        return mRootView
    }

    private fun initViews() {
        mSendLay = mRootView?.findViewById(R.id.mSendLay)
        mSendLay?.setOnClickListener(this)
        mEdit = mRootView?.findViewById(R.id.mEdit)
        mAttachment = mRootView?.findViewById(R.id.mAttachment)
        mAttachment?.setOnClickListener(this)
        mRefreshLayout = mRootView?.findViewById(R.id.mRefreshLayout)
        // The refresh spinner doubles as the "history still loading" flag; onClick refuses to send
        // while it is on, and getGroupChatListener turns it off.
        mRefreshLayout?.isRefreshing = true
        setRefreshListener()
        mRecyclerview = mRootView?.findViewById(R.id.mRecyclerview)
        setAdapter()
    }

    private fun setRefreshListener() {
        mRefreshLayout?.setOnRefreshListener {

        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mSendLay -> {
                // Returns early when SClick.check rejects this click under the given key.
                if (!SClick.check("sclick:button-click")) return
                val message = mEdit?.text.toString()
                // Empty input is ignored; the field is cleared before sending, so the text is
                // taken from the local copy.
                if (message != "") {
                    mEdit?.setText("")
                    if (mRecyclerview != null && mAdapter != null) {
                        // Scrolls to the last row, index itemCount - 1, but only when the list has
                        // at least one message.
                        if (mArraylist!!.size > 0) {
                            mRecyclerview!!.smoothScrollToPosition(mAdapter!!.itemCount - 1)
                        }
                    }
                   if (!mRefreshLayout!!.isRefreshing) {
                        val mJsonObject = JSONObject()
                        mJsonObject.put("sender_name", userModel?.name)
                        mJsonObject.put("sender_id", userModel?.id)
                        mJsonObject.put("device_type", "android")
                        mJsonObject.put("type", "text")
                        mJsonObject.put("attachment", "")
                        // The text payload sends receiver_id 0 and reply_id "0" for a group
                        // message.
                        mJsonObject.put("receiver_id", 0)
                        // A millisecond timestamp used as the client-side message id.
                        mJsonObject.put("local_message_id", System.currentTimeMillis())
                        mJsonObject.put("reply_id","0")
                        mJsonObject.put("message",message)
                        Singleton.sendMessage(mJsonObject.toString())
                    } else {
                        Utils.showToast(
                            requireActivity(),
                            "Please wait chat data is fetching"
                        )
                    }
                }
            }
            R.id.mAttachment -> {
                try {
                    // Missing permissions trigger a request, and onRequestPermissionsResult then
                    // opens the sheet; otherwise the sheet opens at once.
                    if (!hasPermissions(requireActivity(), *PERMISSIONS)) {
                        requestPermissions(PERMISSIONS, PERMISSION_ALL)
                    } else {
                        bottomSheetDialog()
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    private fun setAdapter() {
        mArraylist = ArrayList()
        // The adapter receives the same list instance, plus the attachment dialog.
        mAdapter = GroupChatAdapter(requireActivity(), mArraylist!!,attachmentDialog)
        mRecyclerview!!.layoutManager = LinearLayoutManager(requireActivity())
        mRecyclerview!!.adapter = mAdapter

        // Keep the last message visible when the list shrinks (e.g. keyboard opens)
        mRecyclerview!!.addOnLayoutChangeListener { _, _, top, _, bottom, _, _, _, oldBottom ->
            if (mArraylist!!.size > 0) {
                if (bottom < oldBottom) {
                    mRecyclerview!!.postDelayed(
                        { mRecyclerview!!.smoothScrollToPosition(mAdapter!!.itemCount - 1) },
                        100
                    )
                }
            }
        }

        // Starts the history load right after the adapter exists, so the result has somewhere to
        // go.
        getGroupChatList()
    }

    fun getGroupChatList() {
        // The connection state is refreshed before it is read; the service call then runs on a
        // plain new Thread, off the main thread.
        NetworkConnectionUtil.checkConnection()
        if (NetworkConnectionUtil.isConnected()) {
            Thread {
                mChatServiceClass?.getGroupChatList()
            }.start()
        } else {
            // Offline, the pending call is recorded and the internet dialog is shown; a later
            // getNetworkListener(true) repeats this method.
            mApiType = "groupChatList"
            NetworkConnectionUtil.showInternetDialog(
                requireActivity(),
                false, true
            )
        }
    }

    /**
     * Needs handleCrop to have produced mBitmapImage first; otherwise the !! throws. The caption
     * is stored for the upload callback.
     */
    fun getUploadImageApi(mMessage: String) {
        this.mMessage = mMessage
        mChatServiceClass?.uploadMediaApi(mBitmapImage!!,imageName)
    }

    /**
     * Continues only when msg equals "success"; the server-side media name becomes the attachment
     * field.
     */
    override fun getUploadMediaListener(mMediaName: String, msg: String) {
        if (msg == "success") {
            if (mRecyclerview != null && mAdapter != null) {
                if (mArraylist!!.size > 0) {
                    mRecyclerview!!.smoothScrollToPosition(mAdapter!!.itemCount - 1)
                }
            }
            val mJsonObject = JSONObject()
            mJsonObject.put("sender_name", userModel?.name)
            mJsonObject.put("sender_id", userModel?.id)
            mJsonObject.put("device_type", "android")
            mJsonObject.put("type", "attachment")
            mJsonObject.put("attachment",mMediaName)
            mJsonObject.put("receiver_id", "")
            mJsonObject.put("reply_id","0")
            mJsonObject.put("local_message_id", System.currentTimeMillis())
            mJsonObject.put("message", mMessage)
            Singleton.sendMessage(mJsonObject.toString())
        }
    }

    override fun getNetworkListener(isEventClick: Boolean) {
        // Only click-driven network events retry, and only the history load is retryable.
        if (isEventClick) {
            when (mApiType) {
                "groupChatList" -> {
                    getGroupChatList()
                }
            }
        }
    }

    private var userModel: User? = null
    override fun getGroupChatListener(dataList: ArrayList<GroupChatModel>) {
        // The swipe gesture is disabled after the first response, so history is loaded once per
        // view.
        mRefreshLayout?.isRefreshing = false
        mRefreshLayout?.isEnabled = false
        // An empty response leaves the current list in place; otherwise the old list is cleared
        // and the response list becomes mArraylist.
        if (dataList.size > 0) {
            if (mArraylist!!.size > 0) {mArraylist!!.clear()
            }
            mArraylist = dataList
            mAdapter?.updateArraylist(dataList, mRecyclerview)
        }
    }

    override fun getSocketChatListener(groupChatModel: GroupChatModel) {
        // The work is posted to the UI thread because the adapter and RecyclerView are touched; if
        // the fragment is detached, activity is null and the message is dropped.
        activity?.runOnUiThread {
            if (mArraylist != null) {
                mArraylist!!.add(groupChatModel)
                mAdapter?.notifyDataSetChanged()
                if (mRecyclerview != null && mAdapter != null) {
                    if (mArraylist!!.size > 0) {
                        // Jumps without animation to the new last row, unlike the smooth scrolls
                        // used when sending.
                        mRecyclerview!!.scrollToPosition(mAdapter!!.itemCount - 1)
                    }
                }
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Reaching here with PERMISSION_ALL opens the sheet; grantResults is not read.
        if (requestCode == PERMISSION_ALL) {
            try {
                bottomSheetDialog()
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun hasPermissions(context: Context?, vararg permissions: String): Boolean {
        // Below API 23, or with a null context, this returns true; otherwise it returns false at
        // the first permission not granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null) {
            for (permission in permissions) {
                if (ActivityCompat.checkSelfPermission(
                        context,
                        permission
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    return false
                }
            }
        }
        return true
    }

    private fun bottomSheetDialog() {
        // A new sheet is built on each call and kept in the field so handleCrop can dismiss it
        // later.
        mBottomSheetDialog = BottomSheetDialog(requireActivity())
        val bottomSheetView =
            layoutInflater.inflate(R.layout.bottom_sheet_dialog_file_chooser, null)
        mBottomSheetDialog!!.setContentView(bottomSheetView)
        val cancelClick: TextView? = mBottomSheetDialog!!.findViewById(R.id.mCancelClick)
        val cameraLay: LinearLayout? = mBottomSheetDialog!!.findViewById(R.id.mCameraLay)
        val galleryLay: LinearLayout? = mBottomSheetDialog!!.findViewById(R.id.mGalleryLay)
        cameraLay?.setOnClickListener {
            try {
                // The sheet is dismissed only after openCamera returns, so an exception leaves it
                // open.
                openCamera()
                mBottomSheetDialog!!.dismiss()
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
        galleryLay?.setOnClickListener {
            openGallery()
            mBottomSheetDialog!!.dismiss()
        }
        cancelClick?.setOnClickListener {
            mBottomSheetDialog!!.dismiss()
        }
        mBottomSheetDialog?.show()
    }

    private fun openGallery() {
        val i = Intent(
            Intent.ACTION_PICK,
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        )
        // Request code 2 marks a gallery pick in onActivityResult.
        startActivityForResult(i, 2)
    }

    private fun openCamera() {
        // Sets file before the intent is built, because the camera writes to that path.
        makeDirectory()
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Without an activity that can capture images, nothing is launched.
        if (takePictureIntent.resolveActivity(requireActivity().packageManager) != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // From API 23 the file is shared through a FileProvider with authority packageName
                // + ".provider"; older versions use a file URI.
                takePictureIntent.putExtra(
                    MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(
                        requireActivity(),
                        requireActivity().packageName + ".provider", file!!
                    )
                )
            } else {
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file))
            }
            // Request code 1 marks a camera capture in onActivityResult.
            startActivityForResult(takePictureIntent, 1)
        }
    }

    private fun makeDirectory() {
        // The first choice is an XAL folder on primary external storage, with a
        // millisecond-timestamp name; both branches build the same kind of path.
        destinationRoot = File(Environment.getExternalStorageDirectory().toString() + "/XAL")
        file = if (!destinationRoot!!.exists()) {
            destinationRoot!!.mkdirs()
            val fname: String = System.currentTimeMillis().toString()
            File("$destinationRoot/$fname.jpg")
        } else {
            val fname: String = System.currentTimeMillis().toString()
            File("$destinationRoot/$fname.jpg")
        }
        // The path is only built, not created, so isFile is false unless that file already exists,
        // and the fallback below runs in that case.
        if (!file!!.isFile) {
            val imageDir = requireActivity().getExternalFilesDir(null) ?: return
            val filesDirPath = imageDir.absolutePath
            val subDirectory = "/XAL"
            // No separator is added before the file name, so ".../files/XAL" plus "123.jpg" gives
            // ".../files/XAL123.jpg".
            val absoluteImageDir = filesDirPath + subDirectory
            val timeStamp = System.currentTimeMillis().toString()
            val fileName = "$timeStamp.jpg"
            val mAbsoluteImageDir = File(absoluteImageDir)
            // mkdirs returns false when the folder already exists or cannot be made; either way it
            // is only logged.
            if (!mAbsoluteImageDir.mkdirs()) {
                Log.i("Test", "This path is already exist: " + mAbsoluteImageDir.absolutePath)
            }
            val file = File(absoluteImageDir + fileName)
            try {
                val permissionCheck = ContextCompat.checkSelfPermission(
                    requireContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                // Without the permission the file object is still used, and the camera is
                // expected to create it.
                if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                    if (!file.createNewFile()) {
                        Log.i("Test", "This file is already exist: " + file.getAbsolutePath())
                    }
                }
                // The fallback file becomes the target even when it was not created.
                this.file = file
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // A camera result is used only with RESULT_OK and is read from file, since the capture
        // intent returns no data.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            try {
                uri = Uri.fromFile(file)
                beginCrop(uri)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        } else if (requestCode == 2) {
            if (data != null) {
                uri = data.data
                beginCrop(uri)
            }
        } else if (requestCode == Crop.REQUEST_CROP) {
            handleCrop(resultCode, data)
        }
    }

    private fun beginCrop(source: Uri?) {
        // Builds a new crop destination the same way makeDirectory does, replacing the camera file
        // reference in file.
        destinationRoot = File(Environment.getExternalStorageDirectory().absolutePath + "/XAL")
        file = if (!destinationRoot!!.exists()) {
            destinationRoot!!.mkdirs()
            val fname: String = System.currentTimeMillis().toString() + ".jpg"
            File("$destinationRoot/$fname")
        } else {
            val fname: String = System.currentTimeMillis().toString() + ".jpg"
            File("$destinationRoot/$fname")
        }
        if (file!!.isFile) {
            // The crop is square, and passing this routes the result back to this fragment's
            // onActivityResult with Crop.REQUEST_CROP.
            Crop.of(source, Uri.fromFile(file))
                .asSquare().start(context, this)
        } else {
            val imageDir = requireActivity().getExternalFilesDir(null) ?: return
            val filesDirPath = imageDir.absolutePath
            val subDirectory = "/XAL"
            val absoluteImageDir = filesDirPath + subDirectory
            val timeStamp = System.currentTimeMillis().toString()
            val fileName = "$timeStamp.jpg"
            val mAbsoluteImageDir = File(absoluteImageDir)
            if (!mAbsoluteImageDir.mkdirs()) {
                Log.i("Test", "This path is already exist: " + mAbsoluteImageDir.absolutePath)
            }
            var file = File(absoluteImageDir + fileName)
            try {
                val permissionCheck = ContextCompat.checkSelfPermission(
                    requireActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                    if (!file.createNewFile()) {
                        Log.i("Test", "This file is already exist: " + file.absolutePath)
                    }
                }
                // The fallback path becomes file so handleCrop reads the crop output from it.
                this.file = file
                Crop.of(source, Uri.fromFile(this.file))
                    .asSquare().start(context, this)

            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }

     /**
      * Decodes the URI, then rotates the bitmap by its EXIF orientation; only an IOException is
      * caught, and it sets the bitmap to null.
      */
     private fun loadCroppedImage(uri: String) {
        try {
           mBitmapImage = MediaStore.Images.Media.getBitmap(
                requireActivity().contentResolver, Uri.parse(
                    uri
                )
            )
            val orientation = ExifUtil.getExifOrientation(requireContext(), Uri.parse(uri))
            mBitmapImage = ExifUtil.rotateBitmap(mBitmapImage!!, orientation)
        } catch (e: IOException) {
            mBitmapImage = null
            e.printStackTrace()
        }
    }

    private fun handleCrop(resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            // Closes the chooser sheet; this relies on bottomSheetDialog having run earlier.
            mBottomSheetDialog!!.dismiss()
            // The cropped image is decoded into mBitmapImage before the file is deleted; deleting
            // first would leave loadCroppedImage nothing to read.
            val uriStr = Uri.fromFile(file).toString()
            loadCroppedImage(uriStr)
            if (file!!.exists()) {
                file!!.delete()
            }
            // A fresh timestamp name is used for the upload, independent of the deleted file's
            // name.
            imageName = System.currentTimeMillis().toString() + ".jpg"
            // If the decode in loadCroppedImage failed with an IOException, mBitmapImage is null and no
            // attachment dialog opens.
            mBitmapImage?.let { attachmentDialog?.attachmentDialog(it) }
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(
                requireActivity(),
                Crop.getError(data!!).message,
                Toast.LENGTH_SHORT
            ).show()
        }
    }

}
