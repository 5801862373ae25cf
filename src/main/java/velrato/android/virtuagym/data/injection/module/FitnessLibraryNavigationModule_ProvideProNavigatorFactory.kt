/*
 * Exposes the app's Navigator under the IProNavigator type: provideProNavigator returns the
 * navigator it is given, unchanged, and does not use the module instance passed with it.
 */
package velrato.android.virtuagym.data.injection.module

import dagger.internal.Factory
import velrato.android.common.presentation.navigation.IProNavigator
import velrato.android.virtuagym.presentation.navigation.Navigator

class FitnessLibraryNavigationModule_ProvideProNavigatorFactory : Factory<Any> {
    override fun get(): Any {
        throw NullPointerException()
    }

    companion object {
        @JvmStatic
        fun provideProNavigator(
            instance: FitnessLibraryNavigationModule,
            navigator: Navigator
        ): IProNavigator {
            return navigator
        }
    }
}
