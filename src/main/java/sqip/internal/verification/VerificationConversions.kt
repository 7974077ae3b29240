/*
 * Maps the identifier and buyer action into the values that a create verification request sends.
 */
package sqip.internal.verification

import sqip.BuyerAction
import sqip.SquareIdentifier
import sqip.VerificationParameters
import sqip.internal.verification.create.CreateVerificationRequest.VerificationDetails

internal fun SquareIdentifier.convertToUniversalToken(): String = when (this) {
  is SquareIdentifier.LocationToken -> locationToken
}

/**
 * A Charge keeps its amount and currency code, while Store sends null for both; the billing
 * contact is passed in both cases.
 */
internal fun VerificationParameters.convertToDetails(): VerificationDetails = when (buyerAction) {
  is BuyerAction.Charge -> VerificationDetails("CHARGE", buyerAction.amount, buyerAction.currencyCode, contact)
  BuyerAction.Store -> VerificationDetails("STORE", null, null, contact)
}
