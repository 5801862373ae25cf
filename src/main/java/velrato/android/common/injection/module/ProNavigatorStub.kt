/*
 * Fallback IProNavigator whose showMessage only logs that no provider exists; the message id,
 * which may be null, is ignored.
 */
package velrato.android.common.injection.module

import velrato.android.common.presentation.navigation.IProNavigator
import velrato.android.logging.Logger

class ProNavigatorStub : IProNavigator {

    override fun showMessage(messageId: Int?) {
        Logger.log("No provides method in application's module for: IProNavigator")
    }
}
