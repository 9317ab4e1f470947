/*
 * Callback handed the profile Data, possibly null; UserDetailServices calls it only after a
 * successful 200 answer.
 */
package com.seldaZa.controller.interfaces.homeListeners.otherUserProfileListener

import com.seldaZa.controller.retrofit.retrofitModel.otherUserProfile.Data

interface GetOtherUserProfileListener {
    fun getOtherUserProfileListener(mModel: Data?)
}
