package sqip

/**
 * The SDK's settings; the application id is set once by the app before any verification.
 */
object InAppPaymentsSdk {
  /**
   * Reading it before assignment throws UninitializedPropertyAccessException.
   */
  lateinit var squareApplicationId: String
}
