/*
 * Nutrition links leave this app. openFoodApp asks the injected activity's package manager for the
 * food tracker's launch intent and starts it through the navigator. When there is no such intent,
 * it asks the external action handler to open the package's store page instead.
 */
package velrato.android.virtuagym.presentation.navigation

import android.app.Activity
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.common.presentation.widget.dialog.becomepro.BecomeProController
import velrato.android.common.presentation.resource.ResourceRetriever
import javax.inject.Inject

/**
 * Hands nutrition over to the separate food tracker app: opens it when installed, else its store page.
 */
class FoodAppNavigator @Inject constructor() {

    @Inject
    lateinit var externalActionHandler: ExternalActionHandler

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var activity: Activity

    @Inject
    lateinit var becomeProController: BecomeProController

    fun openFoodApp() {
        // The package manager returns null when the package is not installed or has no launcher
        // activity, and that null selects the store branch.
        val launchIntent = activity.packageManager.getLaunchIntentForPackage(FOOD_APP_PACKAGE)
        if (launchIntent != null) {
            navigator.startActivity(launchIntent)
        } else {
            externalActionHandler.openAppInStore(FOOD_APP_PACKAGE)
        }
    }

    companion object {
        const val FOOD_APP_PACKAGE = "velrato.virtuagym.foodtracker"
    }
}
