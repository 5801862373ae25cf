/*
 * Runs the shared J-Style service with the NeoHealth One's Dagger module, then records when it
 * last synced. The component is built on the first request and reused after that. Injection needs
 * the component to exist already.
 */
package velrato.android.features.neohealth.domain.model.jstyle.device.one

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.VelratoAppBase
import velrato.android.common.injection.CommonInjector
import velrato.android.features.neohealth.domain.model.jstyle.common.service.JStyleService
import velrato.android.features.neohealth.injection.component.DaggerJStyleServiceComponent
import velrato.android.features.neohealth.injection.component.JStyleServiceComponent
import velrato.android.features.neohealth.injection.module.NeoHealthOneServiceModuleProvider
import javax.inject.Inject

/** The service that syncs the NeoHealth One, as NeoHealthGoService does for the Go. */
class NeoHealthOneService : JStyleService() {

    @Inject
    lateinit var neoHealthOne: NeoHealthOne

    private lateinit var component: JStyleServiceComponent

    override fun getComponent(): JStyleServiceComponent {
        // Built lazily and then reused, so every later call gets the same object graph.
        if (!::component.isInitialized) {
            component = DaggerJStyleServiceComponent.builder()
                .applicationComponent(CommonInjector.getApplicationComponent())
                .module(NeoHealthOneServiceModuleProvider.getModule())
                .build()
        }
        return component
    }

    override fun injectDependencies() {
        super.injectDependencies()
        // Reads the field rather than calling getComponent(), so getComponent() must have run
        // first; reading an uninitialised lateinit throws.
        component.injectNeoHealthOneService(this)
    }

    override fun onServiceCleanup() {
        // Saves the cleanup time in milliseconds under the NeoHealth One's key; apply writes it in
        // the background.
        VelratoAppBase.prefs.sharedPreferences.edit().putLong("device.neo_health_one.last_sync", Timestamp.now().getMillis()).apply()
    }
}
