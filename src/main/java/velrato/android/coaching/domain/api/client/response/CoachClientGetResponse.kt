/*
 * Holds one page of coach clients and its pagination status, read from and written to JSON.
 */
package velrato.android.coaching.domain.api.client.response

import com.squareup.moshi.JsonClass
import velrato.android.coaching.domain.api.client.jsonmodel.CoachClientJsonModel

@JsonClass(generateAdapter = true)
data class CoachClientGetResponse(
    var status: PaginationStatusJsonModel,
    var result: List<CoachClientJsonModel>
)
