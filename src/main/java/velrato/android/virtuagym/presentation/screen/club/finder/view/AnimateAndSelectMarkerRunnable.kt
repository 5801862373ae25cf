/*
 * Runnable whose run method always ends by throwing NullPointerException to its caller.
 */
package velrato.android.virtuagym.presentation.screen.club.finder.view

internal class AnimateAndSelectMarkerRunnable() : Runnable {
    override fun run() {
        throw NullPointerException()
    }
}
