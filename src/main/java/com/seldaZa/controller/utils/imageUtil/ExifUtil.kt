/*
 * Corrects picture orientation in two steps. getExifOrientation reads the orientation tag from the
 * content at a Uri, and rotateBitmap applies the matching rotation or mirror to a bitmap that is
 * already decoded. Any read failure counts as normal orientation, and rotateBitmap then returns
 * the bitmap unchanged.
 */
package com.seldaZa.controller.utils.imageUtil

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri

/**
 * Reads a picture's EXIF orientation and turns the decoded bitmap upright.
 */
object ExifUtil {

    /**
     * The ExifInterface.ORIENTATION_* value of the picture at uri; ORIENTATION_NORMAL when it
     * cannot be read.
     */
    fun getExifOrientation(context: Context, uri: Uri): Int {
        return try {
            // use closes the stream even when parsing throws. A null stream from the resolver also
            // falls back to ORIENTATION_NORMAL.
            context.contentResolver.openInputStream(uri)?.use {
                ExifInterface(it).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL
                )
            } ?: ExifInterface.ORIENTATION_NORMAL
        } catch (e: Exception) {
            e.printStackTrace()
            ExifInterface.ORIENTATION_NORMAL
        }
    }

    fun rotateBitmap(bitmap: Bitmap, orientation: Int): Bitmap {
        val matrix = Matrix()
        // The mirrored cases pair a rotation with postScale(-1, 1), which applies the mirror after
        // the rotation.
        when (orientation) {
            ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> matrix.setScale(-1f, 1f)
            ExifInterface.ORIENTATION_ROTATE_180 -> matrix.setRotate(180f)
            ExifInterface.ORIENTATION_FLIP_VERTICAL -> {
                matrix.setRotate(180f)
                matrix.postScale(-1f, 1f)
            }
            ExifInterface.ORIENTATION_TRANSPOSE -> {
                matrix.setRotate(90f)
                matrix.postScale(-1f, 1f)
            }
            // For example, a 4000x3000 bitmap with ROTATE_90 comes back as 3000x4000.
            ExifInterface.ORIENTATION_ROTATE_90 -> matrix.setRotate(90f)
            ExifInterface.ORIENTATION_TRANSVERSE -> {
                matrix.setRotate(-90f)
                matrix.postScale(-1f, 1f)
            }
            ExifInterface.ORIENTATION_ROTATE_270 -> matrix.setRotate(-90f)
            else -> return bitmap
        }
        return try {
            // createBitmap moves the transformed bounds to the origin, so the negative scales need
            // no translate; filter true smooths the result. The returned bitmap may be the input
            // itself (no transform, or out of memory), so a caller that recycles the input must
            // check for that first.
            Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
            bitmap
        }
    }
}
