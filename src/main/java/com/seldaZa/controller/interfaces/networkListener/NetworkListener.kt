/*
 * Registered through NetworkConnectionUtil; implementers replay an offline-failed request when
 * isEventClick is true.
 */
package com.seldaZa.controller.interfaces.networkListener

interface NetworkListener {
    fun getNetworkListener(isEventClick: Boolean)
}
