/*
 * Runnable run on the search-clicked bus event; it only sets the activity's searchRequest to null.
 */
package velrato.android.virtuagym.presentation.screen.club.finder.view

internal class PrideRelActivitySearchClickedRunnable(
    private val activity: PrideRelActivity
) : Runnable {

    override fun run() {
        activity.searchRequest = null
    }
}
