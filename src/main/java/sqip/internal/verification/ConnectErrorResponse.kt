package sqip.internal.verification

import sqip.internal.verification.models.ConnectErrorCodes

/**
 * The error list of a non-2xx reply.
 */
internal data class ConnectErrorResponse(val errors: List<Error>) {

  data class Error(val code: String, val detail: String? = null) {
    /**
     * Any code string becomes a Code, so an unknown server code never fails here.
     */
    fun codeAsEnum() = ConnectErrorCodes.Code(code)
  }
}
