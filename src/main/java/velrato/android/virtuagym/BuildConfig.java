/**
 * Build constants of the app, in the form the Android build generates them.
 */
package velrato.android.virtuagym;

public final class BuildConfig {
    public static final String VERSION_NAME = "1.0";
}
