/*
 * Sends a message to the Android info log, tagged Diag.
 */
package ir.dramelix.device

import android.util.Log

object Diag {
    fun log(msg: String) { Log.i("Diag", msg) }
}
