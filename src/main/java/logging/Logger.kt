/*
 * Writes errors and debug lines to the Android log under one tag.
 */
package logging

import android.util.Log

object Logger {
    private const val TAG = "SaveMyNoti"

    fun error(throwable: Throwable) = Log.e(TAG, throwable.message, throwable)

    fun debug(message: String) = Log.d(TAG, message)
}
