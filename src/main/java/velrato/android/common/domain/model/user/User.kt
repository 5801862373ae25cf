package velrato.android.common.domain.model.user

import velrato.android.common.data.Gender
import velrato.android.common.data.unit.Height
import velrato.android.common.data.unit.HeightUnit
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.domain.model.club.member.ClubMember

/** The logged-in user's profile, as the API sends it and as it is kept in the preferences. */
data class User(
    val id: Long,
    val email: String?,
    val username: String?,
    val usernameUrl: String?,
    val displayName: String?,
    val fullName: String?,
    val firstName: String?,
    val lastName: String?,
    val gender: Gender,
    var avatarPath: String?,
    val coverImagePath: String?,
    val birthday: String?,
    val isProUser: Boolean,
    val isActivated: Boolean,
    var language: String?,
    val contentLanguage: String?,
    val height: Height,
    val weight: UserWeight,
    val clubIds: List<Int>,
    var lastModified: Timestamp,
    val totalKcal: Long,
    val totalMin: Long,
    val totalKm: Long,
    val fitnessPoints: Long,
    val country: String?,
    val city: String?,
    val timezone: String?,
    val coachClubIds: List<Int>,
    val adminClubIds: List<Int>,
    val employeeClubIds: List<Int>,
    val selectedMetrics: Set<String>,
    val hasCoach: Boolean,
    val nrLikes: Long,
    val nrFollowers: Long,
    val nrFollowing: Long,
    val clubMembers: List<ClubMember>
) {
    var sessionId: String? = null

    /** Records a local change, so the user is sent to the API on the next sync. */
    fun markModified() {
        lastModified = Timestamp.now()
    }

    val avatar: String? get() = avatarPath
    val guid: Long get() = id
    val isProAthlete: Boolean get() = isProUser
    val clubs: List<Int> get() = clubIds
    val birthdate: String? get() = birthday
    val modified: Timestamp get() = lastModified
    val heightUnit: HeightUnit get() = height.unit
    val weightUnit: WeightUnit get() = weight.unit

    /** The content languages, stored as one comma-separated text. */
    val contentLanguages: List<String>
        get() = contentLanguage.orEmpty().split(",").map { it.trim() }.filter { it.isNotEmpty() }
}
