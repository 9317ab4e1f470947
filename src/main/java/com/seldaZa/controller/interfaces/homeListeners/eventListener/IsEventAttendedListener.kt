/*
 * Callback with two paths: a message and an id, or an error message.
 */
package com.seldaZa.controller.interfaces.homeListeners.eventListener

interface IsEventAttendedListener {
    fun isEventAttended(message: String, id: String)
    fun error(message: String)
}
