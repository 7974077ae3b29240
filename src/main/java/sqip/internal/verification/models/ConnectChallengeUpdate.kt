package sqip.internal.verification.models

/**
 * One challenge result reported to the verification service, such as the 3-D Secure transaction
 * status after a challenge.
 */
internal data class ConnectChallengeUpdate(val type: String, val value: String)
