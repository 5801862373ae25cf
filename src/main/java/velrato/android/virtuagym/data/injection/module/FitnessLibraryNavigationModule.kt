/*
 * Lets Dagger supply the app's Navigator wherever library code injects ICoachNavigator or
 * IProNavigator.
 */
package velrato.android.virtuagym.data.injection.module

import dagger.Module
import dagger.Provides
import velrato.android.common.presentation.navigation.ICoachNavigator
import velrato.android.common.presentation.navigation.IProNavigator
import velrato.android.virtuagym.presentation.navigation.Navigator

/**
 * Binds the app's Navigator to the navigator interfaces of the libraries.
 */
@Module
class FitnessLibraryNavigationModule {

    /**
     * This compiles only because Navigator implements ICoachNavigator, and the same holds for
     * IProNavigator below.
     */
    @Provides
    fun provideCoachNavigator(navigator: Navigator): ICoachNavigator = navigator

    @Provides
    fun provideProNavigator(navigator: Navigator): IProNavigator = navigator
}
