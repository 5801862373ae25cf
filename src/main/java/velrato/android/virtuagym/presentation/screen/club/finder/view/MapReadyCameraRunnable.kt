/*
 * Polls the map camera after a marker is selected. Once the camera has stopped moving, it slides
 * the item footer in and turns cluster updates back on. While the camera is still changing, it
 * reposts itself through the given handler every 200 ms, and each instance keeps its own last
 * sample.
 */
package velrato.android.virtuagym.presentation.screen.club.finder.view

import android.animation.AnimatorSet
import android.os.Handler
import com.google.android.gms.maps.model.CameraPosition

internal class MapReadyCameraRunnable(
    private val activity: PrideRelActivity,
    private val animatorHandler: PrideRelAnimatorHandler,
    private val handler: Handler
) : Runnable {

    /**
     * Starts null, so the first run never matches a real camera position and only takes a sample.
     */
    private var lastPosition: CameraPosition? = null

    override fun run() {
        // Two equal samples 200 ms apart count as a settled camera. For example, posted with 200
        // ms delay, the first sample is at 200 ms and the earliest match is at 400 ms.
        if (activity.requireGoogleMap().cameraPosition == lastPosition) {
            // Skipped when the state is already 4, so selecting another marker does not slide the
            // footers again.
            if (PrideRelStateHandler.getInstance().state != 4) {
                animatorHandler.run {
                    AnimatorSet().run {
                        duration = 400L
                        // The fab's slide distance is the item footer's measured height.
                        val labelFabContainerTo = itemFooterContainer.measuredHeight
                        playTogether(
                            fabContainer.getSlideAnimator(labelFabContainerTo),
                            listFooterContainer.getSlideDownAnimator(),
                            itemFooterContainer.getSlideUpAnimator()
                        )
                        addListener(StateChangeListener(4))
                        start()
                    }
                }
            }

            // Undoes the isUpdatesEnabled = false set when the marker was tapped, so region
            // reloads resume only once the camera is still.
            activity.clusterManager!!.isUpdatesEnabled = true
        } else {
            lastPosition = activity.requireGoogleMap().cameraPosition
            handler.postDelayed(this, 200)
        }
    }
}
