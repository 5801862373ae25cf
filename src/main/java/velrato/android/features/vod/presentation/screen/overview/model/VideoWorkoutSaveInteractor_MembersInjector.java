/*
 * Dagger members injector for VideoWorkoutSaveInteractor: injectMembers casts its argument to that
 * interactor, so any other object throws ClassCastException.
 */
package velrato.android.features.vod.presentation.screen.overview.model;

import dagger.MembersInjector;

public final class VideoWorkoutSaveInteractor_MembersInjector implements MembersInjector {
    @Override
    public void injectMembers(Object instance) {
        VideoWorkoutSaveInteractor interactor = (VideoWorkoutSaveInteractor) instance;
        throw null;
    }
}
