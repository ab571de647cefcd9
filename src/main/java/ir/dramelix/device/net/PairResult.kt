/*
 * Immutable value holder bundling four strings: device token, device name, merchant name and
 * configuration JSON.
 */
package ir.dramelix.device.net

data class PairResult(val deviceToken: String, val deviceName: String, val merchantName: String, val configJson: String)
