/*
 * Uses the same settle polling as the marker runnable, after the camera jumps to the current club.
 * When two camera samples 200 ms apart match, it enables cluster updates and loads clubs for the
 * visible region.
 */
package velrato.android.virtuagym.presentation.screen.club.finder.view

import android.os.Handler
import com.google.android.gms.maps.model.CameraPosition

internal class MoveCameraToClubLocationRunnable(
    private val callback: PrideRelActivity.ClubMapConnectionCallback,
    private val handler: Handler
) : Runnable {

    private var lastPosition: CameraPosition? = null

    override fun run() {
        // lastPosition starts null, so at least two runs happen before the load.
        if (callback.outer().requireGoogleMap().cameraPosition == lastPosition) {
            callback.outer().clusterManager!!.isUpdatesEnabled = true
            callback.outer().refreshClubsInRegion()
        } else {
            lastPosition = callback.outer().requireGoogleMap().cameraPosition
            handler.postDelayed(this, 200)
        }
    }
}
