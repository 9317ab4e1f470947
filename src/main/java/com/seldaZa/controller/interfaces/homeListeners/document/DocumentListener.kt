/*
 * Callback receiving a message, a page of document models and a flag marking the last page.
 */
package com.seldaZa.controller.interfaces.homeListeners.document

import com.seldaZa.model.homeModel.documentModel.DocumentModel

interface DocumentListener {
    fun getDocumentListener(mMessage: String, arraylist: ArrayList<DocumentModel>, isLastPage: Boolean)
}
