package velrato.android.networking.api.response

/** The envelope of a v0 API list response. */
interface BaseApiGetResponseV0 {
    val statuscode: Int
    val statusmessage: String
    val result_count: Long
    val timestamp: Long
    val result: List<Any?>
}
