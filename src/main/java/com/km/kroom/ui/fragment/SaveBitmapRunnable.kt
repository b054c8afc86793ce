/*
 * Writes a bitmap as a PNG into the shared images collection under DCIM, runs on a worker thread,
 * then recycles the bitmap and posts the outcome as a SaveResultRunnable. Of the two bitmaps it
 * takes, copy is the one compressed and bitmap the one recycled; the fragment passes the same
 * object for both.
 */
package com.km.kroom.ui.fragment

import android.content.ContentValues
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore

import com.sq.utils.UIHandler
import com.quavovo.hsing.HSingApplication

import java.io.File
import java.io.FileNotFoundException

class SaveBitmapRunnable(private val bitmap: Bitmap, private val copy: Bitmap) : Runnable {
    override fun run() {

        var saveSuccess = false


        val context = HSingApplication.getInstance()
        val compressFormat = Bitmap.CompressFormat.PNG

        // compressFormat is fixed to PNG, so this always yields ".png" and "image/png"; the other
        // branches matter only if the format changes.
        val (suffix, mime) = when (compressFormat) {
            Bitmap.CompressFormat.PNG -> ".png" to "image/png"
            Bitmap.CompressFormat.WEBP -> ".webp" to "image/webp"
            else -> ".jpg" to "image/jpeg"
        }

        // The name is the current time in milliseconds plus the suffix, for example
        // "<millis>.png".
        val filename = "${System.currentTimeMillis()}$suffix"
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, filename)
            put(MediaStore.MediaColumns.MIME_TYPE, mime)
            // From Q onward the store takes a relative folder, while older versions need the
            // absolute file path in DATA.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(
                    MediaStore.MediaColumns.RELATIVE_PATH,
                    Environment.DIRECTORY_DCIM
                )
            } else {
                val dcimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                // Q 以下直接写入 DCIM 目录的绝对路径
                put(MediaStore.MediaColumns.DATA, "$dcimDir${File.separator}$filename")
            }
        }

        val resolver = context.contentResolver
        // A null uri means the row could not be created, so nothing is written and saveSuccess
        // stays false.
        val uri: Uri? = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)

        if (uri != null) {
            try {
                resolver.openOutputStream(uri).use { outputStream ->
                    if (outputStream != null) {
                        // Success is set only after compress runs on a non-null stream; any
                        // exception from opening or writing leaves it false.
                        copy.compress(compressFormat, 100, outputStream)
                        outputStream.close()
                        saveSuccess = true
                    }
                }
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            saveSuccess = false
        }


        // The bitmap is recycled whatever the outcome, and only after compress, because the caller
        // passes the same bitmap as copy.
        if (!bitmap.isRecycled) {
            bitmap.recycle()
        }


        UIHandler.post(SaveResultRunnable(saveSuccess))

    }
}
