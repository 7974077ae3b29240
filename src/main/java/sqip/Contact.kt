package sqip

/**
 * The buyer's billing contact.
 */
data class Contact(
  val givenName: String,
  val familyName: String? = null,
  val email: String? = null,
  val city: String? = null,
  val postalCode: String? = null,
  val countryCode: String? = null
)
