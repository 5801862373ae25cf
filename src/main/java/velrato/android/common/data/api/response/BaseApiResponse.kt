package velrato.android.common.data.api.response

/** The envelope of an API response parsed with LoganSquare; subclasses add the typed result. */
open class BaseApiResponse<JsonModelType> {
    var result_count: Long = 0L
    var statuscode: Int = 0
    var statusmessage: String? = null
    var timestamp: Long = 0L

    /** The parsed models of the response; subclasses that carry a result override it. */
    open val results: List<JsonModelType>?
        get() = null
}
