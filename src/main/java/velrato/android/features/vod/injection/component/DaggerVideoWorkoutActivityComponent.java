/*
 * Activity-level component for the video-workout screens, with one inject overload per activity.
 * The overview overload constructs a VideoWorkoutOverviewPresenter, and the detail overload
 * constructs a VideoWorkoutDetailPresenter. Neither overload assigns the presenter it builds to
 * the activity it receives.
 */
package velrato.android.features.vod.injection.component;

import velrato.android.features.vod.presentation.screen.detail.presenter.VideoWorkoutDetailPresenter;
import velrato.android.features.vod.presentation.screen.detail.view.VideoWorkoutDetailActivity;
import velrato.android.features.vod.presentation.screen.overview.presenter.VideoWorkoutOverviewPresenter;
import velrato.android.features.vod.presentation.screen.overview.view.VideoWorkoutOverviewActivity;

public final class DaggerVideoWorkoutActivityComponent implements VideoWorkoutActivityComponent {

    @Override
    public void inject(VideoWorkoutOverviewActivity activity) {
        new VideoWorkoutOverviewPresenter();
        throw null;
    }

    @Override
    public void inject(VideoWorkoutDetailActivity activity) {
        new VideoWorkoutDetailPresenter();
        throw null;
    }

    /**
     * Has no fields or methods, so it takes no settings for this component.
     */
    public static final class Builder {
    }
}
