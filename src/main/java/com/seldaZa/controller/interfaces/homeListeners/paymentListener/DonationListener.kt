/*
 * Callback that receives one message string about a donation.
 */
package com.seldaZa.controller.interfaces.homeListeners.paymentListener

interface DonationListener {
    fun getDonationListener(message: String)
}
