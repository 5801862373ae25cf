package velrato.android.coaching.domain.model.client

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.Gender
import velrato.android.common.data.unit.Timestamp
import java.util.Calendar

/**
 * A member of the club coached by the logged-in coach, as stored in the coach_client table.
 */
class CoachClient(
        var localId: Long?,
        var memberId: Long?,
        var clubMemberId: Long?,
        var userId: Long?,
        var length: Float,
        var weight: Float,
        var filename: String?,
        var firstName: String,
        var lastName: String,
        var email: String?,
        var phoneLandline: String?,
        var phoneNumber: String?,
        var birthday: String?,
        var language: String?,
        var streetName: String?,
        var streetExtra: String?,
        var zipcode: String?,
        var city: String?,
        var country: String?,
        var gender: Gender?,
        var accountNumber: String?,
        var accountHolder: String?,
        var holderPlace: String?,
        var bicCode: String?,
        var isPro: Boolean,
        var validFrom: Timestamp?,
        var validUntil: Timestamp?,
        var lastInviteSent: Timestamp?,
        var userActivationPending: Boolean,
        var dirty: Boolean,
        var lastModified: Timestamp
) {
    /** The club the client belongs to; the primary club unless the row says otherwise. */
    var clubId: Long = VelratoAppBase.prefs.primaryClubId
    var showRoundedPicture: Boolean = false
    var isArchived: Boolean = false

    val name: String
        get() = firstName

    val fullName: String
        get() = "$firstName $lastName"

    /** A client whose membership has ended, or has not started yet. */
    val isInactive: Boolean
        get() {
            val now = Timestamp.now().getMillis()
            return ((validUntil?.getMillis() ?: 0) > 0 && validUntil!!.getMillis() < now) ||
                    ((validFrom?.getMillis() ?: 0) > 0 && validFrom!!.getMillis() > now)
        }

    fun isClubMember(): Boolean = memberId != null && memberId!! > 0

    /** Only a client with a member id on the server has data to sync. */
    fun isSyncable(): Boolean = isClubMember()

    val clientId: Long? get() = memberId

    val localMemberId: Long? get() = localId

    /** The client stored as the selected client in the preferences. */
    val isSelected: Boolean
        get() = localId != null && localId == VelratoAppBase.prefs.getInt("selected_coach_client.local_member_id", 0).toLong()

    fun hasEmail(): Boolean = !email.isNullOrBlank()

    fun hasMobileNumber(): Boolean = !phoneNumber.isNullOrBlank()

    fun getProfileImageId(): String? = filename

    /** Age in whole years from the yyyy-MM-dd birthday, or null without a birthday. */
    fun getAge(): Int? {
        val parts = birthday?.split("-")?.mapNotNull { it.toIntOrNull() } ?: return null
        if (parts.size != 3) return null
        val today = Calendar.getInstance()
        var age = today.get(Calendar.YEAR) - parts[0]
        val month = today.get(Calendar.MONTH) + 1
        if (month < parts[1] || (month == parts[1] && today.get(Calendar.DAY_OF_MONTH) < parts[2])) age--
        return age
    }
}
