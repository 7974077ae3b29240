package sqip

/**
 * A verified buyer: the token to send with the payment, and whether the buyer had to answer a
 * challenge.
 */
interface BuyerVerifiedDetails {
  /**
   * Both are read-only; an implementation may compute them on each read.
   */
  val hasChallengedUser: Boolean
  val verificationToken: String
}
