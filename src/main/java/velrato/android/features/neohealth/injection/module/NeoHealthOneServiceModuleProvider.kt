/*
 * Produces the JStyleServiceModule for the NeoHealth One. It differs from the Go provider only in
 * the model, ONE, and the bus type, NeoHealthOneServiceBus.
 */
package velrato.android.features.neohealth.injection.module

import velrato.android.features.neohealth.domain.model.NeoHealthDevice
import velrato.android.features.neohealth.domain.model.jstyle.common.response.decoder.ActivityForDayDecoder
import velrato.android.features.neohealth.domain.model.jstyle.common.service.JStyleServiceBus
import velrato.android.features.neohealth.domain.model.jstyle.device.one.NeoHealthOneServiceBus

/** The service module of the NeoHealth One: its model, its bus and its day decoder. */
object NeoHealthOneServiceModuleProvider {
    /**
     * A new module on each call. The day decoder is the same default ActivityForDayDecoder that
     * the Go module uses.
     */
    fun getModule(): JStyleServiceModule = object : JStyleServiceModule() {
        override fun provideModel() = NeoHealthDevice.Model.ONE
        override fun provideJStyleServiceBus(): JStyleServiceBus = NeoHealthOneServiceBus()
        override fun provideActivityForDayDecoder() = ActivityForDayDecoder()
    }
}
