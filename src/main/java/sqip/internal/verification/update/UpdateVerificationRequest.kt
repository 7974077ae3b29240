/*
 * Body of the update call: the user token ID and the challenge results to report.
 */
package sqip.internal.verification.update

import sqip.internal.verification.models.ConnectChallengeUpdate

internal data class UpdateVerificationRequest(
  val squareApplicationId: String,
  val userTokenId: String,
  val challengeUpdates: List<ConnectChallengeUpdate>
)
