/*
 * When an animation ends, moves the map camera to a search target at zoom 11 and reloads clubs
 * once the camera stops. Cluster updates are turned off first, so the camera move schedules no
 * debounced reload. They are turned back on right after the explicit reload.
 */
package velrato.android.virtuagym.presentation.screen.club.finder.view

import android.animation.Animator
import android.os.Handler
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import velrato.android.virtuagym.presentation.animation.SimpleAnimatorListener

internal class SearchClickedAnimatorListener(
    private val activity: PrideRelActivity,
    private val target: LatLng
) : SimpleAnimatorListener() {

    override fun onAnimationEnd(animation: Animator) {
        activity.clusterManager!!.isUpdatesEnabled = false
        val cameraPosition = CameraPosition.Builder()
            .apply {
                target(target)
                zoom(11f)
            }
            .build()
        activity.requireGoogleMap().animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))

        val handler = Handler()
        // The first sample is taken at 500 ms, then one every 200 ms until two samples match.
        handler.postDelayed(object : Runnable {

            private var lastPosition: CameraPosition? = null

            override fun run() {
                if (activity.requireGoogleMap().cameraPosition == lastPosition) {
                    // The reload runs before updates are re-enabled, so it is the only load for
                    // this move.
                    activity.refreshClubsInRegion()
                    activity.clusterManager!!.isUpdatesEnabled = true
                } else {
                    lastPosition = activity.requireGoogleMap().cameraPosition
                    handler.postDelayed(this, 200)
                }
            }
        }, 500)
    }
}
