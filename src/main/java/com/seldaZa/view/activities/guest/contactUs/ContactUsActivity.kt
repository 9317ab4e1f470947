/*
 * Sends the four trimmed form fields through GuestServiceClass, picking the member or the guest
 * endpoint from the "from" extra read once in onCreate. The service object is built before
 * initViews binds the fields. The send tap that calls sendMessage is wired only at the end of
 * initViews, so on a tap the fields and the service are both set.
 */
package com.seldaZa.view.activities.guest.contactUs

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.seldaZa.R
import com.seldaZa.controller.retrofit.apiServicesClass.guestServiceClass.GuestServiceClass
import com.seldaZa.controller.utils.CommonUtils

/**
 * Contact form for guests and members. The "from" extra says who opened it: "home" (the member
 * home) sends through the member endpoint, anything else through the guest one. GuestServiceClass
 * calls clearText() after a message has been received.
 */
class ContactUsActivity : AppCompatActivity(), View.OnClickListener {

    private var mBackImg: ImageView? = null
    private var mToolbarText: TextView? = null
    private var mNameEdit: EditText? = null
    private var mPhoneEdit: EditText? = null
    private var mEmailEdit: EditText? = null
    private var mMessageEdit: EditText? = null
    private var mSendButton: Button? = null
    private var mGuestService: GuestServiceClass? = null
    /**
     * Null when the screen was started without extras or without a "from" key; null, like every
     * value other than "home", takes the guest endpoint.
     */
    private var mFrom: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact_us)
        mFrom = intent?.extras?.getString("from")
        mGuestService = GuestServiceClass(this)
        initViews()
    }

    private fun initViews() {
        mBackImg = findViewById(R.id.mBackImg)
        mBackImg?.setOnClickListener(this)

        mToolbarText = findViewById(R.id.mToolbarText)
        mToolbarText?.visibility = View.VISIBLE
        mToolbarText?.text = getString(R.string.contact_us_title)

        mNameEdit = findViewById(R.id.mNameEdit)
        mPhoneEdit = findViewById(R.id.mPhoneEdit)
        mEmailEdit = findViewById(R.id.mEmailEdit)
        mMessageEdit = findViewById(R.id.mMessageEdit)

        mSendButton = findViewById(R.id.mSendButton)
        mSendButton?.setOnClickListener(this)
    }

    fun sendMessage() {
        // Each field is trimmed, so "  Ann " goes out as "Ann"; nothing here checks for empty
        // fields, so empty values are handed to the service as they are.
        val name = mNameEdit?.text.toString().trim()
        val contactNo = mPhoneEdit?.text.toString().trim()
        val email = mEmailEdit?.text.toString().trim()
        val message = mMessageEdit?.text.toString().trim()
        // The choice is made on every send from the stored extra, so the endpoint cannot change
        // while the screen is open.
        if (mFrom == "home") {
            mGuestService?.getContactUsApiForHome(name, contactNo, email, message)
        } else {
            mGuestService?.getContactUsApi(name, contactNo, email, message)
        }
    }

    /**
     * Public so that the service, which holds this activity, can empty the form after a receipt;
     * each of the four fields is set to an empty string.
     */
    fun clearText() {
        mNameEdit?.setText("")
        mPhoneEdit?.setText("")
        mEmailEdit?.setText("")
        mMessageEdit?.setText("")
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mBackImg -> {
                onBackPressed()
            }
            R.id.mSendButton -> {
                sendMessage()
            }
        }
    }

    override fun onBackPressed() {
        // Both the toolbar back image and the system back key end up here, so the leaving
        // behaviour lives only in CommonUtils.backPress.
        CommonUtils.backPress(this)
    }
}
