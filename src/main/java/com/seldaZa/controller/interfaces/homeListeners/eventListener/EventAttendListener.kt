/*
 * Callback with no arguments; the call itself is the whole signal.
 */
package com.seldaZa.controller.interfaces.homeListeners.eventListener

interface EventAttendListener {
    fun onEventAttend()
}
