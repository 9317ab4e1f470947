/*
 * Plain holder for one alpha link: id, name, link and timestamps.
 */
package com.seldaZa.model.homeModel.alphaLinkModel

class AlphaLinkModel {
    var id: Int? = null
    var name: String? = null
    var link: String? = null
    var createdAt: String? = null
    var updatedAt: String? = null
}
