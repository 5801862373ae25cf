/*
 * Dagger factory entry for NavigatorVideoWorkout, whose get() hands back no instance.
 */
package velrato.android.features.vod.domain.navigation;

import dagger.internal.Factory;

public final class NavigatorVideoWorkout_Factory implements Factory {

    @Override
    public Object get() {
        throw null;
    }
}
