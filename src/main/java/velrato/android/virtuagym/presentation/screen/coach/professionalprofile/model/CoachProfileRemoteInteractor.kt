/*
 * Suspending passthroughs to CoachProfileRequester: one creates the coach's professional profile
 * on the server, the other updates an existing profile.
 */
package velrato.android.virtuagym.presentation.screen.coach.professionalprofile.model

import velrato.android.coaching.domain.api.coachprofile.requester.CoachProfileRequester
import velrato.android.coaching.domain.model.coachprofile.CoachProfile
import javax.inject.Inject

/**
 * Stores the coach's professional profile on the server; a failure is thrown.
 */
class CoachProfileRemoteInteractor @Inject constructor() {

    @Inject lateinit var requester: CoachProfileRequester

    /**
     * Anything the requester throws reaches the caller unchanged.
     */
    suspend fun updateCoachProfile(coachProfile: CoachProfile) {
        requester.updateCoachProfile(coachProfile)
    }

    suspend fun createCoachProfile(coachProfile: CoachProfile) {
        requester.createCoachProfile(coachProfile)
    }
}
