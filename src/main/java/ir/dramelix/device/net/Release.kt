/*
 * Immutable update description that UpdateChecker returns only when versionCode exceeds the
 * installed app's.
 */
package ir.dramelix.device.net

data class Release(val versionCode: Int, val versionName: String, val url: String, val notes: String?, val mandatory: Boolean)
