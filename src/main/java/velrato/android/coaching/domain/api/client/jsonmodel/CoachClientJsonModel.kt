package velrato.android.coaching.domain.api.client.jsonmodel

import com.squareup.moshi.JsonClass
import velrato.android.common.data.api.jsonModel.JsonModel

/**
 * One client of the coach as the coach clients API returns it.
 */
@JsonClass(generateAdapter = true)
data class CoachClientJsonModel(
    var member_id: Long?,
    var club_member_id: Long?,
    var user_id: Long?,
    var club_id: Long?,
    var firstname: String?,
    var lastname: String?,
    var email: String?,
    var phone_landline: String?,
    var phone_mobile: String?,
    var birthday: String?,
    var gender: String?,
    var language: String?,
    var street: String?,
    var street_extra: String?,
    var zip_code: String?,
    var city: String?,
    var country_code: String?,
    var picture: String?,
    var length: Float?,
    var weight: Float?,
    var is_pro: Boolean?,
    var valid_from: Long?,
    var valid_until: Long?,
    var last_invite_sent: Long?,
    var user_activation_pending: Boolean?,
    var archived: Boolean?,
    var account_number: String?,
    var account_holder: String?,
    var account_place: String?,
    var bic_code: String?,
    var timestamp_edit: Long?
) : JsonModel
