/*
 * Dagger Factory with no module field or constructor; get() takes no inputs and passes a literal
 * null to Objects.requireNonNull.
 */
package velrato.android.common.injection.module;

import dagger.internal.Factory;

import java.util.Objects;

import org.jetbrains.annotations.Nullable;

public final class ApplicationModule_ProvideCryptLibFactory implements Factory {
    @Override // javax.inject.Provider
    @Nullable
    public Object get() {
        Objects.requireNonNull(null);
        return null;
    }
}
