/*
 * Callback receiving a message, a page of message alert models and a flag marking the last page.
 */
package com.seldaZa.controller.interfaces.homeListeners.messageAlert

import com.seldaZa.model.homeModel.messageModel.MessageAlertModel

interface MessageAlertListener {
    fun getMessageAlertListener(mMessage: String, mArrayList: ArrayList<MessageAlertModel>, isLastPage: Boolean)
}
