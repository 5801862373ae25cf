/*
 * Dagger members injector for VideoWorkoutDetailPresenter: injectMembers casts its argument to
 * that presenter, so any other object throws ClassCastException.
 */
package velrato.android.features.vod.presentation.screen.detail.presenter;

import dagger.MembersInjector;

public final class VideoWorkoutDetailPresenter_MembersInjector implements MembersInjector {
    @Override
    public void injectMembers(Object instance) {
        VideoWorkoutDetailPresenter presenter = (VideoWorkoutDetailPresenter) instance;
        throw null;
    }
}
