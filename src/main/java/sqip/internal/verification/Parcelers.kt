/*
 * Flattens BuyerAction and Contact into a Parcel and rebuilds them; each create must read fields
 * in the order its write wrote them.
 */
package sqip.internal.verification

import android.os.Parcel
import sqip.BuyerAction
import sqip.Contact

/** Writes a BuyerAction as its kind, then a charge's amount and currency. */
internal object BuyerActionParceler {
  /**
   * Any tag other than "CHARGE", null included, rebuilds Store.
   */
  fun create(parcel: Parcel): BuyerAction = when (parcel.readString()) {
    "CHARGE" -> BuyerAction.Charge(parcel.readLong(), parcel.readString()!!)
    else -> BuyerAction.Store
  }

  fun write(action: BuyerAction, parcel: Parcel) = when (action) {
    is BuyerAction.Charge -> {
      parcel.writeString("CHARGE")
      parcel.writeLong(action.amount)
      parcel.writeString(action.currencyCode)
    }
    BuyerAction.Store -> parcel.writeString("STORE")
  }
}

/** Writes a Contact's fields in declaration order. */
internal object ContactParceler {
  /**
   * givenName is asserted non-null; the five optional fields may come back null.
   */
  fun create(parcel: Parcel) = Contact(
    parcel.readString()!!,
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.readString()
  )

  fun write(contact: Contact, parcel: Parcel) = contact.run {
    listOf(givenName, familyName, email, city, postalCode, countryCode).forEach(parcel::writeString)
  }
}
