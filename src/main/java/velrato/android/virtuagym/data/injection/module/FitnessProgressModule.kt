package velrato.android.virtuagym.data.injection.module

import dagger.Module
import dagger.Provides
import velrato.android.common.presentation.progress.detail.view.BodyMetricDialogFactory
import velrato.android.virtuagym.presentation.screen.progress.FitnessBodyMetricDialogFactory

/**
 * Hands out the fitness dialog factory wherever the common BodyMetricDialogFactory is requested.
 */
@Module
class FitnessProgressModule {

    @Provides
    fun providesBodyMetricDialogFactory(bodyMetricDialogFactory: FitnessBodyMetricDialogFactory): BodyMetricDialogFactory =
        bodyMetricDialogFactory
}
