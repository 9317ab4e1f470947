/*
 * Callback receiving group chat gallery attachments; the list is nullable, so implementers must
 * check it before use.
 */
package com.seldaZa.controller.interfaces.homeListeners.chat.groupChat

import com.seldaZa.controller.retrofit.retrofitModel.chat.groupChat.galllery.AttachmentModel

interface GetGalleryAttachmentListener {
    fun getAttachmentListener(dataList: ArrayList<AttachmentModel>?)
}
