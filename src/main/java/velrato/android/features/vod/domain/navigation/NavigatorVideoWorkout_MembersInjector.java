/*
 * Dagger members injector for NavigatorVideoWorkout: injectMembers casts its argument to that
 * type, so any other object throws ClassCastException.
 */
package velrato.android.features.vod.domain.navigation;

import dagger.MembersInjector;

public final class NavigatorVideoWorkout_MembersInjector implements MembersInjector {
    @Override
    public void injectMembers(Object instance) {
        NavigatorVideoWorkout workout = (NavigatorVideoWorkout) instance;
        throw null;
    }
}
