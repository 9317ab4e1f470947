/*
 * Callback interface that passes a single AlphaLinkModel to its implementer.
 */
package com.seldaZa.controller.interfaces.homeListeners.alphaLinks

import com.seldaZa.model.homeModel.alphaLinkModel.AlphaLinkModel

interface AlphaViewClickListener {
    fun getAlphaClick(mModel: AlphaLinkModel)
}
