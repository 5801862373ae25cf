/*
 * Dagger members injector for VideoWorkoutVodItemMapper: injectMembers casts the given object to
 * that mapper, so any other type throws ClassCastException.
 */
package velrato.android.features.vod.domain.model;

import dagger.MembersInjector;

public final class VideoWorkoutVodItemMapper_MembersInjector implements MembersInjector {
    @Override
    public void injectMembers(Object instance) {
        VideoWorkoutVodItemMapper mapper = (VideoWorkoutVodItemMapper) instance;
        throw null;
    }
}
