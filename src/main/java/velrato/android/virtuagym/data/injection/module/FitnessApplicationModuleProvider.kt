/*
 * Builds an ApplicationModule for a context as an anonymous subclass whose overrides supply the
 * fitness-specific parts. Each cleaner or session handler request creates a new instance and has
 * the application component inject it before returning it. The app package is read from the app
 * base instance's package name. This means Injector's application component must be ready whenever
 * the cleaner or session handler is requested.
 */
package velrato.android.virtuagym.data.injection.module

import android.content.Context
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.AppPackage
import velrato.android.common.data.session.SessionHandler
import velrato.android.common.domain.cleaner.Cleaner
import velrato.android.common.injection.module.ApplicationModule
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.access.FitnessSessionHandler
import velrato.android.virtuagym.domain.cleaner.FitnessCleaner

class FitnessApplicationModuleProvider {

    companion object {

        fun getModule(context: Context): ApplicationModule {
            return object : ApplicationModule(context) {

                override fun getCleaner(): Cleaner {
                    val cleaner = FitnessCleaner()
                    // Injection fills the new cleaner's dependencies before it is handed out, so
                    // callers never receive an uninjected instance.
                    Injector.getApplicationComponent().injectFitnessCleaner(cleaner)
                    return cleaner
                }

                override fun getSessionHandler(): SessionHandler {
                    val sessionHandler = FitnessSessionHandler()
                    Injector.getApplicationComponent().injectFitnessSessionHandler(sessionHandler)
                    return sessionHandler
                }

                override fun getAppPackage(): AppPackage {
                    // Reads VelratoAppBase.instance, which must already be set when this runs.
                    return AppPackage(VelratoAppBase.instance.packageName)
                }
            }
        }
    }
}
