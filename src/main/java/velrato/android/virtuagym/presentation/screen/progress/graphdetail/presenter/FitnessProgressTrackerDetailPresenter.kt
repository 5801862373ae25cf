/*
 * Presenter that holds the injected navigator and Onyx device model, plus a view the activity
 * assigns. It has no methods of its own, so the activity reads these fields directly.
 */
package velrato.android.virtuagym.presentation.screen.progress.graphdetail.presenter

import velrato.android.common.presentation.base.Presenter
import velrato.android.features.neohealth.domain.model.onyx.model.NeoHealthOnyx
import velrato.android.virtuagym.presentation.navigation.Navigator
import javax.inject.Inject

class FitnessProgressTrackerDetailPresenter @Inject constructor() : Presenter() {

    @Inject
    lateinit var navigator: Navigator
    @Inject
    lateinit var neoHealthOnyx: NeoHealthOnyx

    /**
     * Must be assigned before any View call is made through this presenter. Reading it before then
     * throws UninitializedPropertyAccessException.
     */
    lateinit var view: View

    interface View {
        fun showFabMenu()
        fun closeFabMenu()
        fun hideAddFab()
    }

}
