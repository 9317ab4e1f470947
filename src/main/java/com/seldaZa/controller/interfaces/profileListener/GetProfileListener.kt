/*
 * Callback told the server's message after a profile update has been stored locally.
 */
package com.seldaZa.controller.interfaces.profileListener

interface GetProfileListener {
    fun getProfileListener(message: String)
}
