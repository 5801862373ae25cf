/*
 * Dagger factory for VideoWorkoutDetailPresenter, whose get() builds a presenter with the
 * no-argument constructor but does not return it.
 */
package velrato.android.features.vod.presentation.screen.detail.presenter;

import dagger.internal.Factory;

public final class VideoWorkoutDetailPresenter_Factory implements Factory {

    @Override
    public Object get() {
        new VideoWorkoutDetailPresenter();
        throw null;
    }
}
