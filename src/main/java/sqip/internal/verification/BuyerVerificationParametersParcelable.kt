/*
 * Flattens VerificationParameters into a Parcel and rebuilds them. The read order must mirror the
 * write order exactly: payment source id, buyer action, identifier token, then contact.
 */
package sqip.internal.verification

import android.os.Parcel

import sqip.BuyerAction
import sqip.Contact
import sqip.SquareIdentifier
import sqip.VerificationParameters

internal fun Parcel.readVerifyBuyerParams(): VerificationParameters {
  return VerificationParameters(
    paymentSourceId = readString()!!,
    buyerAction = BuyerActionParceler.create(this),
    squareIdentifier = SquareIdentifier.LocationToken(readString()!!),
    contact = ContactParceler.create(this)
  )
}

internal fun Parcel.writeVerifyBuyerParams(params: VerificationParameters) {
  writeString(params.paymentSourceId)
  BuyerActionParceler.write(params.buyerAction, this)
  // Only the converted token string is stored, and the reader always rebuilds it as a
  // LocationToken, whatever SquareIdentifier subtype was written.
  writeString(params.squareIdentifier.convertToUniversalToken())
  ContactParceler.write(params.contact, this)
}
