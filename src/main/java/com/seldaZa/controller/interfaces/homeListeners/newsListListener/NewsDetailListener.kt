/*
 * Callback receiving a message string and one NewsListModel for a single news item.
 */
package com.seldaZa.controller.interfaces.homeListeners.newsListListener

import com.seldaZa.model.homeModel.newsModel.NewsListModel

interface NewsDetailListener {
    fun getNewsDetailListener(mMessage: String, mNewsListModel: NewsListModel)
}
