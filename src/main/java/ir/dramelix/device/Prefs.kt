/*
 * Stores the API base address in private shared preferences.
 */
package ir.dramelix.device

import android.content.Context

class Prefs(context: Context) {
    private val sp = context.getSharedPreferences("prefs", Context.MODE_PRIVATE)

    /**
     * Reads as empty when unset, and writes are applied asynchronously.
     */
    var apiBase: String
        get() = sp.getString("apiBase", "")!!
        set(value) = sp.edit().putString("apiBase", value).apply()
}
