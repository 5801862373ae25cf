/*
 * Fragment-level component for video workouts, with an empty Builder and no inject methods.
 */
package velrato.android.features.vod.injection.component;

public final class DaggerVideoWorkoutFragmentComponent implements VideoWorkoutFragmentComponent {

    public static final class Builder {
    }
}
