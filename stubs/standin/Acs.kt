/*
 * In this stub, each transaction made by startTransaction is kept in a concurrent map under its
 * ACS transaction ID, which a CReq's JWE key ID must name. The challenge handler runs on server
 * threads and reads that entry, while codeFor and approve read or change it from the test. The
 * first CReq fixes the SDK transaction ID, and one counter per transaction both checks
 * sdkCounterStoA and fills acsCounterAtoS before rising by one.
 */
package standin

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.nimbusds.jose.EncryptionMethod
import com.nimbusds.jose.JWEAlgorithm
import com.nimbusds.jose.JWEHeader
import com.nimbusds.jose.JWEObject
import com.nimbusds.jose.JWSAlgorithm
import com.nimbusds.jose.JWSHeader
import com.nimbusds.jose.JWSObject
import com.nimbusds.jose.Payload
import com.nimbusds.jose.crypto.DirectDecrypter
import com.nimbusds.jose.crypto.DirectEncrypter
import com.nimbusds.jose.crypto.ECDSASigner
import com.nimbusds.jose.crypto.impl.ConcatKDF
import com.nimbusds.jose.crypto.impl.ECDH
import com.nimbusds.jose.jwk.Curve
import com.nimbusds.jose.jwk.ECKey
import com.nimbusds.jose.jwk.gen.ECKeyGenerator
import com.nimbusds.jose.util.Base64URL
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.SecureRandom
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import javax.crypto.spec.SecretKeySpec
import javax.imageio.ImageIO
import org.emvco.threeds.core.ChallengeParameters

/**
 * Stand-in for the card issuer's ACS: a small HTTP server on loopback that does the ACS's part of
 * a 3-D Secure 2.1 challenge. It makes the ARes data for a transaction (signed with its own key),
 * agrees the CReq/CRes key with the SDK's ephemeral public key, decrypts each CReq, checks its
 * counter and the answer against the code it issued, and answers with an encrypted CRes, or with
 * an error message for a message it cannot accept. It keeps the error messages it receives. The
 * port comes from the `acs.port` system property (0, the default, picks a free one).
 */
class Acs(private val sdkReferenceNumber: String, private val maxAttempts: Int = 3) {
  private class Transaction(
    val acsTransId: String,
    val threeDSServerTransId: String,
    val uiType: String,
    val key: ByteArray,
    var code: String
  ) {
    var sdkTransId: String? = null
    var counter = 0
    var attempts = 0
    var approved = false
  }

  private val gson = Gson()
  private val random = SecureRandom()
  private val signingKey = ECKeyGenerator(Curve.P_256).generate()
  private val transactions = ConcurrentHashMap<String, Transaction>()
  private val server = HttpServer.create(
    InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.getInteger("acs.port", 0)), 0
  )

  /** The error messages the SDK has sent, as received. */
  val errorMessages: MutableList<JsonObject> = CopyOnWriteArrayList()

  init {
    server.createContext("/challenge") { exchange -> exchange.use { challenge(it) } }
    server.createContext("/images/") { exchange -> exchange.use { image(it) } }
    server.start()
  }

  val baseUrl: String get() = "http://127.0.0.1:${server.address.port}"

  fun stop() = server.stop(0)

  /**
   * Makes the ARes data for a new transaction: its IDs and the ACS signed content. uiType is the
   * challenge it asks for: 01 text, 04 out-of-band, 05 HTML.
   */
  fun startTransaction(sdkEphemPubKey: String, uiType: String = "01"): ChallengeParameters {
    val sdkKey = ECKey.parse(sdkEphemPubKey)
    val acsKey = ECKeyGenerator(Curve.P_256).generate()
    // This stub signs with a freshly generated key and puts only a key ID in the header; under EMV
    // 3-D Secure the ACS signs with a certificate whose chain goes in the x5c header, which the
    // SDK checks against the directory server's CA, so here no certificate reaches that check.
    val signedContent = JWSObject(
      JWSHeader.Builder(JWSAlgorithm.ES256).keyID(signingKey.keyID).build(),
      Payload(mapOf(
        "acsURL" to "$baseUrl/challenge",
        "acsEphemPubKey" to acsKey.toPublicJWK().toJSONObject(),
        "sdkEphemPubKey" to sdkKey.toJSONObject()
      ))
    ).apply { sign(ECDSASigner(signingKey)) }
    val secret = ECDH.deriveSharedSecret(sdkKey.toECPublicKey(), acsKey.toECPrivateKey(), null)
    val otherInfo = ConcatKDF.composeOtherInfo(
      ConcatKDF.encodeNoData(), ConcatKDF.encodeNoData(), ConcatKDF.encodeStringData(sdkReferenceNumber),
      ConcatKDF.encodeIntData(256), ConcatKDF.encodeNoData()
    )
    val key = ConcatKDF("SHA-256").deriveKey(secret, 256, otherInfo).encoded
    val transaction = Transaction(UUID.randomUUID().toString(), UUID.randomUUID().toString(), uiType, key, newCode())
    transactions[transaction.acsTransId] = transaction
    return ChallengeParameters().apply {
      set3DSServerTransactionID(transaction.threeDSServerTransId)
      setAcsTransactionID(transaction.acsTransId)
      setAcsRefNumber("ACS_STAND_IN_REF")
      setAcsSignedContent(signedContent.serialize())
    }
  }

  /** The one-time code the ACS sent the cardholder for this transaction, as an SMS would carry it. */
  fun codeFor(acsTransId: String): String = transactions.getValue(acsTransId).code

  /** The cardholder approves an out-of-band challenge in the issuer's app. */
  fun approve(acsTransId: String) {
    transactions.getValue(acsTransId).approved = true
  }

  private fun newCode() = "%06d".format(random.nextInt(1000000))

  private fun challenge(exchange: HttpExchange) {
    val body = exchange.requestBody.reader().readText().trim()
    if (body.startsWith("{")) {
      val message = JsonParser.parseString(body).asJsonObject
      if (message.get("messageType")?.asString == "Erro") {
        errorMessages.add(message)
        return reply(exchange, "application/json", "")
      }
      return reply(exchange, "application/json", gson.toJson(error(null, "101", "Only an error message may be sent in clear")))
    }
    val jwe = try {
      JWEObject.parse(body)
    } catch (e: Exception) {
      return reply(exchange, "application/json", gson.toJson(error(null, "101", "The message is not a JWE")))
    }
    val transaction = transactions[jwe.header.keyID]
      ?: return reply(exchange, "application/json", gson.toJson(error(null, "301", "Unknown transaction")))
    val cReq = try {
      jwe.decrypt(DirectDecrypter(transaction.key))
      JsonParser.parseString(jwe.payload.toString()).asJsonObject
    } catch (e: Exception) {
      return reply(exchange, "application/json", gson.toJson(error(transaction, "302", "The CReq could not be decrypted")))
    }
    transaction.sdkTransId = transaction.sdkTransId ?: cReq.get("sdkTransID")?.asString
    val problem = when {
      cReq.get("messageType")?.asString != "CReq" -> "101" to "Not a CReq"
      cReq.get("sdkTransID")?.asString != transaction.sdkTransId -> "301" to "Unknown SDK transaction"
      cReq.get("sdkCounterStoA")?.asString != "%03d".format(transaction.counter) -> "302" to "sdkCounterStoA out of sequence"
      else -> null
    }
    if (problem != null) {
      return reply(exchange, "application/json", gson.toJson(error(transaction, problem.first, problem.second)))
    }
    val cRes = answer(transaction, cReq)
    cRes["acsCounterAtoS"] = "%03d".format(transaction.counter)
    transaction.counter++
    val encrypted = JWEObject(
      JWEHeader.Builder(JWEAlgorithm.DIR, EncryptionMethod.A128CBC_HS256).keyID(transaction.acsTransId).build(),
      Payload(gson.toJson(cRes))
    ).apply { encrypt(DirectEncrypter(SecretKeySpec(transaction.key, "AES"))) }
    reply(exchange, "application/jose; charset=UTF-8", encrypted.serialize())
  }

  /** The CRes for a CReq that passed the checks, computed from what the cardholder answered. */
  private fun answer(transaction: Transaction, cReq: JsonObject): MutableMap<String, Any> {
    val entry = cReq.get("challengeDataEntry")?.asString
      ?: cReq.get("challengeHTMLDataEntry")?.asString?.split("&")
        ?.firstOrNull { it.startsWith("code=") }?.removePrefix("code=")
    return when {
      cReq.has("challengeCancel") -> result(transaction, "N")
      cReq.get("resendChallenge")?.asString == "Y" -> {
        transaction.code = newCode()
        screen(transaction, "A new code was sent to your phone.")
      }
      cReq.get("oobContinue")?.asBoolean == true ->
        if (transaction.approved) result(transaction, "Y") else screen(transaction, "The purchase is not approved in your bank's app yet.")
      entry == null -> screen(transaction, null)
      entry == transaction.code -> result(transaction, "Y")
      ++transaction.attempts >= maxAttempts -> result(transaction, "N")
      else -> screen(transaction, "That code is not right. ${maxAttempts - transaction.attempts} tries left.")
    }
  }

  private fun ids(transaction: Transaction) = mutableMapOf<String, Any>(
    "messageVersion" to "2.1.0",
    "acsTransID" to transaction.acsTransId,
    "threeDSServerTransID" to transaction.threeDSServerTransId
  ).apply { transaction.sdkTransId?.let { put("sdkTransID", it) } }

  private fun result(transaction: Transaction, status: String) = ids(transaction).apply {
    put("messageType", "CRes")
    put("challengeCompletionInd", "Y")
    put("transStatus", status)
  }

  private fun screen(transaction: Transaction, addInfo: String?) = ids(transaction).apply {
    put("messageType", "CRes")
    put("challengeCompletionInd", "N")
    put("acsUiType", transaction.uiType)
    put("challengeInfoHeader", "Confirm your purchase")
    put("issuerImage", images("issuer"))
    put("psImage", images("payment-system"))
    when (transaction.uiType) {
      "05" -> put("acsHTML", Base64URL.encode("<html><body><form action=\"https://emv3ds/challenge\" method=\"get\">" +
        "<p>Enter the code we sent to your phone.</p><input name=\"code\"/><input type=\"submit\" value=\"Submit\"/>" +
        "</form></body></html>").toString())
      "04" -> {
        put("challengeInfoText", "Approve the purchase in your bank's app, then continue here.")
        put("oobContinueLabel", "Continue")
      }
      else -> {
        put("challengeInfoLabel", "Code")
        put("challengeInfoText", "We sent a code to your phone. Enter it below.")
        put("challengeInfoTextIndicator", if (addInfo == null) "N" else "Y")
        put("submitAuthenticationLabel", "Submit")
        put("resendInformationLabel", "Send a new code")
        put("whyInfoLabel", "Why am I asked this?")
        put("whyInfoText", "Your bank checks that it is really you who pays.")
        put("expandInfoLabel", "Need help?")
        put("expandInfoText", "The code is valid for ten minutes. Ask for a new one if it has not come.")
      }
    }
    if (addInfo != null) put("challengeAddInfo", addInfo)
  }

  private fun images(name: String) = mapOf(
    "medium" to "$baseUrl/images/$name-medium.png",
    "high" to "$baseUrl/images/$name-high.png",
    "extraHigh" to "$baseUrl/images/$name-extraHigh.png"
  )

  private fun error(transaction: Transaction?, code: String, detail: String) =
    (transaction?.let { ids(it) } ?: mutableMapOf<String, Any>("messageVersion" to "2.1.0")).apply {
      put("messageType", "Erro")
      put("errorCode", code)
      put("errorDescription", "The ACS could not accept the message")
      put("errorDetail", detail)
      put("errorComponent", "A")
      put("errorMessageType", "CReq")
    }

  /** A plain placeholder logo: a solid blue one for the issuer, a solid orange one otherwise. */
  private fun image(exchange: HttpExchange) {
    val picture = BufferedImage(120, 40, BufferedImage.TYPE_INT_RGB)
    val colour = if (exchange.requestURI.path.contains("issuer")) 0x1E4FA0 else 0xF28C28
    for (x in 0 until picture.width) for (y in 0 until picture.height) picture.setRGB(x, y, colour)
    val bytes = ByteArrayOutputStream().also { ImageIO.write(picture, "png", it) }.toByteArray()
    exchange.responseHeaders.add("Content-Type", "image/png")
    exchange.sendResponseHeaders(200, bytes.size.toLong())
    exchange.responseBody.write(bytes)
  }

  private fun reply(exchange: HttpExchange, contentType: String, body: String) {
    val bytes = body.toByteArray()
    exchange.responseHeaders.add("Content-Type", contentType)
    exchange.sendResponseHeaders(200, if (bytes.isEmpty()) -1 else bytes.size.toLong())
    if (bytes.isNotEmpty()) exchange.responseBody.write(bytes)
  }
}
