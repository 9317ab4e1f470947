/*
 * Callback receiving a message string together with one DocumentIdModel for a single document.
 */
package com.seldaZa.controller.interfaces.homeListeners.document

import com.seldaZa.model.homeModel.documentModel.DocumentIdModel

interface DocumentIdListener {
    fun getDocumentListener(mMessage: String, mDocumentIdModel: DocumentIdModel)
}
