/*
 * Pairs an optional next-page string with a count of remaining results.
 */
package velrato.android.coaching.domain.api.client.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PaginationStatusJsonModel(
    var next_page: String?,
    var results_remaining: Int
)
