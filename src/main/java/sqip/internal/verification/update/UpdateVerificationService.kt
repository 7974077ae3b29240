/*
 * Retrofit endpoint that reports challenge results for an existing verification, with the token in
 * the URL path and the update request in the body.
 */
package sqip.internal.verification.update

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path
import sqip.internal.verification.VerifyBuyerSuccessResponse

internal interface UpdateVerificationService {
  @POST("verifications/{token}")
  fun updateVerifyBuyerToken(
    @Path("token") token: String,
    @Body request: UpdateVerificationRequest
  ): Call<VerifyBuyerSuccessResponse>
}
