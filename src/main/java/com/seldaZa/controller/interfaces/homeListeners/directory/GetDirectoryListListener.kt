/*
 * Callback receiving one page of directory models and a flag marking the last page.
 */
package com.seldaZa.controller.interfaces.homeListeners.directory

import com.seldaZa.model.homeModel.directoryModel.DirectoryModel

interface GetDirectoryListListener {
    fun getDirectoryList(list: ArrayList<DirectoryModel>, isLastPage: Boolean)
}
