package velrato.android.common.domain.api.usercompact.jsonmodel

import velrato.android.common.data.api.jsonModel.JsonModel

/** Another user's details as the API sends them in lists. */
class UserCompactJsonModel : JsonModel {
    var id: Int = 0
    var username: String? = null
    var userImg: String? = null
    var email: String? = null
}
