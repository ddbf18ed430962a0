/*
 * Writes a debug message to Logcat under the tag mswb.
 */
package net.selrovia.mswb.utils

import android.util.Log

fun log(message: String) {
    Log.d("mswb", message)
}
