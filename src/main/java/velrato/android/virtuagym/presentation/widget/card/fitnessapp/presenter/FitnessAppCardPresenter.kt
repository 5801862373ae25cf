/*
 * Opens the store listing for the running app's own package, which it takes from the navigator's
 * activity, through the navigator's external action handler.
 */
package velrato.android.virtuagym.presentation.widget.card.fitnessapp.presenter

import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.domain.db.club.ClubRepository
import velrato.android.virtuagym.presentation.navigation.Navigator
import javax.inject.Inject

class FitnessAppCardPresenter @Inject constructor() {

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var clubRepository: ClubRepository

    @Inject
    lateinit var primaryColor: PrimaryColor

    /**
     * The member app of the club, in the store.
     */
    fun openFitnessApp() = navigator.externalActionHandler.openAppInStore(navigator.activity.packageName)
}
