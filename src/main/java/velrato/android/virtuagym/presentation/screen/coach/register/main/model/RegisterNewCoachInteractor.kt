/*
 * Field-injected holder of the requesters, preloader and mapper used when registering a new coach;
 * its one operation here is a suspend preload that asks the preloader first.
 */
package velrato.android.virtuagym.presentation.screen.coach.register.main.model

import velrato.android.common.domain.access.email.EmailAccessRequester
import velrato.android.common.domain.api.user.requester.UserRequester
import velrato.android.common.domain.model.user.UserMapper
import velrato.android.virtuagym.domain.api.portal.requester.PortalRequester
import velrato.android.virtuagym.domain.preload.FitnessPreloader

import javax.inject.Inject

class RegisterNewCoachInteractor @Inject
constructor() {

    // These lateinit fields are filled by member injection after the empty @Inject constructor
    // runs, so reading one before injection throws UninitializedPropertyAccessException.
    @Inject lateinit var emailAccessRequester: EmailAccessRequester
    @Inject lateinit var userRequester: UserRequester
    @Inject lateinit var preloader: FitnessPreloader
    @Inject lateinit var portalRequester: PortalRequester
    @Inject lateinit var userMapper: UserMapper

    // Runs the fitness preload only when the preloader reports it is needed.
    suspend fun preload() {
        if (preloader.isPreloadNeeded()) {
            preloader.preload()
        }
    }
}
