/*
 * Dagger factory entry for VideoWorkoutRetrieveInteractor, whose get() hands back no instance.
 */
package velrato.android.features.vod.presentation.screen.overview.model;

import dagger.internal.Factory;

public final class VideoWorkoutRetrieveInteractor_Factory implements Factory {

    @Override
    public Object get() {
        throw null;
    }
}
