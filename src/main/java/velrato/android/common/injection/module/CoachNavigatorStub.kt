/*
 * Fallback ICoachNavigator that performs no navigation: both calls only write a log line saying no
 * provider exists, and their arguments are ignored.
 */
package velrato.android.common.injection.module

import velrato.android.common.presentation.navigation.ICoachNavigator
import velrato.android.logging.Logger

@Suppress("ComplexMethod")
class CoachNavigatorStub : ICoachNavigator {

    override fun navigateToHome(clearBackstack: Boolean, showClientInvitationDialog: Boolean) {
        Logger.log("No provides method in application's module for: ICoachNavigator", null)
    }

    override fun navigateToCoachList() {
        Logger.log("No provides method in application's module for: ICoachNavigator", null)
    }
}
