/*
 * Callback receiving one page of alpha link models plus a flag marking the last page.
 */
package com.seldaZa.controller.interfaces.homeListeners.alphaLinks

import com.seldaZa.model.homeModel.alphaLinkModel.AlphaLinkModel

interface GetAlphaListListener {
    fun getAlphaLinks(list: ArrayList<AlphaLinkModel>, isLastPage: Boolean)
}
