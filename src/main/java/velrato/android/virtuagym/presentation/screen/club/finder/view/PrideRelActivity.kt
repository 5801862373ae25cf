/*
 * Drives a map screen of clubs. Once the map is ready, it connects to location services and
 * centres the camera on the user, the stored current club or a fixed fallback point, then loads
 * clubs inside the visible bounds. Loaded clubs become markers in a cluster manager plus matching
 * list items, and they are pruned when they leave the view. Camera moves are polled until still
 * before reloading or reclustering. The cluster manager's isUpdatesEnabled flag gates debounced
 * reloads during animations. Footer and fab animations live in the singleton animator handler,
 * which onCreate fills, and bus events subscribed in onResume drive them through small action
 * classes.
 */
package velrato.android.virtuagym.presentation.screen.club.finder.view

import android.Manifest
import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.material.snackbar.Snackbar
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.data.rxjava.OnErrorLogException
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.club.jsonmodel.ClubV1JsonModel
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.db.club.ClubRepository
import velrato.android.common.domain.model.club.Club
import velrato.android.common.extensions.getStatusBarHeight
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.permission.PermissionRequester
import velrato.android.common.presentation.permission.PermissionResult
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.animation.SimpleAnimatorListener
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.club.detail.model.ClubDetailItemMapper
import velrato.android.virtuagym.presentation.screen.club.finder.view.backstackhandler.FragmentBackStackHandler
import velrato.android.virtuagym.presentation.screen.club.finder.view.backstackhandler.FragmentBackStackHandlerBus
import velrato.android.virtuagym.presentation.screen.club.finder.view.clustering.ClusterManager
import velrato.android.virtuagym.presentation.screen.club.finder.view.fab.PrideRelFabClickListener
import velrato.android.virtuagym.presentation.screen.club.finder.view.footer.PrideRelFooterGestureListener
import velrato.android.virtuagym.presentation.screen.club.finder.view.list.PrideRelListItem
import velrato.android.virtuagym.presentation.screen.club.finder.view.list.PrideRelListItemViewHolder
import velrato.android.virtuagym.presentation.screen.club.finder.view.map.ClubMarker
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.android.synthetic.main.activity_club_finder.*
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import okhttp3.Request
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription
import java.io.IOException
import javax.inject.Inject

/**
 * Map screen that loads clubs for the visible region, clusters them as markers and keeps a
 * parallel list of list items. Footer and fab animations are driven by numeric states from
 * PrideRelStateHandler.
 */
class PrideRelActivity : BaseActivity(), OnMapReadyCallback {

    @Inject
    internal lateinit var prideRelBus: PrideRelBus

    @Inject
    internal lateinit var fragmentBackStackHandlerBus: FragmentBackStackHandlerBus

    @Inject
    internal lateinit var navigator: Navigator

    @Inject
    internal lateinit var retrofitApiClient: RetrofitApiClient

    @Inject
    internal lateinit var clubRepository: ClubRepository

    @Inject
    internal lateinit var clubDetailItemMapper: ClubDetailItemMapper

    @Inject
    internal lateinit var userDetails: UserDetails

    @Inject
    internal lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

    @Inject
    internal lateinit var accentColor: AccentColor

    /**
     * Set only in onMapReady. Reading it earlier, including through requireGoogleMap, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var googleMap: GoogleMap
    var googleApiClient: GoogleApiClient? = null
    /**
     * Null until onMapReady, and callers use !! on it, so map-dependent callbacks must not run
     * before the map is ready.
     */
    var clusterManager: ClubClusterManager? = null
    /**
     * The marker currently drawn with the selected icon, or null. Pruning in handleClubsLoaded
     * keeps this marker even when it is off screen.
     */
    var selectedMarker: Marker? = null

    var backStackHandler: FragmentBackStackHandler? = null
    var searchRequest: Request? = null
    /**
     * Set from the permission callback. While it is false, onMapReady requests coarse location.
     */
    var locationPermissionGranted: Boolean = false

    @Inject
    internal lateinit var permissionRequester: PermissionRequester
    /**
     * Holds the bus and repository subscriptions. In RxJava 1, clear unsubscribes the members but
     * leaves the composite usable, so onResume can refill it after onPause clears it.
     */
    val subscriptions = CompositeSubscription()

    /**
     * Every club marker handed to the cluster algorithm, in insertion order. It is used to skip
     * clubs already shown and to find markers to prune.
     */
    private val drawnClubMarkers = mutableListOf<ClubMarker>()
    /**
     * Staging list for one load. It is filled with clubs not yet drawn, passed to the algorithm,
     * appended to drawnClubMarkers, then emptied.
     */
    private val newClubMarkers = mutableListOf<ClubMarker>()
    /**
     * Kept index-aligned with drawnClubMarkers in handleClubsLoaded. Both are appended in the same
     * order there and trimmed at the same index.
     */
    @JvmField val listItems = mutableListOf<PrideRelListItem>()

    /**
     * Services filter sent with each region search. handleIntent replaces it from the intent.
     */
    var services = arrayListOf<String>()

    /**
     * One shared listener for all three containers. It detaches itself from each view after the
     * first insets that view receives.
     */
    private val insetsListener: View.OnApplyWindowInsetsListener = PrideRelActivityApplyWindowInsetsListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_club_finder)

        // Resets the shared state singleton to 0 at creation. handleClubsLoaded runs the initial
        // footer animation only while the state is still 0.
        PrideRelStateHandler.getInstance().setState(0)
        // Injection must come before the userDetails and accentColor reads below.
        Injector.getActivityComponent(this).injectPrideRelActivity(this)

        club_finder_fab_container.setOnApplyWindowInsetsListener(insetsListener)
        club_finder_list_footer_container.setOnApplyWindowInsetsListener(insetsListener)
        club_finder_item_footer_container.setOnApplyWindowInsetsListener(insetsListener)

        toolbar.visibility = View.GONE
        toolbar.setTitle(R.string.clubinfo_finder)
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
        val paddingTop = resources.getStatusBarHeight()
        toolbar.setPadding(0, paddingTop, 0, 0)
        toolbar.setNavigationOnClickListener { onBackPressed() }

        // Logged-in users get the accent colour on all three fab states; others keep the layout's
        // colours.
        if (userDetails.isLoggedIn) {
            accentColor.color.apply {
                fab.setColorRipple(this)
                fab.setColorNormal(this)
                fab.setColorPressed(this)
            }
        }
        // The listener receives the list held at this moment: the intent's services, which the
        // search dialog edits in place for the next search.
        handleIntent(intent)
        val clickListener = PrideRelFabClickListener(services)
        fab.setOnClickListener(clickListener)

        val gestureListener = PrideRelFooterGestureListener()
        val gestureDetector = DragAndTapGestureDetector(this@PrideRelActivity, gestureListener)
        // Footer touches go through the drag and tap detector. Its boolean result is returned from
        // the touch listener, deciding whether the event is consumed.
        club_finder_list_footer.setOnTouchListener { _, event -> gestureDetector.onTouchEvent(event) }

        // The animator handler is a process-wide singleton. These views and the activity reference
        // must be set before any footer action, update runnable or dismiss animator reads them.
        val animHandler = PrideRelAnimatorHandler.getInstance()
        animHandler.run {
            fabContainer = club_finder_fab_container
            listFooterContainer = club_finder_list_footer_container
            itemFooterContainer = club_finder_item_footer_container
            activity = this@PrideRelActivity
        }

        setSystemUI(BaseActivity.SystemUiDisplayOptions.TRANSPARENT_STATUSBAR_REGULAR_NAV)
        // Asks for an insets pass so the three container listeners can add the bottom inset to
        // their margins.
        window.decorView.requestApplyInsets()

        // Actions subscribed in onResume call backStackHandler with !!, so it must be created
        // here, before onResume.
        backStackHandler = FragmentBackStackHandler(supportFragmentManager)
        val mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        // onMapReady is called back later, and all map setup waits for it.
        mapFragment.getMapAsync(this)
    }

    override fun onPause() {
        super.onPause()

        // Only a client that exists and is connected gets disconnected.
        if (googleApiClient != null) {
            if (googleApiClient!!.isConnected) {
                googleApiClient!!.disconnect()
            }
        }

        // Ends every bus and repository subscription, so no action reaches the activity while
        // paused. onResume adds the bus subscriptions back.
        subscriptions.clear()
    }

    override fun onResume() {
        super.onResume()

        // Each subscription pairs one bus event with its action class. Events published while
        // paused are not handled here, since onPause clears them.
        subscriptions.add(prideRelBus.subscribeOnSearchClicked(Action1 {
            PrideRelActivitySearchClickedRunnable(this@PrideRelActivity).run()
        }))

        subscriptions.add(prideRelBus.subscribeOnStateChanged(StateChangedAction(this@PrideRelActivity)))

        subscriptions.add(fragmentBackStackHandlerBus.subscribeOnBackStackPopped(BackStackPoppedAction(this@PrideRelActivity)))

        subscriptions.add(prideRelBus.subscribeOnFooterSingleTapUp(FooterSingleTapUpAction(this@PrideRelActivity)))

        subscriptions.add(prideRelBus.subscribeOnFooterDraggedUp(FooterDraggedUpAction(this@PrideRelActivity)))

        subscriptions.add(prideRelBus.subscribeOnClubListItemClicked(ClubListItemClickedAction(this@PrideRelActivity)))

        // Logged on every resume, not only on first creation.
        analyticsInteractor.logScreenView(AnalyticsScreen.CLUB_FINDER)
    }

    private fun handleIntent(intent: Intent) {
        // A missing extra gives an empty list rather than null.
        services = intent.getStringArrayListExtra(EXTRA_SERVICES) ?: arrayListOf()
    }

    override fun onMapReady(googleMap: GoogleMap) {
        // The grant callback records the result. Location is read when the API client connects,
        // or right away if it is already connected when the grant arrives.
        if (!locationPermissionGranted) {
            permissionRequester.request(Manifest.permission.ACCESS_COARSE_LOCATION, Action1<PermissionResult> {
                locationPermissionGranted = it.isGranted()
                if (locationPermissionGranted && googleApiClient?.isConnected == true) {
                    ClubMapConnectionCallback().onConnected(null)
                }
            })
        }

        this.googleMap = googleMap
        this.googleMap.uiSettings.isZoomControlsEnabled = false

        // The cluster manager is both the camera-change and the marker-click listener. Its
        // onCameraChange only schedules reloads while isUpdatesEnabled is true.
        clusterManager = ClubClusterManager(this, this.googleMap)
        this.googleMap.setOnCameraChangeListener(clusterManager)
        this.googleMap.setOnMarkerClickListener(clusterManager)
        // Tapping the marker that is already selected opens its club's details. Tapping any other
        // marker makes it the selection.
        clusterManager!!.clusterMarkerCollection.setOnClusterItemClickListener { item, marker ->
            val clubMarker = item
            val animationHandler = PrideRelAnimatorHandler.getInstance()

            if (hasSelectedMarker() && marker.id == selectedMarker?.id) {
                val clubItem = clubDetailItemMapper.map(clubMarker.club)
                clubItem.isLocked = false
                navigator.openClubDetailItem(clubItem)
            } else {
                // Restores the old selection's icon first, so at most one marker shows the
                // selected icon.
                clearSelectedMarker()
                setMarkerIcon(marker, BitmapDescriptorFactory.fromResource(R.drawable.ic_location_mapmarker_selected))
                selectedMarker = marker
                clusterManager!!.clusterMarkerCollection.select(marker)
                // Freezes region reloads while the camera moves to the marker.
                // MapReadyCameraRunnable turns them back on once the camera is still.
                clusterManager!!.isUpdatesEnabled = false
                // Fills the item footer with the tapped club before MapReadyCameraRunnable slides
                // it into view.
                PrideRelListItemViewHolder(club_finder_item_footer)
                    .bind(PrideRelListItem(clubMarker.club))

                val handler = Handler()
                val camRunnable = MapReadyCameraRunnable(this@PrideRelActivity, animationHandler, handler)
                // Polling starts after 200 ms and then follows MapReadyCameraRunnable's settle
                // rule.
                handler.postDelayed(camRunnable, 200)
            }
            false
        }

        // Tapping a cluster zooms in two levels on its position, then reclusters once the camera
        // stops. For example, zoom 9 becomes 11.
        clusterManager!!.clusterMarkerCollection.setOnClusterClickListener { cluster ->
            val cameraPosition = CameraPosition.Builder()
                .apply {
                    target(cluster.position)
                    // Zoom is relative to the current camera, so repeated taps keep zooming
                    // further in.
                    zoom(requireGoogleMap().cameraPosition.zoom + 2)
                }
                .build()
            requireGoogleMap().animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))

            val handler = Handler()
            // Uses the same settle rule as the other camera runnables: it reclusters when two
            // samples 200 ms apart match.
            handler.postDelayed(object : Runnable {

                private var lastPosition: CameraPosition? = null

                override fun run() {
                    if (requireGoogleMap().cameraPosition == lastPosition) {
                        clusterManager!!.cluster()
                    } else {
                        lastPosition = requireGoogleMap().cameraPosition
                        handler.postDelayed(this, 200)
                    }
                }
            }, 200)
            true
        }

        // Built only after the map and cluster manager exist, because its connection callback
        // moves the camera and uses clusterManager.
        val locationBuilder = GoogleApiClient.Builder(this)
        locationBuilder.addConnectionCallbacks(ClubMapConnectionCallback())
        locationBuilder.addOnConnectionFailedListener { connectionResult ->
            Log.e(javaClass.simpleName, "Location services failed : " + connectionResult.errorCode)
        }
        locationBuilder.addApi(LocationServices.API)
        googleApiClient = locationBuilder.build()

        // Connection is deferred by 400 ms. onConnected then picks where to centre the map.
        Handler().postDelayed({
            googleApiClient!!.connect()
        }, 400)
    }

    override fun finish() {
        super.finish()

        // Sets the exit transition right after finishing.
        overridePendingTransition(velrato.android.virtuagym.pro.nextlevelme.R.anim.push_in_from_background_right, velrato.android.virtuagym.pro.nextlevelme.R.anim.push_out_to_right)
    }

    /**
     * Puts the unselected icon back on the selected marker and forgets it. Does nothing when no
     * marker is selected.
     */
    fun clearSelectedMarker() {
        if (hasSelectedMarker()) {
            setMarkerIcon(
                selectedMarker,
                BitmapDescriptorFactory.fromResource(R.drawable.ic_location_mapmarker_unselected)
            )
            selectedMarker = null
        }
    }

    fun hasSelectedMarker() = selectedMarker != null

    /**
     * Any exception from setting the icon, including the NullPointerException for a null marker,
     * is printed and dropped, so callers never fail here.
     */
    fun setMarkerIcon(marker: Marker?, bitmapDescriptor: BitmapDescriptor) {
        try {
            marker!!.setIcon(bitmapDescriptor)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds an animator that scrolls the camera vertically by -yDiff pixels in total. Each frame
     * scrolls by the change since the previous frame, so for yDiff = -480 the steps add up to
     * +480. Cluster updates are off for the whole run and come back 500 ms after it ends, so
     * camera changes from the scroll schedule no region reload.
     */
    fun createCameraAnimator(yDiff: Float): ValueAnimator {
        return ValueAnimator.ofFloat(0f, yDiff).apply {
            // A fresh listener is needed per animator, because the listener keeps the previous
            // value between frames.
            addUpdateListener(MapCameraAnimatorUpdateListener())
        }.apply {
            interpolator = AccelerateDecelerateInterpolator()
        }.apply {
            addListener(object : SimpleAnimatorListener() {
                override fun onAnimationStart(animation: Animator) {
                    clusterManager!!.isUpdatesEnabled = false
                }

                override fun onAnimationEnd(animation: Animator) {
                    Handler().postDelayed({
                        clusterManager!!.isUpdatesEnabled = true
                    }, 500)
                }
            })
        }
    }

    /**
     * Scrolls the camera by a quarter of the screen height. Footer animations play it alongside
     * their own animators.
     */
    fun createDismissAnimator(): ValueAnimator {
        val screenQuarterHeight = getScreenQuarterHeight()
        return createCameraAnimator(-screenQuarterHeight)
    }

    /**
     * A quarter of the display height in pixels; for example, 1920 gives 480f. An
     * IllegalStateException while reading resources gives 0f, so the camera does not move.
     */
    fun getScreenQuarterHeight(): Float {
        return try {
            resources.displayMetrics.heightPixels / 4f
        } catch (exception: IllegalStateException) {
            0f
        }
    }

    fun refreshClubsInRegion() {
        // The bounds are read before the coroutine starts, so the search covers the region visible
        // at call time.
        val latLngBounds = googleMap.projection.visibleRegion.latLngBounds

        // lifecycleScope cancels the request when the activity is destroyed.
        lifecycleScope.launch {
            try {
                // Argument order is user id, north latitude, south latitude, east longitude, west
                // longitude, then the services filter.
                val response = retrofitApiClient.clubSearchApiClient.getClubsInLocation(
                        userDetails.userId,
                        latLngBounds.northeast.latitude,
                        latLngBounds.southwest.latitude,
                        latLngBounds.northeast.longitude,
                        latLngBounds.southwest.longitude,
                        services
                )
                // A missing body throws NullPointerException through !!, which the Throwable
                // branch below reports the same way as a network failure.
                handleClubsLoaded(response.body()!!.result)
            } catch (e: CancellationException) {
                // Cancellation is rethrown so the coroutine ends as cancelled and shows no error.
                throw e
            } catch (e: Throwable) {
                // Any other failure only shows a snackbar, and markers from earlier loads stay on
                // the map.
                Snackbar.make(
                    root_view,
                    R.string.error_no_network_connection,
                    Snackbar.LENGTH_LONG
                ).show()
            }
        }
    }

    private fun handleClubsLoaded(clubs: List<ClubV1JsonModel>) {
        try {
            // Clubs are matched by club_id against drawnClubMarkers only. Clubs without
            // gps_location are dropped before any marker or list item is made.
            for (i in clubs.indices) {
                val clubJson = clubs[i]
                var exists = false
                for (j in drawnClubMarkers.indices) {
                    if (drawnClubMarkers[j].clubId == clubJson.club_id) {
                        exists = true
                        break
                    }
                }
                if (!exists) {
                    if (clubJson.gps_location != null) {
                        //Filter out API club item that have no location data attached
                        val clubMarker = ClubMarker(clubJson)
                        newClubMarkers.add(clubMarker)
                        listItems.add(PrideRelListItem(clubJson))
                    }
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        // The algorithm is changed under its write lock, which is released in finally even if
        // addItems throws.
        val addManager = clusterManager!!
        addManager.algorithmLock.writeLock().lock()
        try {
            addManager.algorithm.addItems(newClubMarkers)
        } finally {
            addManager.algorithmLock.writeLock().unlock()
        }

        // From here on the new markers count as drawn, so the next load skips them.
        drawnClubMarkers.addAll(newClubMarkers)
        newClubMarkers.clear()

        // Bounds are read again, since the camera may have moved while the request ran.
        val latLngBounds = googleMap.projection.visibleRegion.latLngBounds

        // Remove markers outside the visible region, except the selected one
        var i = 0
        // Removing at i shifts the next marker into slot i, and i-- followed by i++ leaves i
        // unchanged so that marker is checked. For example, with 3 markers and the one at index 1
        // out of view, the old index 2 is checked next as index 1.
        while (i < drawnClubMarkers.size) {
            val clubMarker = drawnClubMarkers[i]
            if (!latLngBounds.contains(clubMarker.position)) {
                if (hasSelectedMarker()) {
                    val selectedPosition = selectedMarker!!.position
                    // The selected marker is found by exact coordinates and kept even when off
                    // screen.
                    if (clubMarker.position.latitude == selectedPosition.latitude &&
                        clubMarker.position.longitude == selectedPosition.longitude
                    ) {
                        i++
                        continue
                    }
                }
                // index is the first position equal to this marker. listItems is trimmed at the
                // same index to stay aligned.
                val index = drawnClubMarkers.indexOf(clubMarker)
                val removeManager = clusterManager!!
                removeManager.algorithmLock.writeLock().lock()
                try {
                    removeManager.algorithm.removeItem(index)
                } finally {
                    removeManager.algorithmLock.writeLock().unlock()
                }
                drawnClubMarkers.remove(clubMarker)
                listItems.removeAt(index)
                i--
            }
            i++
        }

        // Reclusters once, after all additions and removals.
        clusterManager!!.cluster()

        // Subscribers receive this activity through the ClubDataUpdated payload.
        prideRelBus.publishClubDataUpdated(ClubDataUpdated())

        val animationHandler = PrideRelAnimatorHandler.getInstance()
        val stateHandler = PrideRelStateHandler.getInstance()
        // State 0 gets the initial footer animation and state 7 the empty-or-list footer update,
        // both 200 ms later. In any other state no footer animation starts here.
        when (stateHandler.state) {
            0 -> {
                val updateRunnable = PrideRelActivityUpdateDataRunnable1(animationHandler)
                Handler().postDelayed(updateRunnable, 200)
            }
            7 -> {
                val updateRunnable = PrideRelActivityUpdateDataRunnable2(this, animationHandler)
                Handler().postDelayed(updateRunnable, 200)
            }
        }
    }

    internal fun requireGoogleMap() = googleMap

    /**
     * Only onCameraChange is overridden, without calling the superclass. While isUpdatesEnabled is
     * true, each camera change cancels the pending reload and schedules a new one 250 ms later, so
     * only the last change of a pan reloads.
     */
    inner class ClubClusterManager(context: Context, map: GoogleMap) : ClusterManager<ClubMarker>(context, map) {

        /**
         * Starts false. It is turned on once the first camera move settles, and toggled off and on
         * around animations and marker selection.
         */
        var isUpdatesEnabled: Boolean = false

        private var handler = Handler()

        private val updateRunnable = object : Runnable {
            override fun run() {
                refreshClubsInRegion()
            }
        }

        override fun onCameraChange(cameraPosition: CameraPosition) {
            if (isUpdatesEnabled) {
                //Debounce loading when panning the map
                handler.removeCallbacks(updateRunnable)
                handler.postDelayed(updateRunnable, debounceDelay.toLong())
            }
        }

        /**
         * Declared after the runnable, but read only in onCameraChange, which runs after
         * construction.
         */
        private val debounceDelay = 250
    }

    /**
     * Turns absolute animated values into per-frame scroll deltas, previous minus current.
     * Starting from 0 matches the animator's start value.
     */
    inner class MapCameraAnimatorUpdateListener : ValueAnimator.AnimatorUpdateListener {

        private var previousValue = 0f

        override fun onAnimationUpdate(animation: ValueAnimator) {
            val value = animation.animatedValue as Float
            // For example, values 0, -100 and -300 give scrolls of +100 and +200.
            val scrollY = previousValue - value
            requireGoogleMap().moveCamera(CameraUpdateFactory.scrollBy(0f, scrollY))
            previousValue = value
        }
    }

    /**
     * Connection callback for location services. The permission grant callback also calls
     * onConnected directly with a null bundle, which this code does not read.
     */
    internal inner class ClubMapConnectionCallback : GoogleApiClient.ConnectionCallbacks {
        @SuppressLint("MissingPermission")
        override fun onConnected(bundle: Bundle?) {
            this@PrideRelActivity.javaClass.simpleName

            // Either fine or coarse permission is enough to read the last known location.
            val successFineLocation = ContextCompat.checkSelfPermission(
                this@PrideRelActivity,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
            val successCoarseLocation = ContextCompat.checkSelfPermission(
                this@PrideRelActivity,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED

            // The last known location can be null even with permission, and that case falls back
            // to the stored current club.
            val lastLocation: Location? = if (successFineLocation || successCoarseLocation) {
                LocationServices.FusedLocationApi.getLastLocation(googleApiClient!!)
            } else {
                null
            }

            if (lastLocation != null) {
                this@PrideRelActivity.javaClass.simpleName
                lastLocation.latitude
                lastLocation.longitude
                val latLng = LatLng(lastLocation.latitude, lastLocation.longitude)
                val cameraPosition = CameraPosition.Builder()
                    .apply {
                        target(latLng)
                        zoom(11f)
                    }
                    .build()
                // Animated move to zoom 11. Polling starts 500 ms later, and once the camera is
                // still it enables debounced reloads and loads clubs.
                requireGoogleMap().animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))

                val handler = Handler()
                handler.postDelayed(object : Runnable {

                    private var lastPosition: CameraPosition? = null

                    override fun run() {
                        if (requireGoogleMap().cameraPosition == lastPosition) {
                            clusterManager!!.isUpdatesEnabled = true
                            refreshClubsInRegion()
                        } else {
                            lastPosition = requireGoogleMap().cameraPosition
                            handler.postDelayed(this, 200)
                        }
                    }
                }, 500)
            } else {
                // Repository errors are passed to this handler.
                val err = OnErrorLogException()
                // The query runs on the io scheduler and the result is handled on the main thread,
                // where the map is touched. Adding it to subscriptions lets onPause end it.
                subscriptions.add(clubRepository.selectCurrentClub()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Action1<Club?> { club ->
                        if (club != null) {
                            // Updates stay off until MoveCameraToClubLocationRunnable sees the
                            // camera settle.
                            clusterManager!!.isUpdatesEnabled = false

                            // A club without coordinates throws here through !!. Both coordinates
                            // must be Numbers, or the casts throw ClassCastException.
                            val clubLocation = club.coordinates()!!
                            val latLng = LatLng(
                                (clubLocation.first as Number).toDouble(),
                                (clubLocation.second as Number).toDouble()
                            )
                            val cameraPosition = CameraPosition.Builder()
                                .apply {
                                    target(latLng)
                                    zoom(11f)
                                }
                                .build()
                            // moveCamera jumps at once, yet polling still waits 800 ms before its
                            // first sample.
                            requireGoogleMap().moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))

                            val handler = Handler()
                            handler.postDelayed(MoveCameraToClubLocationRunnable(this, handler), 800)
                        } else {
                            // With neither a location nor a current club, the map is placed at
                            // this fixed point at zoom 4, and this branch starts no club load.
                            val cityCenterSpot = LatLng(48.85341, 2.3488)
                            requireGoogleMap().moveCamera(
                                CameraUpdateFactory.newLatLngZoom(
                                    cityCenterSpot,
                                    4f
                                )
                            )
                        }
                    }, err))
            }
        }

        override fun onConnectionSuspended(i: Int) {
            this@PrideRelActivity.javaClass.simpleName
        }

        /**
         * Gives MoveCameraToClubLocationRunnable, which only holds this callback, access to the
         * enclosing activity.
         */
        fun outer(): PrideRelActivity = this@PrideRelActivity
    }

    companion object {

        private const val EXTRA_SERVICES = "extra_services"
    }

    /**
     * Event payload for publishClubDataUpdated, carrying a reference to this activity.
     */
    inner class ClubDataUpdated {
        @JvmField
        val activity = this@PrideRelActivity
    }
}
