/*
 * Callback interface through which an implementer is handed one User model.
 */
package com.seldaZa.controller.interfaces.homeListeners

import com.seldaZa.controller.retrofit.retrofitModel.login.User

interface HomeListener {
    fun getHomeListener(user: User)
}
