/*
 * Dagger Factory for the AppPackage that ApplicationModule supplies. get() forwards its stored
 * module to the static providePackageName, which calls getAppPackage() on that module and throws
 * NullPointerException, with a descriptive message, if the result is null.
 */
package velrato.android.common.injection.module;

import dagger.internal.Factory;

import velrato.android.common.data.AppPackage;

import java.util.Objects;

public final class ApplicationModule_ProvidePackageNameFactory implements Factory {
    public final ApplicationModule module;

    public ApplicationModule_ProvidePackageNameFactory(ApplicationModule module) {
        this.module = module;
    }

    @Override // javax.inject.Provider
    public Object get() {
        return providePackageName(this.module);
    }

    public static AppPackage providePackageName(ApplicationModule instance) {
        AppPackage provided = instance.getAppPackage();
        Objects.requireNonNull(provided, "Cannot return null from a non-@Nullable @Provides method");
        return provided;
    }
}
