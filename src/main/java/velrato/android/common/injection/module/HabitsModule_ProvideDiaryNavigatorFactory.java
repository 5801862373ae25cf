/*
 * Dagger Factory with no module field; get() takes no inputs and passes a literal null to
 * Objects.requireNonNull.
 */
package velrato.android.common.injection.module;

import dagger.internal.Factory;

import java.util.Objects;

public final class HabitsModule_ProvideDiaryNavigatorFactory implements Factory {
    @Override // javax.inject.Provider
    public Object get() {
        Objects.requireNonNull(null);
        return null;
    }
}
