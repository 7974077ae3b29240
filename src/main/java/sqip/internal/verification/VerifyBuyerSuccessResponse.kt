package sqip.internal.verification

/**
 * The verification service's reply to a create or update: the verification token, whether the
 * buyer was challenged, and any errors it still reports.
 */
internal data class VerifyBuyerSuccessResponse(
  val token: String? = null,
  val challenged: Boolean = false,
  val errors: List<ConnectErrorResponse.Error>? = null
)
