/*
 * Keeps the club items in an Algorithm guarded by a read-write lock, mirrors them as map markers
 * in a MarkerCollection, and routes marker taps back to the item listener. The map calls
 * onMarkerClick through the listener interface this class implements. cluster rebuilds the markers
 * from the items and leaves the selected marker where it is. Callers change the items under the
 * write lock and then call cluster.
 */
package velrato.android.virtuagym.presentation.screen.club.finder.view.clustering

import android.content.Context

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

import java.util.concurrent.locks.ReentrantReadWriteLock

/**
 * Draws the items of [algorithm] as markers on the map and reports marker taps as item taps.
 * Items are drawn one marker each; [cluster] redraws them after the items changed.
 */
open class ClusterManager<T : ClusterManager.ClusterItem>(context: Context, private val map: GoogleMap) :
    GoogleMap.OnCameraChangeListener, GoogleMap.OnMarkerClickListener {

    interface ClusterItem {
        val position: LatLng
    }

    class Cluster<T>(val position: LatLng, val items: List<T>)

    /**
     * The items to draw; changes must hold the write lock of [algorithmLock].
     */
    class Algorithm<T> {
        val items = mutableListOf<T>()

        fun addItems(newItems: Collection<T>) {
            items.addAll(newItems)
        }

        fun removeItem(index: Int) {
            items.removeAt(index)
        }
    }

    /**
     * The drawn markers with their items, and the listeners of taps on them.
     */
    inner class MarkerCollection {
        /**
         * Maps each drawn marker back to its item; a marker missing from this map was not drawn by
         * cluster.
         */
        internal val markers = mutableMapOf<Marker, T>()
        private var itemClickListener: ((T, Marker) -> Boolean)? = null
        private var clusterClickListener: ((Cluster<T>) -> Boolean)? = null
        var selectedMarker: Marker? = null
            private set

        fun setOnClusterItemClickListener(listener: (T, Marker) -> Boolean) {
            itemClickListener = listener
        }

        fun setOnClusterClickListener(listener: (Cluster<T>) -> Boolean) {
            clusterClickListener = listener
        }

        fun select(marker: Marker) {
            selectedMarker = marker
        }

        internal fun onMarkerClick(marker: Marker): Boolean {
            // Returning false for an unknown marker, or when no listener is set, lets the map run
            // its default marker handling.
            val item = markers[marker] ?: return false
            return itemClickListener?.invoke(item, marker) ?: false
        }
    }

    val algorithmLock = ReentrantReadWriteLock()
    val algorithm = Algorithm<T>()
    val clusterMarkerCollection = MarkerCollection()

    fun cluster() {
        val selectedPosition = clusterMarkerCollection.selectedMarker?.position
        // filter builds a new list first, so removing entries from markers inside forEach does not
        // change the map while it is being iterated. With no selection, every marker is removed.
        clusterMarkerCollection.markers.keys.filter { it.position != selectedPosition }.forEach {
            it.remove()
            clusterMarkerCollection.markers.remove(it)
        }
        algorithmLock.readLock().lock()
        try {
            for (item in algorithm.items) {
                // Items at the selected marker's position are skipped because that marker was kept
                // above. With no selection, selectedPosition is null and no item is skipped.
                if (item.position == selectedPosition) continue
                val marker = map.addMarker(MarkerOptions().position(item.position)) ?: continue
                clusterMarkerCollection.markers[marker] = item
            }
        } finally {
            algorithmLock.readLock().unlock()
        }
    }

    override fun onCameraChange(cameraPosition: CameraPosition) {}

    override fun onMarkerClick(marker: Marker): Boolean = clusterMarkerCollection.onMarkerClick(marker)
}
