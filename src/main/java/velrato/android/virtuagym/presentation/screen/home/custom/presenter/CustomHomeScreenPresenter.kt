/*
 * Builds the home screen's background and item grid, using either club settings read from shared
 * preferences or a built-in default look, depending on whether the club has its own home screen.
 * `loadChs` pushes colors, the background image and the overlay to the view right away. It then
 * subscribes to an item stream that runs on the IO thread and sets the items and span count on the
 * main thread. Every subscription goes into one shared CompositeSubscription. `view` must be
 * assigned before `loadChs` or `trackScreen` runs. `subscribeToSyncFinished` makes each finished
 * sync run `loadChs` again.
 */
package velrato.android.virtuagym.presentation.screen.home.custom.presenter

import velrato.android.common.extensions.Helpers
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.user.UserMapper
import velrato.android.common.domain.sync.SyncBus
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.home.custom.model.CustomHomeScreenClubInteractor
import velrato.android.virtuagym.presentation.screen.home.custom.model.CustomHomeScreenDefaultInteractor
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject
import rx.subscriptions.CompositeSubscription

class CustomHomeScreenPresenter @Inject constructor() : ScreenPresenter() {

    @Inject lateinit var defaultChsInteractor: CustomHomeScreenDefaultInteractor
    @Inject lateinit var clubChsInteractor: CustomHomeScreenClubInteractor
    @Inject lateinit var userMapper: UserMapper
    @Inject lateinit var clubFeatures: ClubFeatures
    @Inject lateinit var analyticsInteractor: FirebaseAnalyticsInteractor
    @Inject lateinit var deeplinkHandler: DeeplinkHandler
    @Inject lateinit var navigator: Navigator
    @Inject lateinit var syncBus: SyncBus
    @Inject lateinit var primaryColor: PrimaryColor
    @Inject lateinit var userDetails: UserDetails

    /**
     * Collects the item subscriptions and the sync-finished subscription, with each `loadChs` call
     * adding one more.
     */
    val subscriptions = CompositeSubscription()
    lateinit var view: View

    fun loadChs() {
        if (clubFeatures.hasClubHomeScreen()) {
            // The stored color lacks the leading '#', so it is prefixed here; a missing key yields
            // just "#", and the club interactor's primary color is passed as the alternative.
            val backgroundColor = "#${VelratoAppBase.prefs.sharedPreferences.getString("primary_club.homescreen_background_color", "")}"
            val color = Helpers.parseColorOr(backgroundColor, clubChsInteractor.primaryColor.color)
            view.setBackgroundColor(color)
            val useBackgroundImage = VelratoAppBase.prefs.getBoolean("primary_club.use_background_image", false)
            if (useBackgroundImage) {
                val backgroundImage = VelratoAppBase.prefs.sharedPreferences.getString("primary_club.background_image", "")
                view.setBackgroundImage(backgroundImage)
                val overlayType = "#${VelratoAppBase.prefs.sharedPreferences.getString("primary_club.background_overlay_color", "")}"
                // Here 0 is the alternative, which as an ARGB int is fully transparent black.
                val overlayTypeColor = Helpers.parseColorOr(overlayType, 0)
                // Without a stored opacity, the 1.0 that the club settings store for a missing one is used.
                val overlayOpacity = VelratoAppBase.prefs.sharedPreferences.getFloat("primary_club.background_overlay_opacity", 1.0f)
                view.setBackgroundOverlay(overlayTypeColor, overlayOpacity)
            } else {
                view.hideBackgroundImage()
                view.hideBackgroundOverlay()
            }

            // The item stream is subscribed on IO and observed on main, and errors are logged
            // rather than sent to the view.
            val customHomeScreenItems = clubChsInteractor.getCHSItems()
            val clubHomeScreenItemsSubscriber = Helpers.subscribeLoggingErrors(Helpers.subscribeOnIoObserveOnMain(customHomeScreenItems)) { items ->
                view.setItems(items)
                // Columns per row come from the club setting, defaulting to 2 when none is stored.
                view.setSpanCount(VelratoAppBase.prefs.getInt("primary_club.items_per_row", 2))
            }

            subscriptions.add(clubHomeScreenItemsSubscriber)
        } else {
            // The primary color serves as the base color behind the bundled default background
            // image.
            val defaultColor = defaultChsInteractor.primaryColor.color
            view.setBackgroundColor(defaultColor)
            view.setBackgroundImageResource(R.drawable.chs_default_background)

            // The same primary color is laid over the image at 0.8 alpha, tinting the default
            // background with the brand color.
            val defaultBackgroundOverlayColor = defaultChsInteractor.primaryColor.color
            view.setBackgroundOverlay(defaultBackgroundOverlayColor, 0.8f)

            val defaultItems = defaultChsInteractor.generateDefaultChsItems()
            val defaultItemsSubscriber = Helpers.subscribeLoggingErrors(Helpers.subscribeOnIoObserveOnMain(defaultItems)) { items ->
                view.setItems(items)
                // Compact layouts get 2 columns and others get 3.
                view.setSpanCount(if (clubFeatures.isCompact) 2 else 3)
            }

            subscriptions.add(defaultItemsSubscriber)
        }
    }

    fun subscribeToSyncFinished() {
        // The action calls back into `loadChs`, so each finished sync reapplies the background and
        // adds another item subscription to `subscriptions`.
        subscriptions.add(syncBus.subscribeSyncFinished(SubscribeToSyncFinishedAction(this)))
    }

    override fun trackScreen() {
        // The screen view is logged only while the view reports itself visible, so a hidden home
        // tab logs nothing.
        if (view.isVisible()) {
            analyticsInteractor.logScreenView(AnalyticsScreen.HOME_CHS)
        }
    }

    /**
     * This is the surface that `loadChs` drives: background color, image and overlay, the span
     * count and the items, plus visibility checks and link opening.
     */
    interface View {

        fun setBackgroundImage(thumbUrl: String)

        fun setBackgroundImageResource(imageId: Int)

        fun setBackgroundColor(backgroundColor: Int)

        fun setBackgroundOverlay(backgroundColor: Int, alpha: Float)

        fun hideBackgroundImage()

        fun hideBackgroundOverlay()

        fun setSpanCount(spanCount: Int)

        fun setItems(items: List<ListItem>)

        fun hideEmptyState()

        fun showEmptyState()

        fun isVisible(): Boolean

        fun isActive(): Boolean

        fun openAppLink(appLink: String, shouldAutoLogin: Boolean)
    }

    companion object
}
