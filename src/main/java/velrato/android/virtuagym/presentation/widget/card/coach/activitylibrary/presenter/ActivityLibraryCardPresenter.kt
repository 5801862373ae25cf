/*
 * Opens the activity browser for the activity library card, using a default flow config built from
 * an empty builder.
 */
package velrato.android.virtuagym.presentation.widget.card.coach.activitylibrary.presenter

import velrato.android.activity_core.domain.model.activityeditabledata.ActivityFlowConfig
import velrato.android.common.presentation.base.Presenter
import velrato.android.virtuagym.presentation.navigation.Navigator
import javax.inject.Inject

class ActivityLibraryCardPresenter @Inject constructor() : Presenter() {

    @Inject
    lateinit var navigator: Navigator

    /**
     * Each call builds a fresh config, so no state carries over between openings.
     */
    fun openActivityLibrary() = navigator.openActivityBrowser(ActivityFlowConfig.Builder().build())
}
