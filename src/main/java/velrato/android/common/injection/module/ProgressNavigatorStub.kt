/*
 * Fallback IProgressNavigator: going back and opening a metric detail both only log a
 * missing-provider line, so no screen changes and metricType is ignored.
 */
package velrato.android.common.injection.module

import velrato.android.common.presentation.navigation.IProgressNavigator
import velrato.android.logging.Logger

class ProgressNavigatorStub : IProgressNavigator {
    override fun navigateBack() {
        Logger.log("No provides method in application's module for: IProgressNavigator", null)
    }

    override fun navigateToMetricDetail(metricType: String) {
        Logger.log("No provides method in application's module for: IProgressNavigator", null)
    }
}
