/*
 * Callback that receives two strings: a media name and a message.
 */
package com.seldaZa.controller.interfaces.homeListeners.chat.uploadMedia

interface UploadMediaListener {
    fun getUploadMediaListener(mMediaName: String, msg: String)
}
