/*
 * Passes a body metric definition straight to the supplied default action. The class and method
 * are open, so subclasses can change this handling.
 */
package velrato.android.common.presentation.widget.card.progress.view

import velrato.android.common.domain.model.bodymetricdefinition.BodyMetricDefinition
import javax.inject.Inject

open class ProgressCardBottomBarPresenter @Inject constructor() {

    open fun handleBodyMetricAction(
        bodyMetricDefinition: BodyMetricDefinition,
        defaultAction: (BodyMetricDefinition) -> Unit
    ) {
        defaultAction(bodyMetricDefinition)
    }
}
