/*
 * Plain holder for the signed-in user's profile, with camelCase names and none of the LoganSquare
 * annotations the nearby models carry. Strings default to null, numbers to zero and id lists to
 * empty, so any field left unset keeps that default.
 */
package velrato.android.common.domain.api.user.jsonmodel

import velrato.android.common.data.api.jsonModel.JsonModel

/** The user's profile as the API sends it. */
class UserJsonModel : JsonModel {
    var userId: Long = 0L
    var email: String? = null
    var username: String? = null
    var usernameUrl: String? = null
    var firstName: String? = null
    var lastName: String? = null
    var gender: String? = null
    var avatar: String? = null
    var coverImage: String? = null
    var birthdate: String? = null
    /**
     * proUser and activated are Ints, while hasCoach further down is a real Boolean.
     */
    var proUser: Int = 0
    var activated: Int = 0
    var language: String? = null
    var contentLanguage: String? = null
    /**
     * Height and weight carry no unit of their own; heightUnit and weightUnit hold it as strings.
     */
    var height: Float = 0f
    var heightUnit: String? = null
    var weight: Float = 0f
    var weightUnit: String? = null
    var clubIds: List<Int> = emptyList()
    var lastModified: Long = 0L
    var totalKcal: Long = 0L
    var totalMinutes: Long = 0L
    var totalKm: Long = 0L
    var fitnessPoints: Long = 0L
    var country: String? = null
    var city: String? = null
    var timezone: String? = null
    var coachClubIds: List<Int> = emptyList()
    var adminClubIds: List<Int> = emptyList()
    var employeeClubIds: List<Int> = emptyList()
    var selectedMetrics: List<String> = emptyList()
    var hasCoach: Boolean = false
    var nrLikes: Long = 0L
    var nrFollowers: Long = 0L
    var nrFollowing: Long = 0L
    var clubMembers: List<ClubMemberJsonModel> = emptyList()

    /**
     * One of the user's club memberships; memberId and externalMemberId are separate values, and
     * permissions and status stay raw strings.
     */
    class ClubMemberJsonModel {
        var clubId: Long = 0L
        var memberId: Long = 0L
        var externalMemberId: String? = null
        var permissions: String? = null
        var status: String? = null
        var barcode: String? = null
    }
}
