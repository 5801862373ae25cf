/*
 * Binds the common BodyMetricDialogFactory type to the fitness implementation:
 * providesBodyMetricDialogFactory returns the passed FitnessBodyMetricDialogFactory as is, so
 * users of the common type get it, and the module argument goes unused.
 */
package velrato.android.virtuagym.data.injection.module

import dagger.internal.Factory
import velrato.android.common.presentation.progress.detail.view.BodyMetricDialogFactory
import velrato.android.virtuagym.presentation.screen.progress.FitnessBodyMetricDialogFactory

class FitnessProgressModule_ProvidesBodyMetricDialogFactoryFactory : Factory<Any> {
    override fun get(): Any {
        throw NullPointerException()
    }

    companion object {
        @JvmStatic
        fun providesBodyMetricDialogFactory(
            module: FitnessProgressModule,
            bodyMetricDialogFactory: FitnessBodyMetricDialogFactory
        ): BodyMetricDialogFactory {
            return bodyMetricDialogFactory
        }
    }
}
