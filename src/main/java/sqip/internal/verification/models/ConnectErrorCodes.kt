package sqip.internal.verification.models

/**
 * Server error codes. The set is open: any code the server sends is a Code, and the ones the
 * handler treats on their own have a constant.
 */
internal object ConnectErrorCodes {
  data class Code(val name: String) {
    companion object {
      /**
       * Data-class equality holds, so a Code built from a reply equals this constant.
       */
      val UNSUPPORTED_CLIENT_VERSION = Code("UNSUPPORTED_CLIENT_VERSION")
    }
  }
}
