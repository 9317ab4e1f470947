/*
 * Lets the user submit a donation charge and shows the server's reply in an AlertAppDialog.
 * onCreate registers the activity as both the network listener and the PaymentServiceClass
 * donation listener. A checkout click calls sendNonceToServer, which runs getDonation on a
 * background thread when online. When offline it records the pending request in mApiType and shows
 * a retry dialog, whose retry click comes back through getNetworkListener and resends. Any
 * exception during setup is printed and swallowed, and the null-safe calls that follow then do
 * nothing.
 */
package com.seldaZa.view.activities.home.payment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.seldaZa.R
import com.seldaZa.controller.interfaces.homeListeners.paymentListener.DonationListener
import com.seldaZa.controller.interfaces.networkListener.NetworkListener
import com.seldaZa.controller.retrofit.apiServicesClass.paymentServiceClass.PaymentServiceClass
import com.seldaZa.controller.utils.CommonUtils
import com.seldaZa.controller.utils.NetworkConnectionUtil
import com.seldaZa.view.dialogs.AlertAppDialog

class StripePaymentActivity: AppCompatActivity(), View.OnClickListener,
    NetworkListener, DonationListener {
    private var id = ""

    private var tokenID = ""

    /**
     * Names the request that was pending when connectivity failed, so getNetworkListener knows
     * what to retry. Only "donation" is set or checked here.
     */
    private var mApiType = ""

    private var mBackImg: ImageView? = null

    private var mCheckOutButton: TextView? = null

    private var mAlertDialog: AlertAppDialog? = null

    private var mPaymentServiceClass: PaymentServiceClass? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stripe_payment)

        try {

            mAlertDialog = AlertAppDialog(this)

            // The intent is read before any request can be sent, because getDonation uses id.
            getIntentData()

            NetworkConnectionUtil.getNetworkListener(this)

            mPaymentServiceClass = PaymentServiceClass(this)
            // The activity registers itself as the callback target before initViews enables the
            // checkout button, so a reply can always reach getDonationListener.
            mPaymentServiceClass?.getDonationListener(this)

            initViews()

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun getIntentData() {
        val bundle: Bundle? = intent.extras
        // Holds the "id" extra, which is sent alongside tokenID in getDonation.
        id = bundle?.getString("id").toString()
    }

    /*Initialization of xml objects*/
    private fun initViews() {

        /*IDs of widgets of xml layout*/
        mBackImg = findViewById(R.id.mBackImg)
        mBackImg?.setOnClickListener(this)

        mCheckOutButton = findViewById(R.id.mCheckOutButton)
        mCheckOutButton?.setOnClickListener(this)

    }


    fun sendNonceToServer() {
        // Connectivity is checked again on every attempt, so a retry made while still offline
        // shows the dialog again instead of sending.
        NetworkConnectionUtil.checkConnection()
        if (NetworkConnectionUtil.isConnected()) {
            // Runs the network call off the main thread. The result comes back through
            // getDonationListener, not through a return value.
            Thread {
                mPaymentServiceClass?.getDonation(tokenID, id)
            }.start()
        } else {
            mApiType = "donation"
            NetworkConnectionUtil.showInternetDialog(
                this, cancelable = false, showRetry = true
            )
        }
    }


    override fun onClick(v: View?) {

        when (v?.id) {

            R.id.mBackImg -> {
                onBackPressed()
            }

            R.id.mCheckOutButton -> {
                sendNonceToServer()
            }
        }

    }

    override fun onBackPressed() {
        CommonUtils.backPress(this)
    }


    /**
     * Resends only when the callback reports a click (isEventClick true) and the pending request
     * was the donation.
     */
    override fun getNetworkListener(isEventClick: Boolean) {
        if (isEventClick) {
            if (mApiType == "donation") {
                sendNonceToServer()
            }
        }
    }

    override fun getDonationListener(message: String) {
        // This is an exact string comparison: only the literal "Successfully charged" gets the
        // replacement text, and any other server message is shown unchanged.
        if (message == "Successfully charged") {

            mAlertDialog?.alertAppDialog("Payment processes successfully ")
        } else {

            mAlertDialog?.alertAppDialog(message)
        }
    }

}
