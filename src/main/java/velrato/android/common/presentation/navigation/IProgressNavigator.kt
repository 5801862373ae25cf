/*
 * Navigation a progress screen needs: open one metric's detail or go back.
 */
package velrato.android.common.presentation.navigation

interface IProgressNavigator {
    fun navigateToMetricDetail(metricType: String)
    fun navigateBack()
}
