/*
 * Declares the Logan Square shapes for group answers, a list or a single group under "result".
 * Each shape exposes its groups through results as a list. Two parsers each name one of these
 * classes as their apiResponseType.
 */
package velrato.android.common.domain.api.group.response

import com.bluelinelabs.logansquare.annotation.JsonField
import com.bluelinelabs.logansquare.annotation.JsonObject
import velrato.android.common.data.api.response.BaseApiResponse
import velrato.android.common.data.json.ApiResponseParser
import velrato.android.common.domain.api.group.jsonmodel.GroupJsonModel
import javax.inject.Inject

/** A list of groups; "result" holds them. */
@JsonObject
class GroupApiResponse : BaseApiResponse<GroupJsonModel>() {
    @JsonField
    var result: List<GroupJsonModel>? = null

    /**
     * Never null: a missing or null list becomes an empty one.
     */
    override val results: List<GroupJsonModel>
        get() = result ?: ArrayList()
}

/** One group; "result" holds it. */
@JsonObject
class GroupDetailApiResponse : BaseApiResponse<GroupJsonModel>() {
    @JsonField
    var result: GroupJsonModel? = null

    /**
     * One group becomes a list of one, and a missing group becomes an empty list, so callers can
     * treat both answers alike.
     */
    override val results: List<GroupJsonModel>
        get() = result?.let { listOf(it) } ?: ArrayList()
}

/** Parses a list of groups. */
class GroupApiResponseParser @Inject constructor() : ApiResponseParser<GroupApiResponse, GroupJsonModel>() {
    override val apiResponseType: Class<GroupApiResponse> = GroupApiResponse::class.java
}

/** Parses one group. */
class GroupDetailApiResponseParser @Inject constructor() : ApiResponseParser<GroupDetailApiResponse, GroupJsonModel>() {
    override val apiResponseType: Class<GroupDetailApiResponse> = GroupDetailApiResponse::class.java
}
