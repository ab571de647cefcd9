/*
 * Shows a single text view filled from an update check run on a background thread.
 */
package ir.dramelix.device

import android.app.Activity
import android.os.Bundle
import android.widget.TextView
import ir.dramelix.device.net.UpdateChecker

class MainActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val text = TextView(this)
        setContentView(text)
        Thread {
            val r = UpdateChecker.check(this)
            // A null result reads "Up to date", and missing notes print as empty text.
            runOnUiThread { text.text = r?.run { "$versionName\n$url\n${notes.orEmpty()}" } ?: "Up to date" }
        }.start()
    }
}
