/*
 * Dagger members injector for VideoWorkoutClubFilterInteractor: injectMembers casts its argument
 * to that interactor, so any other object throws ClassCastException.
 */
package velrato.android.features.vod.presentation.screen.overview.model;

import dagger.MembersInjector;

public final class VideoWorkoutClubFilterInteractor_MembersInjector implements MembersInjector {
    @Override
    public void injectMembers(Object instance) {
        VideoWorkoutClubFilterInteractor interactor = (VideoWorkoutClubFilterInteractor) instance;
        throw null;
    }
}
