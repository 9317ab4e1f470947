/*
 * Callback handed a response typed as Any, which implementers must cast.
 */
package com.seldaZa.controller.interfaces.homeListeners.eventListener

interface EventAttendiesList {
    fun getEventAttendiesList(response: Any)
}
