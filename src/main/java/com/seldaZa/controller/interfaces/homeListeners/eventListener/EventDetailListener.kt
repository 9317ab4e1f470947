/*
 * Callback handed a detail response typed as Any, which implementers must cast.
 */
package com.seldaZa.controller.interfaces.homeListeners.eventListener

interface EventDetailListener {
    fun getDetailResponse(response: Any)
}
