package com.seldaZa.model.homeModel.donationPaymentModel

/**
 * A donation (donations list: accountId, price) or a donation link (donation-links: link).
 */
class PaymentModel {
    /**
     * Fields the list in use does not send stay null.
     */
    var id: Int? = null
    var accountId: String? = null
    var name: String? = null
    var description: String? = null
    var price: String? = null
    var link: String? = null
}
