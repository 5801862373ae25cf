/*
 * Holds the profile a coach shows to club members. Its derived properties build the display name
 * from the name parts, and report whether the profile has a phone number, an e-mail, a link, or
 * any of these.
 */
package velrato.android.coaching.domain.model.coachprofile

import velrato.android.common.data.Gender
import java.io.Serializable

/**
 * The professional profile a coach shows to the members of the club.
 */
class CoachProfile(
        val localMemberId: Long,
        val id: Long,
        val firstName: String?,
        val lastName: String?,
        val profession: String?,
        val profilePicture: String?,
        val gender: Gender?,
        val bio: String?,
        val phone: String?,
        val email: String?,
        val link: String?,
        val skills: List<CoachSkill>,
        val products: MutableList<CoachProfileProduct>
) : Serializable {
    /**
     * listOfNotNull drops only null parts. With firstName "Ann" and lastName null the name is
     * "Ann". When both are null it is an empty string. An empty firstName is kept, so "" and "Lee"
     * give " Lee".
     */
    val name: String get() = listOfNotNull(firstName, lastName).joinToString(" ")
    val url: String? get() = link
    val hasPhoneNumber: Boolean get() = !phone.isNullOrBlank()
    val hasEmail: Boolean get() = !email.isNullOrBlank()
    val hasUrl: Boolean get() = !link.isNullOrBlank()
    /**
     * True when at least one of phone, email or link is non-blank. Values made only of whitespace
     * count as missing.
     */
    val hasContactInformation: Boolean get() = hasPhoneNumber || hasEmail || hasUrl
}
