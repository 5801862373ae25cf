/*
 * Exposes a static helper that asks a JStyleServiceModule for its NeoHealthDevice.Model and hands
 * it back only if it is non-null.
 */
package velrato.android.features.neohealth.injection.module;

import dagger.internal.Factory;

import velrato.android.features.neohealth.domain.model.NeoHealthDevice;

import java.util.Objects;

public final class JStyleServiceModule_ProvidesModelFactory implements Factory {

    public static NeoHealthDevice.Model provideModel(JStyleServiceModule instance) {
        NeoHealthDevice.Model model = instance.provideModel();
        // A null model stops here with a NullPointerException carrying this message, so callers
        // never receive null.
        Objects.requireNonNull(model, "Cannot return null from a non-@Nullable @Provides method");
        return model;
    }

    @Override
    public Object get() {
        provideModel(null);
        throw null;
    }
}
