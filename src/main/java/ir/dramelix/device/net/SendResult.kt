/*
 * Immutable value holding a client id, accepted and duplicate flags, and an optional status
 * string.
 */
package ir.dramelix.device.net

data class SendResult(val clientId: String, val accepted: Boolean, val duplicate: Boolean, val status: String?)
