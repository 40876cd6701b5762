package alipay

/**
 * Alipay's auth answer: the map its auth task gives (resultStatus, result, memo), with result_code
 * and auth_code read out of result's "name=value&..." pairs.
 */
class AuthResult(rawResult: Map<String, String>, removeBrackets: Boolean) {
    val resultStatus: String? = rawResult["resultStatus"]
    private val fields = rawResult["result"].orEmpty().split("&").associate {
        val value = it.substringAfter("=", "")
        it.substringBefore("=") to if (removeBrackets) value.removeSurrounding("\"") else value
    }
    val resultCode: String? = fields["result_code"]
    val authCode: String? = fields["auth_code"]
}
