/*
 * Plain holder for one document row, including its category id.
 */
package com.seldaZa.model.homeModel.documentModel

class DocumentIdModel {
    var id: Int? = null
    var name: String? = null
    var file: String? = null
    var type: String? = null
    var documentCategoryId: Int? = null
    var createdAt: String? = null
}
