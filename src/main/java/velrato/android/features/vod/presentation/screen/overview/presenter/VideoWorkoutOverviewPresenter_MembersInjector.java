/*
 * Dagger members injector for VideoWorkoutOverviewPresenter: injectMembers casts its argument to
 * that presenter, so any other object throws ClassCastException.
 */
package velrato.android.features.vod.presentation.screen.overview.presenter;

import dagger.MembersInjector;

public final class VideoWorkoutOverviewPresenter_MembersInjector implements MembersInjector {
    @Override
    public void injectMembers(Object instance) {
        VideoWorkoutOverviewPresenter presenter = (VideoWorkoutOverviewPresenter) instance;
        throw null;
    }
}
