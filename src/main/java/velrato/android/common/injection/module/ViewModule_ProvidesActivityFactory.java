/*
 * Dagger Factory that finds the Activity behind a ViewModule's context by unwrapping
 * ContextWrapper layers. The static provideActivity does the walk, and sneakyThrow turns its
 * checked failure into a throw that needs no throws clause.
 */
package velrato.android.common.injection.module;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import dagger.internal.Factory;

import java.util.Objects;

public final class ViewModule_ProvidesActivityFactory implements Factory {
    @Override // javax.inject.Provider
    public Object get() {
        return provideActivity(null);
    }

    public static Activity provideActivity(ViewModule instance) {
        try {
            Context baseContext = instance.context;
            // An Activity is itself a ContextWrapper, so each step checks for Activity before
            // unwrapping. For example, a theme wrapper around an Activity is unwrapped once, and
            // the next pass returns the Activity.
            while (baseContext instanceof ContextWrapper) {
                if (baseContext instanceof Activity) {
                    Activity provided = (Activity) baseContext;
                    Objects.requireNonNull(provided, "Cannot return null from a non-@Nullable @Provides method");
                    return provided;
                }
                baseContext = ((ContextWrapper) baseContext).getBaseContext();
            }
            // Reached when the chain ends at a context that is not a wrapper, or at null. The
            // catch below rethrows this Exception unchanged.
            throw new Exception("View is not part of an Activity");
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows any throwable without declaring it as checked.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
