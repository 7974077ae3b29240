package sqip

/**
 * The outcome of a buyer verification.
 */
class BuyerVerificationResult private constructor() {

  /**
   * Only a namespace for Code; the private constructor prevents instances.
   */
  class Error private constructor() {

    /** Why a verification failed. */
    enum class Code {
      NO_NETWORK,
      USAGE_ERROR,
      UNSUPPORTED_SDK_VERSION
    }
  }
}
