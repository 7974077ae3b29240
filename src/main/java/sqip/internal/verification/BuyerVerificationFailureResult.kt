/*
 * Carries a failed buyer verification (public error code, user-facing message, debug code and
 * debug message) as a Parcelable, and Moshi generates a JSON adapter for it. writeToParcel and
 * CREATOR must handle the four fields in the same order.
 */
package sqip.internal.verification

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.JsonClass

import sqip.BuyerVerificationResult

@JsonClass(generateAdapter = true)
internal data class BuyerVerificationFailureResult(
  val code: BuyerVerificationResult.Error.Code,
  val message: String,
  val debugCode: String,
  val debugMessage: String
) : Parcelable {
  override fun describeContents(): Int = 0

  override fun writeToParcel(out: Parcel, flags: Int) = out.run {
    // The enum is written by name and restored with valueOf. A parcel holding a name that no
    // current Code constant matches makes valueOf throw when it is read.
    writeString(code.name)
    writeString(message)
    writeString(debugCode)
    writeString(debugMessage)
  }

  companion object {
    @JvmField
    val CREATOR = object : Parcelable.Creator<BuyerVerificationFailureResult> {
      // Each readString is forced non-null, so a parcel missing any of the four strings throws
      // here.
      override fun createFromParcel(parcel: Parcel) =
        BuyerVerificationFailureResult(
          BuyerVerificationResult.Error.Code.valueOf(parcel.readString()!!),
          parcel.readString()!!,
          parcel.readString()!!,
          parcel.readString()!!
        )

      override fun newArray(size: Int) = arrayOfNulls<BuyerVerificationFailureResult>(size)
    }
  }
}
