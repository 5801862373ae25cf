/*
 * Places a club on the clustered map; its position is parsed once, when the marker is built, from
 * the club's gps_location text.
 */
package velrato.android.virtuagym.presentation.screen.club.finder.view.map

import com.google.android.gms.maps.model.LatLng

import velrato.android.common.domain.api.club.jsonmodel.ClubV1JsonModel
import velrato.android.virtuagym.presentation.screen.club.finder.view.clustering.ClusterManager

/**
 * A club on the map, at its GPS location ("latitude,longitude").
 */
class ClubMarker(val club: ClubV1JsonModel) : ClusterManager.ClusterItem {

    val clubId = club.club_id

    /**
     * For "52.37, 4.89" the split gives two parts, and trimming turns them into latitude 52.37 and
     * longitude 4.89.
     */
    override val position: LatLng = club.gps_location.toString().split(",").let {
        LatLng(it[0].trim().toDouble(), it[1].trim().toDouble())
    }
}
