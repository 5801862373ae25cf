/*
 * Dagger component, scoped to JStyleServiceScope, that fills the injected members of three service
 * types; it builds none of them, so each instance must be passed in by its creator.
 */
package velrato.android.features.neohealth.injection.component

import dagger.Component
import velrato.android.features.neohealth.domain.model.jstyle.common.service.JStyleService
import velrato.android.features.neohealth.domain.model.jstyle.device.go.NeoHealthGoService
import velrato.android.features.neohealth.domain.model.jstyle.device.one.NeoHealthOneService
import velrato.android.features.neohealth.injection.scope.JStyleServiceScope

@JStyleServiceScope
@Component
interface JStyleServiceComponent {

    /**
     * Members-injection method: Dagger sets the argument's injected fields in place and returns
     * nothing.
     */
    fun injectJStyleService(jStyleService: JStyleService)

    fun injectNeoHealthOneService(neoHealthOneService: NeoHealthOneService)

    fun injectNeoHealthGoService(neoHealthGoService: NeoHealthGoService)
}
