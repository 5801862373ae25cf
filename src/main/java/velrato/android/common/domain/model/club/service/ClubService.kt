package velrato.android.common.domain.model.club.service

import velrato.android.common.domain.api.club.jsonmodel.ClubServiceJsonModel

/** A service a club offers, with its name and the file name of its icon. */
class ClubService(jsonModel: ClubServiceJsonModel) {
    val name: String? = jsonModel.name
    val icon: String? = jsonModel.icon
}
