package sqip.internal.verification.create

import sqip.Contact

/**
 * Body of createVerifyBuyerToken. verificationDetails comes from convertToDetails, so the intent
 * is CHARGE or STORE.
 */
internal data class CreateVerificationRequest(
  val squareApplicationId: String,
  val idempotencyKey: String,
  val paymentSourceId: String,
  val verificationDetails: VerificationDetails,
  val deviceInfo: Map<String, String>
) {
  /** The buyer action as the service reads it: CHARGE with an amount, or STORE. */
  data class VerificationDetails(
    val intent: String,
    val amount: Long?,
    val currencyCode: String?,
    val billingContact: Contact
  )
}
