/*
 * Callback receiving a message, a page of news models and a flag marking the last page.
 */
package com.seldaZa.controller.interfaces.homeListeners.newsListListener

import com.seldaZa.model.homeModel.newsModel.NewsListModel

interface NewsListListener {
    fun getNewsListListener(mMessage: String, list: ArrayList<NewsListModel>, isLastPage: Boolean)
}
