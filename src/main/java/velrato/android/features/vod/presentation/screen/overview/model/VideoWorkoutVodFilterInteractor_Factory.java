package velrato.android.features.vod.presentation.screen.overview.model;

import dagger.internal.Factory;

public final class VideoWorkoutVodFilterInteractor_Factory implements Factory {

    @Override
    public Object get() {
        // Reading the static field forces the interactor class to be initialized
        Object companion = VideoWorkoutVodFilterInteractor.Companion;
        throw null;
    }
}
