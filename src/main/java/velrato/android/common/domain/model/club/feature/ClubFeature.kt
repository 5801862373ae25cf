package velrato.android.common.domain.model.club.feature

/** Whether a club has switched one feature on. */
data class ClubFeature(val option: ClubFeatureOption, val clubId: Long, val isEnabled: Boolean) {
    constructor(option: ClubFeatureOption, clubId: Int, isEnabled: Boolean) : this(option, clubId.toLong(), isEnabled)
}
