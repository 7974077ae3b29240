package sqip

/**
 * What a buyer verification is for: the card or stored card, the action, the seller's location and
 * the buyer's contact.
 */
data class VerificationParameters(
  val paymentSourceId: String,
  val buyerAction: BuyerAction,
  val squareIdentifier: SquareIdentifier,
  val contact: Contact
)
