/*
 * Callback receiving a list of VipPartnersModel items, with no paging flag.
 */
package com.seldaZa.controller.interfaces.homeListeners.vipPartnersListener

import com.seldaZa.controller.retrofit.retrofitModel.vipPartners.VipPartnersModel

interface VipPartnersListener {
    fun getvipPartners(list: ArrayList<VipPartnersModel>)
}
