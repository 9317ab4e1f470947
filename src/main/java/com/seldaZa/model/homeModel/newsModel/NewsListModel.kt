/*
 * Plain holder for one news item with its date and time range.
 */
package com.seldaZa.model.homeModel.newsModel

class NewsListModel {
    var id: Int? = null
    var name: String? = null
    var description: String? = null
    var image: String? = null
    var date: String? = null
    var fromTime: String? = null
    var toTime: String? = null
    var createdAt: String? = null
}
