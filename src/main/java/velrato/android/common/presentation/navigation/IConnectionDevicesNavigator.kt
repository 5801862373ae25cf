/*
 * Navigation contract for opening the connection overview screen.
 */
package velrato.android.common.presentation.navigation

interface IConnectionDevicesNavigator {
    fun openConnectionOverview()
}
