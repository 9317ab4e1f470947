/*
 * Callback handed the fetched advert items; AdvertisementServiceClass passes an empty list on
 * failure, never null.
 */
package com.seldaZa.controller.interfaces.advertisementListener

import com.seldaZa.controller.retrofit.retrofitModel.advertisement.DataItem

interface AdvertisementListener {
    fun advertisementListener(arraylist: ArrayList<DataItem>?)
}
