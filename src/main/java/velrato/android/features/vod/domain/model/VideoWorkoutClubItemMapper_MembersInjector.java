/*
 * Dagger members injector for VideoWorkoutClubItemMapper: injectMembers casts the given object to
 * that mapper, so any other type throws ClassCastException.
 */
package velrato.android.features.vod.domain.model;

import dagger.MembersInjector;

public final class VideoWorkoutClubItemMapper_MembersInjector implements MembersInjector {
    @Override
    public void injectMembers(Object instance) {
        VideoWorkoutClubItemMapper mapper = (VideoWorkoutClubItemMapper) instance;
        throw null;
    }
}
