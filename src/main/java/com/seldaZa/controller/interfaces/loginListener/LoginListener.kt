/*
 * Callback given the sign-in message and whether UserDetailServices stored a session.
 */
package com.seldaZa.controller.interfaces.loginListener

interface LoginListener {
    fun getLoginListener(mMessage: String, isSuccess: Boolean)
}
