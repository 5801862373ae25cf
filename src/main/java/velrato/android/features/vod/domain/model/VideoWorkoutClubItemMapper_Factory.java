/*
 * Dagger factory entry for VideoWorkoutClubItemMapper, whose get() hands back no instance.
 */
package velrato.android.features.vod.domain.model;

import dagger.internal.Factory;

public final class VideoWorkoutClubItemMapper_Factory implements Factory {

    @Override
    public Object get() {
        throw null;
    }
}
