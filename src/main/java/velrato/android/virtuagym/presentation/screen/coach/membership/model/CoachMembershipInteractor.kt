package velrato.android.virtuagym.presentation.screen.coach.membership.model

import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.model.club.CoachMembership
import javax.inject.Inject

/**
 * The coach's current membership, as stored after the last purchase (its SKU) or sync (its type name).
 */
class CoachMembershipInteractor @Inject constructor() {

    fun getCurrentMembershipType(): CoachMembership.Type {
        val stored = VelratoAppBase.prefs.sharedPreferences.getString("primary_club.coach_app_membership_type", null)
        return CoachMembership.Type.values().firstOrNull { it.androidTechnicalName == stored || it.name == stored } ?: CoachMembership.Type.FREE
    }
}
