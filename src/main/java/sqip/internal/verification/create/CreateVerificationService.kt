/*
 * Retrofit endpoint that posts a create request to the verifications path under the base URL and
 * returns the service's reply.
 */
package sqip.internal.verification.create

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import sqip.internal.verification.VerifyBuyerSuccessResponse

internal interface CreateVerificationService {
  @POST("verifications")
  fun createVerifyBuyerToken(@Body request: CreateVerificationRequest): Call<VerifyBuyerSuccessResponse>
}
