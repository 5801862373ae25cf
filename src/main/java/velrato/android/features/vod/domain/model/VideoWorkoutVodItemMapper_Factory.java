/*
 * Dagger factory for VideoWorkoutVodItemMapper, whose get() builds a mapper with its no-argument
 * constructor but never returns it.
 */
package velrato.android.features.vod.domain.model;

import dagger.internal.Factory;

public final class VideoWorkoutVodItemMapper_Factory implements Factory {

    @Override
    public Object get() {
        new VideoWorkoutVodItemMapper();
        throw null;
    }
}
