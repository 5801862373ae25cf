/*
 * Holds a device model, a service bus and an activity decoder, and hands each back through an open
 * getter that subclasses may override. The getters simply return what the fields hold, so a value
 * must be assigned before its getter is called.
 */
package velrato.android.features.neohealth.injection.module

import dagger.Module
import velrato.android.features.neohealth.domain.model.NeoHealthDevice
import velrato.android.features.neohealth.domain.model.jstyle.common.response.decoder.ActivityForDayDecoder
import velrato.android.features.neohealth.domain.model.jstyle.common.service.JStyleServiceBus

@Module
open class JStyleServiceModule {

    /**
     * These are lateinit, so a getter that reads its field before a value is assigned throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var model: NeoHealthDevice.Model
    private lateinit var jStyleServiceBus: JStyleServiceBus
    private lateinit var activityForDayDecoder: ActivityForDayDecoder

    open fun provideModel(): NeoHealthDevice.Model {
        return model
    }

    open fun provideJStyleServiceBus(): JStyleServiceBus {
        return jStyleServiceBus
    }

    open fun provideActivityForDayDecoder(): ActivityForDayDecoder {
        return activityForDayDecoder
    }
}
