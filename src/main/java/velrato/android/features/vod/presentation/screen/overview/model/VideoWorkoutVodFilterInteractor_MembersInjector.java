/*
 * Dagger members injector for VideoWorkoutVodFilterInteractor: injectMembers casts its argument to
 * that interactor, so any other object throws ClassCastException.
 */
package velrato.android.features.vod.presentation.screen.overview.model;

import dagger.MembersInjector;

public final class VideoWorkoutVodFilterInteractor_MembersInjector implements MembersInjector {
    @Override
    public void injectMembers(Object instance) {
        VideoWorkoutVodFilterInteractor interactor = (VideoWorkoutVodFilterInteractor) instance;
        throw null;
    }
}
