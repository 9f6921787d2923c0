package com.pellero.util

import android.util.Log

/**
 * Swallows any Exception after logging it; Errors still propagate.
 */
fun catchAll(action: () -> Unit) {
    try {
        action()
    } catch (e: Exception) {
        e.printStackTrace()
        Log.e("TAG_DK", "catchAll: ${e.message}")
    }
}

fun log(message: String) {
    // Logging is disabled; messages are discarded.
}
