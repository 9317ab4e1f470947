/*
 * Robolectric tests that drive ProfileActivity and QrCodeGeneratorActivity against the local
 * server started by StandIn. setUp starts that server, restores its seed data and signs in seeded
 * member 1, so each test opens the profile screen already logged in. A test acts through views
 * found by id and waits on the main looper with idleUntil for the asynchronous reply. It then
 * compares the toast, the member record in StandIn.store and the User saved through PrefData; the
 * QR test reads the drawn code back with ZXing.
 */
package com.seldaZa.profile

import android.app.Activity
import android.content.ContentResolver
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.seldaZa.R
import com.seldaZa.controller.sharedPreferences.PrefData
import com.seldaZa.standin.Store
import com.seldaZa.testutil.StandIn
import com.seldaZa.view.activities.home.profile.ProfileActivity
import com.seldaZa.view.activities.home.profile.QrCodeGeneratorActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Robolectric's MediaStore shadow answers getBitmap with a blank 100x100; a device decodes the file. */
@Implements(MediaStore.Images.Media::class)
class DecodingMedia {
    companion object {
        /**
         * Opens the uri through the ContentResolver and decodes the stream, so the activity gets
         * the picked file's real pixels, such as the 60x40 PNG written in
         * galleryImageIsCroppedAndUploaded.
         */
        @JvmStatic @Implementation
        fun getBitmap(cr: ContentResolver, url: Uri): Bitmap = cr.openInputStream(url)!!.use { BitmapFactory.decodeStream(it) }
    }
}

/**
 * NATIVE graphics mode makes Bitmap, BitmapFactory and compress work on real pixels, which the
 * crop-size, upload-size and QR checks depend on.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [DecodingMedia::class])
class ProfileTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // start must run before the first Retrofit call, because ApiUtils reads the server URLs
        // once; reset then drops the uploads recorded by earlier tests, which the single() check
        // below relies on.
        StandIn.start()
        StandIn.reset()
        StandIn.signIn(app, 1)
    }

    /**
     * Each call builds a new activity taken through setup(), so reopening shows whatever the
     * screen loads afresh, which is how the first test checks the saved city.
     */
    private fun open() = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun stored() = PrefData.getUserDetailModel(app, "key_user_detail_model")!!
    /**
     * Reads under the store's lock because the server thread may be writing the member at the same
     * time.
     */
    private fun member(f: String) = synchronized(StandIn.store) { Store.str(StandIn.store.member(1)!!, f) }

    @Test
    fun showsStoredMemberAndSavesChangedCity() {
        var a = open()
        assertEquals("Amara Okafor", a.text(R.id.mName))
        assertEquals("amara@chapter.example", a.text(R.id.mEmail))
        assertEquals("12-04-1988", a.text(R.id.mDob))
        assertEquals("Lifetime-0001", a.text(R.id.mLifeTimeText))
        assertEquals("Peachtree Systems", a.text(R.id.mPlacementEmployment))
        a.findViewById<EditText>(R.id.mCity).setText("Savannah")
        a.findViewById<TextView>(R.id.mUpdate).performClick()
        // The stored User changes only after the server has replied, so the toast and server
        // checks below run after the update has completed.
        StandIn.idleUntil { stored().city == "Savannah" }
        assertEquals("Your profile has been successfully updated", ShadowToast.getTextOfLatestToast())
        assertEquals("Savannah", member("city"))
        // The screen shows 12-04-1988 (day-month-year) while the server keeps 1988-04-12, so the
        // update must turn the shown date back into year-month-day.
        assertEquals("1988-04-12", member("dob"))
        assertEquals("Peachtree Systems", member("place_of_employment"))
        a = open()
        assertEquals("Savannah", a.text(R.id.mCity))
    }

    @Test
    fun emptyNameShowsServerMessageAndKeepsMember() {
        val a = open()
        a.findViewById<EditText>(R.id.mName).setText(" ")
        a.findViewById<TextView>(R.id.mUpdate).performClick()
        StandIn.idleUntil { ShadowToast.getTextOfLatestToast() != null }
        // The expected text is the server's rejection message, and the two checks below show that
        // neither the server record nor the stored User took the blank name.
        assertEquals("The name field is required.", ShadowToast.getTextOfLatestToast())
        assertEquals("Amara Okafor", member("name"))
        assertEquals("Amara Okafor", stored().name)
    }

    @Test
    fun galleryImageIsCroppedAndUploaded() {
        val source = File(app.cacheDir, "pick.png")
        // A 60x40 source image, so the crop below has to change its size.
        source.outputStream().use { Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val a = open()
        a.findViewById<View>(R.id.mEditProfile).performClick()
        // Robolectric records the permission request but never answers it, so the test grants
        // every requested permission and calls onRequestPermissionsResult with the same request
        // code.
        val perms = shadowOf(a).lastRequestedPermission
        shadowOf(app).grantPermissions(*perms.requestedPermissions)
        a.onRequestPermissionsResult(perms.requestCode, perms.requestedPermissions,
            IntArray(perms.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        ShadowDialog.getLatestDialog().findViewById<LinearLayout>(R.id.mGalleryLay).performClick()
        val pick = shadowOf(a).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.data)
        // Returns a file uri as the picker's result; DecodingMedia lets the activity read that
        // file.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(source)))
        val shown = a.findViewById<ImageView>(R.id.mUserProfile)
        // Waiting for width 40 and then checking height 40 shows that the shown image is 40x40,
        // the shorter side of the 60x40 source.
        StandIn.idleUntil { (shown.drawable as? BitmapDrawable)?.bitmap?.width == 40 }
        assertEquals(40, (shown.drawable as BitmapDrawable).bitmap.height)
        a.findViewById<TextView>(R.id.mUpdate).performClick()
        // profileImage stays empty until the upload's reply has been saved.
        StandIn.idleUntil { stored().profileImage != "" }
        // single() fails on zero uploads or on more than one.
        val upload = synchronized(StandIn.store) { StandIn.store.uploads.single() }
        assertEquals("profile_image", upload.field)
        assertEquals(upload.storedName to upload.storedName, member("profile_image") to stored().profileImage)
        // Reads the file the server saved, from the directory named by the standin.uploads
        // property or target/standin-uploads, to check that the cropped 40x40 image was what got
        // sent.
        val sent = File(System.getProperty("standin.uploads", "target/standin-uploads"), upload.storedName).inputStream().use { BitmapFactory.decodeStream(it) }
        assertEquals(40 to 40, sent.width to sent.height)
    }

    @Test
    fun qrCodeHoldsMemberId() {
        val a = open()
        a.findViewById<ImageView>(R.id.mQRCode).performClick()
        // Builds the QR screen from the intent the profile screen started, so it receives whatever
        // extras that screen put in.
        val qr = Robolectric.buildActivity(QrCodeGeneratorActivity::class.java, shadowOf(a).nextStartedActivity).setup().get()
        assertEquals(qr.getString(R.string.qrcode), qr.text(R.id.mToolbarText))
        val bmp = (qr.findViewById<ImageView>(R.id.imageView).drawable as BitmapDrawable).bitmap
        val px = IntArray(bmp.width * bmp.height).also { bmp.getPixels(it, 0, bmp.width, 0, 0, bmp.width, bmp.height) }
        // ZXing reads the copied ARGB pixels; the decoded text must be "1", the id of the
        // signed-in member.
        val decoded = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bmp.width, bmp.height, px))))
        assertEquals("1", decoded.text)
    }
}
