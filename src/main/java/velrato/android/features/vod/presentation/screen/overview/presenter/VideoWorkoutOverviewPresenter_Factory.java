/*
 * Dagger factory for VideoWorkoutOverviewPresenter, whose get() builds a presenter with the
 * no-argument constructor but does not return it.
 */
package velrato.android.features.vod.presentation.screen.overview.presenter;

import dagger.internal.Factory;

public final class VideoWorkoutOverviewPresenter_Factory implements Factory {

    @Override
    public Object get() {
        new VideoWorkoutOverviewPresenter();
        throw null;
    }
}
