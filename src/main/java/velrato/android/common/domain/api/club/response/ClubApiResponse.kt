/*
 * Holds one club response; results gives a one-element list holding result, or an empty list when
 * result is null, for example when the key is missing.
 */
package velrato.android.common.domain.api.club.response

import com.bluelinelabs.logansquare.annotation.JsonField
import com.bluelinelabs.logansquare.annotation.JsonObject
import velrato.android.common.data.api.response.BaseApiResponse
import velrato.android.common.domain.api.club.jsonmodel.ClubJsonModel

/** One club; "result" holds it. */
@JsonObject
class ClubApiResponse : BaseApiResponse<ClubJsonModel>() {

    @JsonField
    var result: ClubJsonModel? = null

    override val results: List<ClubJsonModel>
        get() = result?.let { listOf(it) } ?: ArrayList()
}
