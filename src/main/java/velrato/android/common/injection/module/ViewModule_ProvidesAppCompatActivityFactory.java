/*
 * Dagger Factory that finds the AppCompatActivity behind a ViewModule's context by walking
 * ContextWrapper base contexts. sneakyThrow rethrows the checked failure without it being
 * declared.
 */
package velrato.android.common.injection.module;

import android.content.Context;
import android.content.ContextWrapper;

import androidx.appcompat.app.AppCompatActivity;

import dagger.internal.Factory;

import java.util.Objects;

public final class ViewModule_ProvidesAppCompatActivityFactory implements Factory {
    @Override // javax.inject.Provider
    public Object get() {
        return provideAppCompatActivity(null);
    }

    public static AppCompatActivity provideAppCompatActivity(ViewModule instance) {
        try {
            Context baseContext = instance.context;
            while (baseContext instanceof ContextWrapper) {
                // Only an AppCompatActivity stops the walk. A plain Activity in the chain is
                // itself a ContextWrapper, so the loop goes on to that Activity's base context.
                if (baseContext instanceof AppCompatActivity) {
                    AppCompatActivity provided = (AppCompatActivity) baseContext;
                    Objects.requireNonNull(provided, "Cannot return null from a non-@Nullable @Provides method");
                    return provided;
                }
                baseContext = ((ContextWrapper) baseContext).getBaseContext();
            }
            // Reached when the walk ends at a context that is not a wrapper, or at null. The
            // checked Exception passes through the catch and is rethrown via sneakyThrow.
            throw new Exception("View is not part of an AppCompatActivity");
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows any throwable without declaring it as checked.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
