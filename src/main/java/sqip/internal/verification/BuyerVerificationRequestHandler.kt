/*
 * Sends create and update buyer-verification calls through Retrofit services and turns each
 * outcome into one Result passed to the caller's callback. Both entry points check connectivity,
 * build a request and enqueue it. The Retrofit callbacks then route into the shared onResponse and
 * onFailure, which sort out HTTP success, errors inside a success body, HTTP error bodies and
 * transport exceptions. Every failure is built by sendError into a BuyerVerificationFailureResult
 * whose debug code starts with DEBUG_CODE_PREFIX.
 */
package sqip.internal.verification

import android.content.res.Resources

import com.squareup.moshi.JsonDataException

import java.io.IOException
import java.util.Locale

import javax.inject.Inject
import javax.inject.Singleton

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Converter
import retrofit2.Response

import sqip.BuyerVerificationResult
import sqip.InAppPaymentsSdk
import sqip.VerificationParameters
import sqip.internal.DeviceInfo
import sqip.internal.NetworkMonitor
import sqip.internal.R
import sqip.internal.Result
import sqip.internal.verification.create.CreateVerificationRequest
import sqip.internal.verification.create.CreateVerificationService
import sqip.internal.verification.models.ConnectChallengeUpdate
import sqip.internal.verification.models.ConnectErrorCodes
import sqip.internal.verification.update.UpdateVerificationRequest
import sqip.internal.verification.update.UpdateVerificationService

/**
 * Results arrive asynchronously through the callback rather than as return values.
 */
internal interface BuyerVerificationRequestHandler {

  fun createVerification(
    params: VerificationParameters,
    callback: (Result<VerifyBuyerSuccessResponse, BuyerVerificationFailureResult>) -> Unit
  )

  fun updateVerification(
    token: String,
    challengeUpdates: List<ConnectChallengeUpdate>,
    callback: (Result<VerifyBuyerSuccessResponse, BuyerVerificationFailureResult>) -> Unit
  )

  /**
   * The injected converter parses non-2xx bodies into ConnectErrorResponse, whose errors list
   * supplies the server error code.
   */
  @Singleton
  class Real @Inject internal constructor(
    private val verificationErrorConverter: Converter<ResponseBody, ConnectErrorResponse>,
    private val createVerificationService: CreateVerificationService,
    private val updateVerificationService: UpdateVerificationService,
    private val networkMonitor: NetworkMonitor,
    private val resources: Resources,
    private val deviceInfo: DeviceInfo
  ) : BuyerVerificationRequestHandler {

    override fun createVerification(
      params: VerificationParameters,
      callback: (Result<VerifyBuyerSuccessResponse, BuyerVerificationFailureResult>) -> Unit
    ) {
      // When offline, NO_NETWORK is reported directly on the calling thread and no request is
      // built.
      if (!networkMonitor.isConnected()) {
        sendNetworkError(callback)
        return
      }

      val request = CreateVerificationRequest(
        squareApplicationId = InAppPaymentsSdk.squareApplicationId,
        idempotencyKey = params.squareIdentifier.convertToUniversalToken(),
        paymentSourceId = params.paymentSourceId,
        verificationDetails = params.convertToDetails(),
        deviceInfo = deviceInfo.captureDeviceInfo()
      )
      createVerificationService
        .createVerifyBuyerToken(request)
        .enqueue(object : Callback<VerifyBuyerSuccessResponse> {
          // Inside the anonymous object this call resolves to the outer two-argument onResponse,
          // because the arguments are a callback and a response rather than a Call.
          override fun onResponse(
            call: Call<VerifyBuyerSuccessResponse>,
            response: Response<VerifyBuyerSuccessResponse>
          ) = onResponse(callback, response)

          override fun onFailure(
            call: Call<VerifyBuyerSuccessResponse>,
            t: Throwable
          ) = onFailure(callback, t)
        })
    }

    override fun updateVerification(
      token: String,
      challengeUpdates: List<ConnectChallengeUpdate>,
      callback: (Result<VerifyBuyerSuccessResponse, BuyerVerificationFailureResult>) -> Unit
    ) {
      if (!networkMonitor.isConnected()) {
        sendNetworkError(callback)
        return
      }
      // The same token is sent both as the service path argument and as userTokenId in the body.
      val request = UpdateVerificationRequest(
        squareApplicationId = InAppPaymentsSdk.squareApplicationId,
        userTokenId = token,
        challengeUpdates = challengeUpdates
      )
      updateVerificationService
        .updateVerifyBuyerToken(token, request)
        .enqueue(object : Callback<VerifyBuyerSuccessResponse> {
          override fun onResponse(
            call: Call<VerifyBuyerSuccessResponse>,
            response: Response<VerifyBuyerSuccessResponse>
          ) = onResponse(callback, response)

          override fun onFailure(
            call: Call<VerifyBuyerSuccessResponse>,
            t: Throwable
          ) = onFailure(callback, t)
        })
    }

    fun onFailure(
      callback: (Result<VerifyBuyerSuccessResponse, BuyerVerificationFailureResult>) -> Unit,
      t: Throwable
    ) {
      // Any IOException, such as a timeout or dropped connection, is reported as NO_NETWORK. A
      // JsonDataException means a body did not match the expected model. Anything else becomes a
      // usage error.
      when (t) {
        is IOException -> sendNetworkError(callback)
        is JsonDataException -> sendUsageError(callback, "unexpected_json_response")
        else -> sendUsageError(callback, "unexpected_retrofit_failure")
      }
    }

    fun onResponse(
      callback: (Result<VerifyBuyerSuccessResponse, BuyerVerificationFailureResult>) -> Unit,
      response: Response<VerifyBuyerSuccessResponse>
    ) {
      // A 2xx reply is assumed to have a body, enforced with !!.
      if (response.isSuccessful) {
        val verificationResponse = response.body()!!
        // A 2xx reply can still list errors, and only the first one is reported. For example,
        // errors [A, B] give the debug problem buyer_verification_A.
        if (!verificationResponse.errors.isNullOrEmpty()) {
          sendUsageError(
            callback = callback,
            debugCode = verificationResponse.errors.first().code
          )
          return
        }
        sendSuccess(callback, verificationResponse)
        return
      }

      // For a non-2xx reply, only the first parsed error is used. Malformed JSON, a non-JSON body
      // and an empty errors list each map to their own usage debug code.
      val errorBody = response.errorBody()!!
      val error = try {
        verificationErrorConverter.convert(errorBody)!!.errors.first()
      } catch (e: JsonDataException) {
        sendUsageError(callback, "unexpected_json_error_response")
        return
      } catch (e: IOException) {
        // A body that is not JSON at all, such as an error page.
        sendUsageError(callback, "unexpected_json_error_response")
        return
      } catch (e: NoSuchElementException) {
        sendUsageError(callback, "unexpected_empty_response_error_list")
        return
      }

      // Only UNSUPPORTED_CLIENT_VERSION has a dedicated string. Any other code falls back to the
      // developer message with the lowercased code, e.g. INVALID_X becomes
      // buyer_verification_invalid_x. Locale.US keeps the lowercasing independent of the device
      // locale.
      val resource = when (error.codeAsEnum()) {
        ConnectErrorCodes.Code.UNSUPPORTED_CLIENT_VERSION -> R.string.sqip_error_message_unsupported_client_version
        else -> null
      }

      val errorMessage = resource?.let { resources.getString(it) }
        ?: resources.getString(
          R.string.sqip_developer_error_message,
          "${DEBUG_CODE_PREFIX}_${error.code.toLowerCase(Locale.US)}"
        )

      // UNSUPPORTED_CLIENT_VERSION is mapped to the public UNSUPPORTED_SDK_VERSION and returns
      // early. Every other code falls through to a USAGE_ERROR.
      when (error.codeAsEnum()) {
        ConnectErrorCodes.Code.UNSUPPORTED_CLIENT_VERSION -> {
          sendError(
            callback = callback,
            code = BuyerVerificationResult.Error.Code.UNSUPPORTED_SDK_VERSION,
            errorMessage = errorMessage,
            debugProblem = "${DEBUG_CODE_PREFIX}_${BuyerVerificationResult.Error.Code.UNSUPPORTED_SDK_VERSION.name.toLowerCase(
              Locale.US
            )}",
            debugMessage = resources.getString(R.string.sqip_debug_message_unsupported_client_version)
          )
          return
        }
      }

      // The message built above becomes the debug message here, while sendUsageError rebuilds the
      // user-facing message from the raw, unlowered server code.
      sendUsageError(
        callback = callback,
        debugCode = error.code,
        debugMessage = errorMessage
      )
    }

    private fun sendSuccess(
      callback: (Result<VerifyBuyerSuccessResponse, BuyerVerificationFailureResult>) -> Unit,
      verifyBuyerSuccessResponse: VerifyBuyerSuccessResponse
    ) {
      callback(Result.newSuccess(verifyBuyerSuccessResponse))
    }

    // The same no-network string fills both message fields, and the debug code is
    // buyer_verification_no_network.
    private fun sendNetworkError(
      callback: (Result<VerifyBuyerSuccessResponse, BuyerVerificationFailureResult>) -> Unit
    ) {
      callback(
        Result.newError(
          BuyerVerificationFailureResult(
            code = BuyerVerificationResult.Error.Code.NO_NETWORK,
            message = resources.getString(R.string.sqip_error_message_no_network),
            debugCode = "${DEBUG_CODE_PREFIX}_${BuyerVerificationResult.Error.Code.NO_NETWORK.name.toLowerCase(
              Locale.US
            )}",
            debugMessage = resources.getString(R.string.sqip_error_message_no_network)
          )
        )
      )
    }

    // Builds the generic unexpected debug message from the prefixed code, e.g.
    // unexpected_json_response becomes buyer_verification_unexpected_json_response.
    private fun sendUsageError(
      callback: (Result<VerifyBuyerSuccessResponse, BuyerVerificationFailureResult>) -> Unit,
      debugCode: String
    ) {
      val debugMessage = resources.getString(
        R.string.sqip_debug_message_unexpected,
        "${DEBUG_CODE_PREFIX}_$debugCode"
      )

      sendUsageError(
        callback = callback,
        debugCode = debugCode,
        debugMessage = debugMessage
      )
    }

    // Every usage error gets the USAGE_ERROR code. The user message embeds the unprefixed
    // debugCode, while the stored debug problem is prefixed.
    private fun sendUsageError(
      callback: (Result<VerifyBuyerSuccessResponse, BuyerVerificationFailureResult>) -> Unit,
      debugCode: String,
      debugMessage: String
    ) {
      sendError(
        callback = callback,
        code = BuyerVerificationResult.Error.Code.USAGE_ERROR,
        errorMessage = resources.getString(R.string.sqip_developer_error_message, debugCode),
        debugProblem = "${DEBUG_CODE_PREFIX}_$debugCode",
        debugMessage = debugMessage
      )
    }

    // All failure paths end here, and debugProblem is stored in the result's debugCode field.
    private fun sendError(
      callback: (Result<VerifyBuyerSuccessResponse, BuyerVerificationFailureResult>) -> Unit,
      code: BuyerVerificationResult.Error.Code,
      errorMessage: String,
      debugProblem: String,
      debugMessage: String
    ) {
      callback(
        Result.newError(
          BuyerVerificationFailureResult(
            code = code,
            message = errorMessage,
            debugCode = debugProblem,
            debugMessage = debugMessage
          )
        )
      )
    }

    companion object {
      /**
       * Prepended with an underscore to every debug code this handler produces.
       */
      const val DEBUG_CODE_PREFIX = "buyer_verification"
    }
  }
}
