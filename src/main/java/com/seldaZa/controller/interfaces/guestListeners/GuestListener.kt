/*
 * Callback that receives a whole list of guest home models in one call.
 */
package com.seldaZa.controller.interfaces.guestListeners

import com.seldaZa.controller.retrofit.retrofitModel.guest.GuestHomeModel

interface GuestListener {
    fun guestListener(list: ArrayList<GuestHomeModel>)
}
