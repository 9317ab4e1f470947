/*
 * Shows the signed-in user's stored profile in editable fields, lets the user replace the photo by
 * camera or gallery followed by a square crop, and sends the edits to the server as multipart form
 * parts. On start, initView reads the User from PrefData and setData copies it into the views. A
 * photo change runs from the Edit click through the permission check, the chooser sheet,
 * onActivityResult, beginCrop and handleCrop, which leaves the decoded picture in mBitmapImage.
 * The shared file field holds the camera output path first and the crop destination after that, so
 * these steps must run in this order. Update picks the request with or without an image part,
 * passes this activity as the GetProfileListener, and getProfileListener reloads the stored model
 * and refills the screen.
 */
package com.seldaZa.view.activities.home.profile

import android.Manifest
import android.app.DatePickerDialog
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
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import com.seldaZa.R
import com.seldaZa.controller.interfaces.profileListener.GetProfileListener
import com.seldaZa.controller.retrofit.apiServicesClass.userDetailService.UserDetailServices
import com.seldaZa.controller.retrofit.retrofitModel.login.User
import com.seldaZa.controller.sharedPreferences.PrefData
import com.seldaZa.controller.utils.Utils
import com.seldaZa.controller.utils.imageUtil.ExifUtil
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener
import com.soundcloud.android.crop.Crop

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.util.Calendar

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * The activity passes itself to both UserDetailServices update calls as the GetProfileListener, so
 * getProfileListener below is the path by which the screen refreshes after an update.
 */
class ProfileActivity : AppCompatActivity(), GetProfileListener {
    private var mBack: ImageView? = null
    private var mEditProfile: RelativeLayout? = null
    private var mIdNoLay: RelativeLayout? = null
    private var mLifeTimeLay: RelativeLayout? = null
    private var mUpdate: TextView? = null
    private var mIdNoText: TextView? = null
    private var mLifeTimeText: TextView? = null
    private var mName: EditText? = null
    private var mEmail: EditText? = null
    private var mDob: TextView? = null
    private var mPhone: EditText? = null
    private var mCity: EditText? = null
    private var mState: EditText? = null
    private var mWebsite: EditText? = null
    private var mDescription: EditText? = null
    private var mJobTitle: EditText? = null
    private var mPlacementEmployment: EditText? = null
    private var mCollegeAttended: EditText? = null
    private var mUserProfile: ImageView? = null
    /**
     * Null until a crop succeeds in this visit. Once set, it makes Update choose updateProfile and
     * holds the image bytes that updateProfile encodes.
     */
    private var mBitmapImage: Bitmap? = null
    private var userModel: User? = null
    private var mProgressLay: LinearLayout? = null
    private var mBottomSheetDialog: BottomSheetDialog? = null
    /**
     * Holds a path that changes meaning over time: the camera output target set by makeDirectory,
     * then the crop destination set by beginCrop, which handleCrop reads and deletes.
     */
    var file: File? = null
    /**
     * The last source picked for cropping, from either the camera file or the gallery result.
     */
    var uri: Uri? = null
    /**
     * The XAL folder under shared external storage. makeDirectory and beginCrop both reassign it
     * before building file names in it.
     */
    private var destinationRoot: File? = null
    private var userDetailService: UserDetailServices? = null
    private var mAlphaIDEdit: EditText? = null
    private var mQRCode: ImageView? = null

    /**
     * Request code for the combined permission request; onRequestPermissionsResult matches on it.
     */
    private val PERMISSION_ALL = 1
    /**
     * All three permissions must be granted before hasPermissions lets the chooser open directly.
     */
    private val PERMISSIONS = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )
    /**
     * Empty until handleCrop gives it a timestamp name such as 1234567890123.jpg. It is sent as
     * the file name of the profile_image part.
     */
    private var imageName: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)

        // A failure in any of these three steps skips the ones after it, which leaves the screen
        // without data or click handlers. The exception is only printed.
        try {
            userDetailService = UserDetailServices(this)
            initView()
            onClickListener()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * View lookups must finish before setData runs, because setData writes into these fields
     * through safe calls, and a view not yet found is skipped without notice.
     */
    private fun initView() {
        mQRCode = findViewById(R.id.mQRCode)
        mBack = findViewById(R.id.mBackImg)
        mUserProfile = findViewById(R.id.mUserProfile)
        mEditProfile = findViewById(R.id.mEditProfile)
        mProgressLay = findViewById(R.id.mProgressLay)
        mIdNoLay = findViewById(R.id.mIdNoLay)
        mLifeTimeLay = findViewById(R.id.mLifeTimeLay)
        mUpdate = findViewById(R.id.mUpdate)
        mIdNoText = findViewById(R.id.mIdNoText)
        mLifeTimeText = findViewById(R.id.mLifeTimeText)
        mName = findViewById(R.id.mName)
        mEmail = findViewById(R.id.mEmail)
        mDob = findViewById(R.id.mDob)
        mPhone = findViewById(R.id.mPhone)
        mCity = findViewById(R.id.mCity)
        mState = findViewById(R.id.mState)
        mWebsite = findViewById(R.id.mWebsite)
        mJobTitle = findViewById(R.id.mJobTitle)
        mPlacementEmployment = findViewById(R.id.mPlacementEmployment)
        mCollegeAttended = findViewById(R.id.mCollegeAttended)
        mDescription = findViewById(R.id.mDescription)
        mAlphaIDEdit = findViewById(R.id.mAlphaIDEdit)
        // The user model comes from local preferences under this key, not from the network.
        // getProfileListener reads the same key after an update.
        userModel =
            PrefData.getUserDetailModel(this@ProfileActivity, "key_user_detail_model")

        setData()
    }

    private fun setData() {
        // The URL is built before the check below, so it can end in "null" if profileImage is
        // null. It is only used in the loader branch.
        val imageUrl: String =
            "https://members.example/public/uploads/user/profile_image/" + userModel?.profileImage

        // Only the literal text "null" selects the placeholder. Any other value, a Kotlin null
        // included, goes to the image loader.
        if (userModel?.profileImage == "null") {
            mUserProfile?.setImageResource(R.drawable.dummy_user)
            mUserProfile?.visibility = View.VISIBLE
            mProgressLay?.visibility = View.GONE
        } else {
            Utils.getImageLoader()?.displayImage(
                imageUrl,
                mUserProfile,
                Utils.imgDisplayOptions,
                object : ImageLoadingListener {
                    // While loading, the image view is hidden and the progress layout is shown.
                    // Each of the other three callbacks reverses this, so the spinner never stays
                    // up after a terminal callback.
                    override fun onLoadingStarted(imageUri: String, view: View) {
                        mProgressLay?.visibility = View.VISIBLE
                        mUserProfile?.visibility = View.GONE

                        mUserProfile?.setImageResource(R.drawable.dummy_user)
                    }

                    override fun onLoadingFailed(
                        imageUri: String,
                        view: View,
                        failReason: FailReason
                    ) {
                        mProgressLay?.visibility = View.GONE
                        mUserProfile?.visibility = View.VISIBLE
                        mUserProfile?.setImageResource(R.drawable.dummy_user)
                    }

                    override fun onLoadingComplete(
                        imageUri: String,
                        view: View,
                        bitmap: Bitmap
                    ) {
                        mProgressLay?.visibility = View.GONE
                        mUserProfile?.visibility = View.VISIBLE
                        mUserProfile?.setImageBitmap(bitmap)
                    }

                    override fun onLoadingCancelled(imageUri: String, view: View) {
                        mUserProfile?.setImageResource(R.drawable.dummy_user)
                        mUserProfile?.visibility = View.VISIBLE
                        mProgressLay?.visibility = View.GONE
                    }

                })
        }
        //Alpha ID
        if (userModel?.alphaId != null) {
            mAlphaIDEdit?.setText(userModel?.alphaId)
        }

        //Name
        if (userModel?.name != null) {
            mName?.setText(userModel?.name)
        }
        // Moves the cursor to the end of the filled name so typing continues after the existing
        // text.
        val nameText = mName?.text?.toString()
        if (nameText != null) {
            mName?.setSelection(nameText.length)
        }

        //Email
        if (userModel?.email != null) {
            mEmail?.setText(userModel?.email)
        }
        // Email is shown but can't be edited, and neither update request sends it.
        mEmail?.isEnabled = false

        //Date Of Birth
        if (userModel?.dob != null && userModel?.dob != "") {
            val date: String = Utils.convertDob(userModel?.dob.toString())
            mDob?.text = date
        }

        //Phone
        if (userModel?.mobile != null) {
            mPhone?.setText(userModel?.mobile)
        }

        //City
        if (userModel?.city != null) {
            mCity?.setText(userModel?.city)
        }

        //State
        if (userModel?.state != null) {
            mState?.setText(userModel?.state)
        }

        //Website
        if (userModel?.website != null) {
            mWebsite?.setText(userModel?.website)
        }

        //Description
        if (userModel?.description != null) {
            mDescription?.setText(userModel?.description.toString())
        }
        //Job Title
        if (userModel?.jobTitle != null) {
            mJobTitle?.setText(userModel?.jobTitle.toString())
        }

        //Univerity / College Attended
        if (userModel?.universityCollegeAttended != null) {
            mCollegeAttended?.setText(userModel?.universityCollegeAttended.toString())
        }

        //Place of Employment
        if (userModel?.placeOfEmployment != null) {
            mPlacementEmployment?.setText(userModel?.placeOfEmployment.toString())
        }



        //LifeTime Number
        if (userModel?.lifetimeNumber != null) {
            mLifeTimeLay?.visibility = View.VISIBLE
            mLifeTimeText?.text = userModel?.lifetimeNumber
        } else {
            mLifeTimeLay?.visibility = View.GONE
        }

        //Id Number
        if (userModel?.idNumber != null) {
            mIdNoLay?.visibility = View.VISIBLE
            mIdNoText?.text = userModel?.idNumber
        } else {
            mIdNoLay?.visibility = View.GONE
        }
    }

    private fun onClickListener() {

        mUpdate?.setOnClickListener {
            // A cropped image means a photo was taken or picked during this visit, so the request
            // carries an image part; otherwise only the text fields are sent.
            if (mBitmapImage != null) {
                updateProfile()
            } else {
                updateProfileWithoutImage()
            }
        }

        mBack?.setOnClickListener {
            finish()
        }

        // If any permission is missing the request is made and the chooser opens from
        // onRequestPermissionsResult; otherwise it opens right away.
        mEditProfile?.setOnClickListener {
            try {
                if (!hasPermissions(
                        this@ProfileActivity,
                        *PERMISSIONS
                    )
                ) ActivityCompat.requestPermissions(
                    (this@ProfileActivity),
                    PERMISSIONS,
                    PERMISSION_ALL
                ) else bottomSheetDialog()
            } catch (e: Exception) {
                e.printStackTrace()
            }


        }
        mQRCode?.setOnClickListener {
            // Only the user id is passed, as a string. A null user or id becomes the text "null".
            val intent = Intent(this, QrCodeGeneratorActivity::class.java)
            intent.putExtra("userId", userModel?.id.toString())
            startActivity(intent)
        }
        mDob?.setOnClickListener {
            // The picker starts at today's date, not at the DOB already shown.
            val c = Calendar.getInstance()
            val datePickerDialog = DatePickerDialog(
                this,
                DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
                    var date: String =
                        year.toString() + "-" + (monthOfYear + 1).toString() + "-" + dayOfMonth.toString()

                    date = Utils.convertDob(date)
                    mDob?.text = date
                },
                c[Calendar.YEAR],
                c[Calendar.MONTH],
                c[Calendar.DAY_OF_MONTH]
            )
            datePickerDialog.show()
        }
    }

    /**
     * Sends every editable text field trimmed, each as its own form part. The DOB is turned back
     * from display form by Utils.convertDobToServer, so the display and server converters must
     * stay in step.
     */
    private fun updateProfileWithoutImage() {
        val name =
            mName?.text.toString().trim().toRequestBody(
                "multipart/form-data".toMediaTypeOrNull()
            )
        val dob =
            Utils.convertDobToServer(mDob?.text.toString().trim())

        val dobBody =
            dob.toRequestBody("multipart/form-data".toMediaTypeOrNull())

        val phone =
            mPhone?.text.toString().trim().toRequestBody(
                "multipart/form-data".toMediaTypeOrNull()
            )
        val city =
            mCity?.text.toString().trim().toRequestBody(
                "multipart/form-data".toMediaTypeOrNull()
            )
        val state =
            mState?.text.toString().trim().toRequestBody(
                "multipart/form-data".toMediaTypeOrNull()
            )


        val website =
            mWebsite?.text.toString().trim().toRequestBody(
                "multipart/form-data".toMediaTypeOrNull()
            )

        val description =
            mDescription?.text.toString().trim().toRequestBody(
                "multipart/form-data".toMediaTypeOrNull()
            )

        val alphaId =
            mAlphaIDEdit?.text.toString().trim().toRequestBody(
                "multipart/form-data".toMediaTypeOrNull()
            )

        val jobTitle =
            mJobTitle?.text.toString().trim().toRequestBody(
                "multipart/form-data".toMediaTypeOrNull()
            )

        val placeOfEmployment =
            mPlacementEmployment?.text.toString().trim().toRequestBody(
                "multipart/form-data".toMediaTypeOrNull()
            )

        val university =
            mCollegeAttended?.text.toString().trim().toRequestBody(
                "multipart/form-data".toMediaTypeOrNull()
            )

        // The progress dialog is shown before the call. The service, which receives this activity
        // as its listener, is what follows up.
        Utils.showProgressDialog(this)

        // The arguments are positional and must match the service signature, with alphaId before
        // phone and the listener between state and website. A swap between two RequestBody parts
        // would still compile.
        userDetailService?.getUpdateProfileWithoutImageApi(
            name,
            dobBody,
            alphaId,
            phone,
            city,
            state,
            this,
            website,
            description,
            jobTitle,
            placeOfEmployment,
            university
        )
    }

    /**
     * Does the same as updateProfileWithoutImage plus one image part. mBitmapImage is the cropped
     * and rotated bitmap, re-encoded as JPEG at quality 100, so the bytes sent are not those of
     * the file on disk.
     */
    private fun updateProfile() {
        val bos = ByteArrayOutputStream()
        mBitmapImage?.compress(Bitmap.CompressFormat.JPEG, 100, bos)
        val imageBytes = bos.toByteArray()
        // Offset 0 and imageBytes.size send the whole encoded byte array.
        val imgBody = imageBytes.toRequestBody("image/jpg".toMediaTypeOrNull(), 0, imageBytes.size)
        // The form field name is profile_image and the file name is the timestamp set in
        // handleCrop.
        val fileBody = MultipartBody.Part.createFormData(
            "profile_image", imageName, imgBody
        )

        val name =
            mName?.text.toString().trim().toRequestBody(
                "multipart/form-data".toMediaTypeOrNull()
            )
        val dob =
            Utils.convertDobToServer(mDob?.text.toString().trim())

        val dobBody =
            dob.toRequestBody("multipart/form-data".toMediaTypeOrNull())

        val phone =
            mPhone?.text.toString().trim().toRequestBody(
                "multipart/form-data".toMediaTypeOrNull()
            )
        val city =
            mCity?.text.toString().trim().toRequestBody(
                "multipart/form-data".toMediaTypeOrNull()
            )
        val state =
            mState?.text.toString().trim().toRequestBody(
                "multipart/form-data".toMediaTypeOrNull()
            )


        val website =
            mWebsite?.text.toString().trim().toRequestBody(
                "multipart/form-data".toMediaTypeOrNull()
            )

        val description =
            mDescription?.text.toString().trim().toRequestBody(
                "multipart/form-data".toMediaTypeOrNull()
            )
        val alphaId =
            mAlphaIDEdit?.text.toString().trim().toRequestBody(
                "multipart/form-data".toMediaTypeOrNull()
            )

        val jobTitle =
            mJobTitle?.text.toString().trim().toRequestBody(
                "multipart/form-data".toMediaTypeOrNull()
            )

        val placeOfEmployment =
            mPlacementEmployment?.text.toString().trim().toRequestBody(
                "multipart/form-data".toMediaTypeOrNull()
            )

        val university =
            mCollegeAttended?.text.toString().trim().toRequestBody(
                "multipart/form-data".toMediaTypeOrNull()
            )

        Utils.showProgressDialog(this)

        // Same positional order as the no-image call, with the image part first.
        userDetailService?.getUpdateProfileApi(
            fileBody,
            name,
            dobBody,
            alphaId,
            phone,
            city,
            state,
            this,
            website,
            description,
            jobTitle,
            placeOfEmployment,
            university
        )
    }

    /**
     * The message argument is not used. The refresh relies on the stored model already holding the
     * new values when this runs, since it re-reads preferences rather than the response.
     */
    override fun getProfileListener(message: String) {
        try {

            userModel =
                PrefData.getUserDetailModel(this@ProfileActivity, "key_user_detail_model")
            setData()
            Utils.showToast(this@ProfileActivity, "Your profile has been successfully updated")
        } catch (i: Throwable) {
            throw i
        }
    }

    /**
     * A new sheet is built on every call and kept in the field so that handleCrop can dismiss it
     * too.
     */
    private fun bottomSheetDialog() {
        mBottomSheetDialog = BottomSheetDialog(this)
        val sheetView = layoutInflater.inflate(
            R.layout.bottom_sheet_dialog_file_chooser,
            null
        )
        mBottomSheetDialog!!.setContentView(sheetView)
        val mCancelClick = mBottomSheetDialog!!.findViewById<TextView>(R.id.mCancelClick)
        val mCameraLay = mBottomSheetDialog!!.findViewById<LinearLayout>(R.id.mCameraLay)
        val mGalleryLay = mBottomSheetDialog!!.findViewById<LinearLayout>(R.id.mGalleryLay)

        mCameraLay?.setOnClickListener {
            // openCamera uses file!!, so a failure there is caught and printed, and the sheet is
            // already dismissed.
            try {
                mBottomSheetDialog?.dismiss()
                openCamera()

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        mGalleryLay?.setOnClickListener {
            mBottomSheetDialog?.dismiss()
            openGallery()
        }
        mCancelClick?.setOnClickListener {
            mBottomSheetDialog?.dismiss()
        }
        mBottomSheetDialog!!.show()
    }

    private fun openGallery() {
        val theImageGalleryIntent = Intent(
            Intent.ACTION_PICK,
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        )
        // Request code 2 marks a gallery pick in onActivityResult.
        startActivityForResult(theImageGalleryIntent, 2)
    }

    /**
     * makeDirectory must run first because the camera is told to write into the path left in file.
     */
    private fun openCamera() {
        makeDirectory()

        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(packageManager) != null) {
            // Above API 22 the path is shared through a FileProvider whose authority is the
            // package name plus ".provider", which the manifest must declare. Older versions pass
            // a plain file URI.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                val photoURI = FileProvider.getUriForFile(
                    this,
                    applicationContext.packageName + ".provider",
                    file!!
                )
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
            } else {
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(this.file))
            }

            // Request code 1 marks a camera result in onActivityResult.
            startActivityForResult(takePictureIntent, 1)
        }
    }

    private fun makeDirectory() {
        // Builds a timestamped path such as XAL/1234567890123.jpg under shared storage. Both
        // branches build the same name; the first only creates the folder first.
        destinationRoot = File(Environment.getExternalStorageDirectory().toString() + "/XAL")

        file = if (!destinationRoot!!.exists()) {
            destinationRoot!!.mkdirs()
            val timeStamp = System.currentTimeMillis().toString()
            // Create a file name
            val fileName = destinationRoot.toString() + "/" + timeStamp + ".jpg"
            File(fileName)
        } else {
            val timeStamp = System.currentTimeMillis().toString()
            // Create a file name
            val fileName = destinationRoot.toString() + "/" + timeStamp + ".jpg"
            File(fileName)
        }
        // new File never creates the file, so a fresh timestamp path is almost never a file yet
        // and this branch nearly always runs. It moves file into the app's own external files
        // directory.
        if (!file!!.isFile) {
            // With no app-specific external directory, the method returns and file keeps the
            // shared-storage path built above.
            val dir = getExternalFilesDir(null) ?: return
            val path = dir.absolutePath + "/XAL"

            val filename = System.currentTimeMillis().toString() + ".jpg"
            val destinationDir = File(path)

            // mkdirs returns false both when the folder exists and when it can't be made. Either
            // way only a log line follows.
            if (destinationDir.mkdirs()) {
            } else {
                Log.i("Test", "This path is already exist: " + destinationDir.absolutePath)
            }
            val image = File(path + "/" + filename)

            try {
                if (ContextCompat.checkSelfPermission(
                        this@ProfileActivity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                    == PackageManager.PERMISSION_GRANTED
                ) {
                    // The empty file is created only when the write permission is granted. file is
                    // pointed at it either way.
                    if (image.createNewFile()) {
                    } else {
                        Log.i("Test", "This file is already exist: " + image.absolutePath)
                    }
                }
                file = image

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    @Deprecated("Deprecated in Java")
    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Camera results are checked for RESULT_OK. The URI is taken from file before beginCrop
        // replaces file with the crop destination.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            try {
                uri = Uri.fromFile(file)
                beginCrop(uri)
            } catch (e: Exception) {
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

    /**
     * Repeats makeDirectory's path choice to pick a fresh crop destination and stores it in file,
     * so after this file no longer points to the camera photo.
     */
    private fun beginCrop(source: Uri?) {
        destinationRoot = File(Environment.getExternalStorageDirectory().absolutePath + "/XAL")

        file = if (!destinationRoot!!.exists()) {
            destinationRoot!!.mkdirs()
            val timeStamp = System.currentTimeMillis().toString() + ".jpg"
            // Create a file name
            val fileName = destinationRoot.toString() + "/" + timeStamp
            File(fileName)
        } else {
            val timeStamp = System.currentTimeMillis().toString() + ".jpg"
            // Create a file name
            val fileName = destinationRoot.toString() + "/" + timeStamp
            File(fileName)
        }

        // A destination that already exists as a file is used at once. Otherwise the same
        // app-directory fallback as in makeDirectory picks the destination.
        if (file!!.isFile) {
            // asSquare makes the crop library keep a 1:1 aspect ratio, and the result returns
            // through onActivityResult with Crop.REQUEST_CROP.
            Crop.of(source, Uri.fromFile(file)).asSquare().start(this)
        } else {
            // When there is no app external directory, no crop is started and nothing is shown.
            val dir = getExternalFilesDir(null) ?: return
            val path = dir.absolutePath + "/XAL"
            val filename = System.currentTimeMillis().toString() + ".jpg"
            val destinationDir = File(path)

            if (destinationDir.mkdirs()) {
            } else {
                Log.i("Test", "This path is already exist: " + destinationDir.absolutePath)
            }
            val image = File(path + "/" + filename)

            try {
                if (ContextCompat.checkSelfPermission(
                        this@ProfileActivity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                    == PackageManager.PERMISSION_GRANTED
                ) {
                    if (image.createNewFile()) {
                    } else {
                        Log.i("Test", "This file is already exist: " + image.absolutePath)
                    }
                }
                file = image
                Crop.of(source, Uri.fromFile(file)).asSquare().start(this)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    /**
     * Decodes the cropped image and rotates it by its EXIF orientation. Only IOException is
     * caught, so a failure leaves mBitmapImage at its earlier value.
     */
    private fun loadCroppedImage(image: String) {
        try {
            mBitmapImage =
                MediaStore.Images.Media.getBitmap(this@ProfileActivity.contentResolver, Uri.parse(image))
            val imagUri = Uri.parse(image)
            val orientation =
                ExifUtil.getExifOrientation(this@ProfileActivity, imagUri)
            mBitmapImage = ExifUtil.rotateBitmap(mBitmapImage!!, orientation)

        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    private fun handleCrop(resultCode: Int, result: Intent?) {
        // A result code other than OK or error, such as a cancelled crop, changes nothing.
        when (resultCode) {
            RESULT_OK -> {
                mBottomSheetDialog?.dismiss()
                // At this point file is the crop destination. The bitmap is decoded before the
                // file is deleted, so loadCroppedImage must stay ahead of the delete.
                val image = Uri.fromFile(file).toString()
                loadCroppedImage(image)
                if (file!!.exists()) {
                    file?.delete()
                }
                // The name comes from a new timestamp, not from the deleted crop file.
                imageName = System.currentTimeMillis().toString() + ".jpg"

                mUserProfile?.setImageBitmap(mBitmapImage)

            }
            Crop.RESULT_ERROR -> {
                Toast.makeText(
                    this@ProfileActivity,
                    Crop.getError(result!!).message,
                    Toast.LENGTH_SHORT
                )
                    .show()
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Once this request returns, the chooser opens without reading grantResults.
        if (requestCode == PERMISSION_ALL) {
            try {
                bottomSheetDialog()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Before API 23, or with a null context, this returns true without checking. Otherwise it
     * returns false at the first permission not granted.
     */
    private fun hasPermissions(context: Context?, vararg permissions: String): Boolean {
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

}
