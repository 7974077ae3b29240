package standin

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * Stand-in for the buyer-verification web API: a small HTTP server on loopback. It issues a
 * verification token for a valid create request, accepts challenge updates for a token it issued,
 * and answers a bad request with an error list. Clients whose OS version is below
 * `minimumOsVersion` get UNSUPPORTED_CLIENT_VERSION. The port comes from the
 * `verification.api.port` system property (0, the default, picks a free one).
 */
class VerificationApi(var minimumOsVersion: Int = 23) {
  private val gson = Gson()
  private val tokens = ConcurrentHashMap<String, String>()
  private val server = HttpServer.create(
    InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.getInteger("verification.api.port", 0)), 0
  )

  init {
    server.createContext("/verifications") { exchange -> exchange.use { handle(it) } }
    server.start()
  }

  val baseUrl: String get() = "http://127.0.0.1:${server.address.port}/"

  fun stop() = server.stop(0)

  private fun handle(exchange: HttpExchange) {
    val body = try {
      gson.fromJson(exchange.requestBody.reader().readText(), JsonObject::class.java)
    } catch (e: RuntimeException) {
      null
    } ?: return reply(exchange, 400, error("INVALID_REQUEST_ERROR", "The body is not a JSON object"))
    val path = exchange.requestURI.path.removePrefix("/verifications").removePrefix("/")
    val (status, answer) = if (path.isEmpty()) create(body) else update(path, body)
    reply(exchange, status, answer)
  }

  private fun create(request: JsonObject): Pair<Int, Any> {
    val missing = listOf("squareApplicationId", "idempotencyKey", "paymentSourceId", "verificationDetails", "deviceInfo")
      .filter { !request.has(it) }
    if (missing.isNotEmpty()) return 400 to error("MISSING_REQUIRED_PARAMETER", missing.joinToString())
    val osVersion = request.getAsJsonObject("deviceInfo").get("osVersion")?.asString?.toIntOrNull() ?: 0
    if (osVersion < minimumOsVersion) {
      return 400 to error("UNSUPPORTED_CLIENT_VERSION", "Android $osVersion is below $minimumOsVersion")
    }
    val details = request.getAsJsonObject("verificationDetails")
    if (details.get("intent").asString == "CHARGE" && (details.get("amount")?.asLong ?: 0) <= 0) {
      return 400 to error("INVALID_VALUE", "A charge needs a positive amount")
    }
    val token = "verf:" + UUID.randomUUID()
    tokens[token] = request.get("squareApplicationId").asString
    // A valid create here always answers challenged false, so a challenge is never asked for; the
    // real service can require the buyer to complete a challenge before the verification finishes.
    return 200 to mapOf("token" to token, "challenged" to false)
  }

  private fun update(token: String, request: JsonObject): Pair<Int, Any> {
    val applicationId = tokens[token] ?: return 404 to error("NOT_FOUND", "Unknown verification token $token")
    if (request.get("squareApplicationId")?.asString != applicationId || request.get("userTokenId")?.asString != token) {
      return 400 to error("INVALID_VALUE", "The update does not match verification $token")
    }
    if (request.getAsJsonArray("challengeUpdates")?.size() ?: 0 == 0) {
      return 400 to error("MISSING_REQUIRED_PARAMETER", "challengeUpdates")
    }
    return 200 to mapOf("token" to token, "challenged" to true)
  }

  private fun error(code: String, detail: String) = mapOf("errors" to listOf(mapOf("code" to code, "detail" to detail)))

  private fun reply(exchange: HttpExchange, status: Int, answer: Any) {
    val bytes = gson.toJson(answer).toByteArray()
    exchange.responseHeaders.add("Content-Type", "application/json")
    exchange.sendResponseHeaders(status, bytes.size.toLong())
    exchange.responseBody.write(bytes)
  }
}
