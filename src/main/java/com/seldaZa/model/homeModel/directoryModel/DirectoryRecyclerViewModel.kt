package com.seldaZa.model.homeModel.directoryModel

import android.graphics.drawable.Drawable

/**
 * One row of a directory entry's details: icon, label and value.
 */
class DirectoryRecyclerViewModel(val image: Drawable?, val title: String, val titleValue: String?)
