/*
 * Supplies the Dagger Factory for NeoHealthOnyxController; its get method throws
 * NullPointerException on every call.
 */
package velrato.android.features.neohealth.domain.model.onyx;

import dagger.internal.Factory;

public final class NeoHealthOnyxController_Factory implements Factory<NeoHealthOnyxController> {

    @Override
    public NeoHealthOnyxController get() {
        throw new NullPointerException();
    }
}
