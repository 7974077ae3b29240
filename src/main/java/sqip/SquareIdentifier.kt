package sqip

/**
 * Identifies the seller that a verification is made for.
 */
sealed class SquareIdentifier {
  /**
   * Sealed, so a when over SquareIdentifier is exhaustive with this case alone.
   */
  data class LocationToken(val locationToken: String) : SquareIdentifier()
}
