/*
 * Callback receiving the whole list of PaymentModel items in a single call.
 */
package com.seldaZa.controller.interfaces.homeListeners.paymentListener

import com.seldaZa.model.homeModel.donationPaymentModel.PaymentModel

interface PaymentListListener {
    fun paymentListener(mList: ArrayList<PaymentModel>)
}
