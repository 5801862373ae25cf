/*
 * Builds a geo: view intent for the held item; item must be set before getDirectionsIntent is
 * called.
 */
package velrato.android.virtuagym.presentation.screen.club.detail.view.location

import android.content.Intent
import android.net.Uri

/**
 * Opens the club's position in a maps app.
 */
class ClubLocationItemPresenter {

    lateinit var item: ClubLocationItem

    fun getDirectionsIntent(): Intent {
        val latLng = item.latLng
        // Example: position 52.1, 4.3 with the name "My Gym" gives
        // geo:52.1,4.3?q=52.1,4.3(My%20Gym). A null name gives empty parentheses.
        val uri = Uri.parse("geo:${latLng.latitude},${latLng.longitude}?q=${latLng.latitude},${latLng.longitude}(${Uri.encode(item.clubName.orEmpty())})")
        return Intent(Intent.ACTION_VIEW, uri)
    }
}
