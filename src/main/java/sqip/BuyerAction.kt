package sqip

/**
 * What the buyer is verified for: a charge of an amount in a currency, or storing the card.
 */
sealed class BuyerAction {
  data class Charge(val amount: Long, val currencyCode: String) : BuyerAction()

  /**
   * A single instance, since storing a card needs no data.
   */
  object Store : BuyerAction()
}
