package com.seldaZa.model.chatModel

import android.graphics.drawable.Drawable

/**
 * One row of another member's profile: icon, label and value.
 */
class OtherUserProfileModel(val image: Drawable?, val title: String, val titleValue: String?)
