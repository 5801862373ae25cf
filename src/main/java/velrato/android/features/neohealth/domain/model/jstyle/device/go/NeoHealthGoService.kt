/*
 * Runs the background service for the Go device. getComponent builds a Dagger component from the
 * application component and the module from NeoHealthGoServiceModuleProvider, and
 * injectDependencies uses it to fill neoHealthGo. Cleanup then records the device's last sync
 * time.
 */
package velrato.android.features.neohealth.domain.model.jstyle.device.go

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.injection.CommonInjector
import velrato.android.features.neohealth.domain.model.jstyle.common.service.JStyleService
import velrato.android.features.neohealth.injection.component.DaggerJStyleServiceComponent
import velrato.android.features.neohealth.injection.component.JStyleServiceComponent
import velrato.android.features.neohealth.injection.module.NeoHealthGoServiceModuleProvider
import javax.inject.Inject

class NeoHealthGoService : JStyleService() {

    @Inject
    lateinit var neoHealthGo: NeoHealthGo

    private lateinit var component: JStyleServiceComponent

    override fun getComponent(): JStyleServiceComponent {
        // Built on first use, then reused.
        if (!::component.isInitialized) {
            component = DaggerJStyleServiceComponent.builder()
                .applicationComponent(CommonInjector.getApplicationComponent())
                .module(NeoHealthGoServiceModuleProvider.getModule())
                .build()
        }
        return component
    }

    override fun injectDependencies() {
        super.injectDependencies()
        // This reads the lateinit field directly, so getComponent must already have run. Otherwise
        // the access throws instead of building the component.
        component.injectNeoHealthGoService(this)
    }

    override fun onServiceCleanup() {
        // The stored last sync time is always the moment the service cleans up, not the time of
        // the last data received.
        neoHealthGo.setLastSyncTimestamp(Timestamp.now())
    }
}
