/*
 * Produces the JStyleServiceModule that makes a DaggerJStyleServiceComponent serve the NeoHealth
 * Go, by fixing the model to GO and the bus type to NeoHealthGoServiceBus.
 */
package velrato.android.features.neohealth.injection.module

import velrato.android.features.neohealth.domain.model.NeoHealthDevice
import velrato.android.features.neohealth.domain.model.jstyle.common.response.decoder.ActivityForDayDecoder
import velrato.android.features.neohealth.domain.model.jstyle.common.service.JStyleServiceBus
import velrato.android.features.neohealth.domain.model.jstyle.device.go.NeoHealthGoServiceBus

/** The service module of the NeoHealth Go: its model, its bus and its day decoder. */
object NeoHealthGoServiceModuleProvider {
    /**
     * Each call returns a new anonymous module. The component caches the bus it provides, so one
     * module per component gives one Go bus.
     */
    fun getModule(): JStyleServiceModule = object : JStyleServiceModule() {
        override fun provideModel() = NeoHealthDevice.Model.GO
        override fun provideJStyleServiceBus(): JStyleServiceBus = NeoHealthGoServiceBus()
        override fun provideActivityForDayDecoder() = ActivityForDayDecoder()
    }
}
