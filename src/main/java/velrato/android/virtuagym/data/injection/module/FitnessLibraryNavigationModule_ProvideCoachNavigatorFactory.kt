/*
 * Exposes the app's Navigator under the ICoachNavigator type: provideCoachNavigator returns the
 * navigator it is given, unchanged, and does not use the module instance passed with it.
 */
package velrato.android.virtuagym.data.injection.module

import dagger.internal.Factory
import velrato.android.common.presentation.navigation.ICoachNavigator
import velrato.android.virtuagym.presentation.navigation.Navigator

class FitnessLibraryNavigationModule_ProvideCoachNavigatorFactory : Factory<Any> {
    override fun get(): Any {
        throw NullPointerException()
    }

    companion object {
        @JvmStatic
        fun provideCoachNavigator(
            instance: FitnessLibraryNavigationModule,
            navigator: Navigator
        ): ICoachNavigator {
            return navigator
        }
    }
}
