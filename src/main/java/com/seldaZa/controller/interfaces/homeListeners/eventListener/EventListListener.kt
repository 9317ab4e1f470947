/*
 * Callback receiving a nullable page of EventList items and a flag marking the last page.
 */
package com.seldaZa.controller.interfaces.homeListeners.eventListener

import com.seldaZa.controller.retrofit.retrofitModel.events.event.EventList

interface EventListListener {
    fun getEventListListener(listModel: ArrayList<EventList>?, isLastPage: Boolean)
}
