/*
 * Dagger Factory that builds a ResourceRetriever from ApplicationModule's context; get() passes
 * its stored module to the static provideResourceRetriever.
 */
package velrato.android.common.injection.module;

import dagger.internal.Factory;

import velrato.android.common.presentation.resource.ResourceRetriever;
import velrato.android.common.presentation.resource.ResourceRetrieverImpl;

public final class ApplicationModule_ProvidesResourceRetrieverFactory implements Factory {
    public final ApplicationModule module;

    public ApplicationModule_ProvidesResourceRetrieverFactory(ApplicationModule module) {
        this.module = module;
    }

    @Override // javax.inject.Provider
    public Object get() {
        return provideResourceRetriever(this.module);
    }

    public static ResourceRetriever provideResourceRetriever(ApplicationModule instance) {
        // Each call creates a new ResourceRetrieverImpl. Unlike the other providers here, this
        // step checks neither the context nor the result for null.
        return new ResourceRetrieverImpl(instance.context);
    }
}
