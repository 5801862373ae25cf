/*
 * Dagger members injector for VideoWorkoutDetailActivity: injectMembers casts its argument to that
 * activity, so any other object throws ClassCastException.
 */
package velrato.android.features.vod.presentation.screen.detail.view;

import dagger.MembersInjector;

public final class VideoWorkoutDetailActivity_MembersInjector implements MembersInjector {
    @Override
    public void injectMembers(Object instance) {
        VideoWorkoutDetailActivity activity = (VideoWorkoutDetailActivity) instance;
        throw null;
    }
}
