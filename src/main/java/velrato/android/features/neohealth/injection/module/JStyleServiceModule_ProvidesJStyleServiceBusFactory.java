/*
 * Exposes a static helper that asks a JStyleServiceModule for its JStyleServiceBus and hands it
 * back only if it is non-null.
 */
package velrato.android.features.neohealth.injection.module;

import dagger.internal.Factory;

import velrato.android.features.neohealth.domain.model.jstyle.common.service.JStyleServiceBus;

import java.util.Objects;

public final class JStyleServiceModule_ProvidesJStyleServiceBusFactory implements Factory {

    public static JStyleServiceBus provideJStyleServiceBus(JStyleServiceModule instance) {
        JStyleServiceBus bus = instance.provideJStyleServiceBus();
        // If the module method yields null, this throws a NullPointerException with this message
        // instead of passing null to whatever consumes the bus.
        Objects.requireNonNull(bus, "Cannot return null from a non-@Nullable @Provides method");
        return bus;
    }

    @Override
    public Object get() {
        provideJStyleServiceBus(null);
        throw null;
    }
}
