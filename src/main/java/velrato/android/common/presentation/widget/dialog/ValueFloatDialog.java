package velrato.android.common.presentation.widget.dialog;

/** A dialog in which the user enters one number; a duration dialog takes and gives it in seconds. */
public interface ValueFloatDialog {

    float getValue();

    default void setValue(float value) {
        setDurationInSeconds(value);
    }

    default void setDurationInSeconds(float durationInSeconds) {
    }
}
