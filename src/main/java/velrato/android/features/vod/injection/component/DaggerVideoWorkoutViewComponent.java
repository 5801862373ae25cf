/*
 * View-level component for video workouts, with inject overloads for VideoWorkoutViewHolder and
 * VideoWorkoutCollectionWidget. Neither overload assigns anything to its target.
 */
package velrato.android.features.vod.injection.component;

import velrato.android.features.vod.presentation.screen.overview.view.VideoWorkoutViewHolder;
import velrato.android.features.vod.presentation.widget.videocollection.view.VideoWorkoutCollectionWidget;

public final class DaggerVideoWorkoutViewComponent implements VideoWorkoutViewComponent {

    @Override
    public void inject(VideoWorkoutViewHolder videoViewHolder) {
        throw null;
    }

    @Override
    public void inject(VideoWorkoutCollectionWidget videoWorkoutCollectionWidget) {
        throw null;
    }

    /**
     * Has no fields or methods.
     */
    public static final class Builder {
    }
}
