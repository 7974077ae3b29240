/*
 * Carries a successful verification, namely whether the buyer was challenged and the verification
 * token, as a Parcelable exposed through BuyerVerifiedDetails.
 */
package sqip.internal.verification

import android.os.Parcel
import android.os.Parcelable

import sqip.BuyerVerifiedDetails

internal data class BuyerVerificationSuccessResult(
  override val hasChallengedUser: Boolean,
  override val verificationToken: String
) : BuyerVerifiedDetails, Parcelable {
  override fun describeContents(): Int = 0

  override fun writeToParcel(out: Parcel, flags: Int) = out.run {
    // The flag is stored as int 1 or 0 and read back with any non-zero value counting as true. It
    // must come before the token to match createFromParcel.
    writeInt(if (hasChallengedUser) 1 else 0)
    writeString(verificationToken)
  }

  companion object {
    @JvmField
    val CREATOR = object : Parcelable.Creator<BuyerVerificationSuccessResult> {
      override fun createFromParcel(parcel: Parcel) =
        BuyerVerificationSuccessResult(
          parcel.readInt() != 0,
          parcel.readString()!!
        )

      override fun newArray(size: Int) = arrayOfNulls<BuyerVerificationSuccessResult>(size)
    }
  }
}
