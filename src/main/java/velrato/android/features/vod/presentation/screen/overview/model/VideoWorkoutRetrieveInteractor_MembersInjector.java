/*
 * Dagger members injector for VideoWorkoutRetrieveInteractor: injectMembers casts its argument to
 * that interactor, so any other object throws ClassCastException.
 */
package velrato.android.features.vod.presentation.screen.overview.model;

import dagger.MembersInjector;

public final class VideoWorkoutRetrieveInteractor_MembersInjector implements MembersInjector {
    @Override
    public void injectMembers(Object instance) {
        VideoWorkoutRetrieveInteractor interactor = (VideoWorkoutRetrieveInteractor) instance;
        throw null;
    }
}
