package ir.dramelix.device.net

import android.content.Context
import android.content.SharedPreferences
import ir.dramelix.device.Diag
import ir.dramelix.device.Prefs
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject

/**
 * Checks the backend (public endpoint, no auth) for a newer APK. The last response is
 * persisted. Checks are rate-limited to [INTERVAL_MS] (force=true bypasses). Exceptions
 * are logged and the stored release is returned instead.
 */
object UpdateChecker {
    private const val INTERVAL_MS = 6 * 60 * 60 * 1000L   // 6 hours

    /** Returns the current Release (null if none, not newer, or the server has none). */
    fun check(context: Context, force: Boolean = false): Release? {
        val sp = context.getSharedPreferences("update", Context.MODE_PRIVATE)
        val last = sp.getLong("lastCheck", 0L)
        // If the clock moves backwards past lastCheck, the difference goes negative and unforced
        // checks pause until it catches up.
        if (force || System.currentTimeMillis() - last >= INTERVAL_MS) {
            // Stamped before the request, so a failed or hanging check still waits the full
            // interval.
            sp.edit().putLong("lastCheck", System.currentTimeMillis()).apply()
            var conn: HttpURLConnection? = null
            try {
                val base = Prefs(context).apiBase
                conn = (URL("${base.trimEnd('/')}/public/app/android/latest").openConnection() as HttpURLConnection).apply {
                    connectTimeout = 10_000
                    readTimeout = 10_000
                    setRequestProperty("Accept", "application/json")
                }
                if (conn.responseCode == 200) {
                    val body = conn.inputStream.bufferedReader().use { it.readText() }
                    // Stored unparsed; a malformed body makes cached() return null until a later
                    // check replaces it.
                    sp.edit().putString("release", body).apply()
                } else {
                    // Returns at once and skips cached().
                    sp.edit().remove("release").apply()   // any non-200: forget the stored release
                    return null
                }
            } catch (e: Exception) {
                // The previously stored release is still returned below.
                Diag.log("update check failed: ${e.javaClass.simpleName}")
            } finally {
                conn?.disconnect()
            }
        }
        return cached(sp, context)
    }

    private fun cached(sp: SharedPreferences, context: Context): Release? {
        val raw = sp.getString("release", null) ?: return null
        return try {
            val o = JSONObject(raw)
            // Null unless strictly newer than the installed versionCode; parse errors also yield
            // null.
            Release(
                versionCode = o.getInt("versionCode"),
                versionName = o.optString("versionName"),
                url = o.getString("url"),
                notes = o.optString("notes").takeIf { it.isNotBlank() },
                mandatory = o.optBoolean("mandatory", false),
            ).takeIf { it.versionCode > context.packageManager.getPackageInfo(context.packageName, 0).versionCode }
        } catch (e: Exception) { null }
    }
}
