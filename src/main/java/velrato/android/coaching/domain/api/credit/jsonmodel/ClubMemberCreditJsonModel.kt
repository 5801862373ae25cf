/*
 * One credit balance of a member for one service in a club, as the API sends it; no field is
 * nullable.
 */
package velrato.android.coaching.domain.api.credit.jsonmodel

import com.squareup.moshi.JsonClass
import velrato.android.common.data.api.jsonModel.JsonModel

@JsonClass(generateAdapter = true)
data class ClubMemberCreditJsonModel(
    var club_id: Long,
    var member_id: Long,
    var credit_amount: Int,
    var service_type: String,
    var credit_unlimited: Boolean,
    var service_name: String
) : JsonModel
