/*
 * Callback receiving a message string and the list of social link DataItem entries.
 */
package com.seldaZa.controller.interfaces.homeListeners.socialLinkListener

import com.seldaZa.controller.retrofit.retrofitModel.socialLinks.DataItem

interface GetSocialLinkListener {
    fun getSocialLinkListener(mMessage: String, data: ArrayList<DataItem>)
}
