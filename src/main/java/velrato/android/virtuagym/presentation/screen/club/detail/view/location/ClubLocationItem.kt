package velrato.android.virtuagym.presentation.screen.club.detail.view.location

import com.google.android.gms.maps.model.LatLng
import java.io.Serializable

/**
 * The club's name, address and position. The position is kept as two numbers, because LatLng is
 * not Serializable.
 */
class ClubLocationItem(val clubName: String?, val address: String?, latLng: LatLng) : Serializable {
    private val latitude = latLng.latitude
    private val longitude = latLng.longitude

    val latLng: LatLng
        get() = LatLng(latitude, longitude)
}
