/*
 * Builds the key-value body sent to the API from a CoachProfile. Null fields stay in the map as
 * null entries. Gender goes as its initial and skills as their API keys. localMemberId, id and
 * products are not sent.
 */
package velrato.android.coaching.domain.model.coachprofile

import velrato.android.common.domain.UserDetails
import javax.inject.Inject

class CoachProfileMapper @Inject constructor() {
    @Inject lateinit var userDetails: UserDetails

    /** The body of a coach profile POST or PUT. */
    fun toRequestBody(profile: CoachProfile): Map<String, Any?> = mapOf(
            "firstname" to profile.firstName,
            "lastname" to profile.lastName,
            "profession" to profile.profession,
            "profile_picture" to profile.profilePicture,
            "gender" to profile.gender?.initial,
            "bio" to profile.bio,
            "phone" to profile.phone,
            "email" to profile.email,
            "link" to profile.link,
            "skills" to profile.skills.map { it.key })
}
