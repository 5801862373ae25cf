/*
 * Navigation actions a coach screen can ask its host to carry out.
 */
package velrato.android.common.presentation.navigation

interface ICoachNavigator {
    fun navigateToCoachList()
    fun navigateToHome(clearBackstack: Boolean, showClientInvitationDialog: Boolean)
}
