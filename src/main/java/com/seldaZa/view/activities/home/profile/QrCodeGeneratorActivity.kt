/*
 * Shows the "userId" intent extra as a QR code image. onCreate builds the toolbar first, then
 * getIntentData reads the extra and renders it. printQRCode encodes the text with ZXing's
 * MultiFormatWriter into a square BitMatrix, and BarcodeEncoder turns that matrix into a Bitmap.
 * The back icon just finishes the activity.
 */
package com.seldaZa.view.activities.home.profile

import android.graphics.Bitmap
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.seldaZa.R
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException
import com.journeyapps.barcodescanner.BarcodeEncoder

class QrCodeGeneratorActivity : AppCompatActivity() {
    private var mToolbarText: TextView? = null
    private var mBack: ImageView? = null
    private var userId: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qrcode_generator)
        // The views are set up before the extra is read, so the toolbar is ready before the QR
        // bitmap is drawn.
        initView()
        getIntentData()
    }

    private fun initView() {
        mBack = findViewById(R.id.mBackImg)
        mToolbarText = findViewById(R.id.mToolbarText)
        mToolbarText?.text = resources.getString(R.string.qrcode)
        mBack?.setOnClickListener {
            finish()
        }
    }

    private fun getIntentData() {
        val bundle: Bundle? = intent.extras
        userId = bundle?.getString("userId")

        var qrImage = findViewById<ImageView>(R.id.imageView)
        // The !! requires the "userId" extra. Its string is encoded exactly as given.
        var bitmap = printQRCode(userId!!)
        qrImage.setImageBitmap(bitmap)
    }

    private fun printQRCode(textToQR: String): Bitmap? {
        // getDimension returns pixels as a float for the current screen. toInt truncates it, so
        // 412.5 becomes a 412 by 412 matrix.
        val width = resources.getDimension(R.dimen._200sdp)
        val multiFormatWriter = MultiFormatWriter()

        return try {
            // Width and height are the same value, which makes the code square.
            val bitMatrix = multiFormatWriter.encode(
                textToQR, BarcodeFormat.QR_CODE, width.toInt(), width.toInt()
            )


            val barcodeEncoder = BarcodeEncoder()
            barcodeEncoder.createBitmap(bitMatrix)
        } catch (e: WriterException) {
            e.printStackTrace()
            // On an encoding failure the method returns null, and setImageBitmap(null) leaves the
            // image view empty.
            null
        }
    }
}
