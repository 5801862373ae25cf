/*
 * One entry of a member's credit history as the API sends it; only note may be absent or null.
 */
package velrato.android.coaching.domain.api.credit.jsonmodel

import com.squareup.moshi.JsonClass
import velrato.android.common.data.api.jsonModel.JsonModel

@JsonClass(generateAdapter = true)
data class ClubMemberCreditHistoryJsonModel(
    var change: Int,
    var new_amount: Int,
    var note: String?,
    var editor_name: String,
    var timestamp: Long,
    var is_unlimited: Boolean
) : JsonModel
