package velrato.android.common.injection.module

import dagger.Module
import velrato.android.common.presentation.navigation.IProNavigator

/** Binds the pro navigator; a module with no app navigator falls back to the logging stub. */
@Module
class ProModule {

    fun provideProNavigator(): IProNavigator = ProNavigatorStub()
}
