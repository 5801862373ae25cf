/*
 * Shows a club's custom home screen as a grid of tiles and full-width rows, styled with a
 * background colour, image and overlay, and opens each tapped tile's link. The injected presenter
 * drives it through the View callbacks: it supplies items, span count and background, and is
 * handed this fragment as its view at the end of onViewCreated. The bottom navigation toggles the
 * active flag through refresh and reset. Loading only happens while active, and the sync
 * subscription is opened in onResume and cleared in onPause.
 */
package velrato.android.virtuagym.presentation.screen.home.custom.view

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import velrato.android.common.extensions.Helpers
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.home.custom.model.CustomHomeScreenTileItem
import velrato.android.virtuagym.presentation.screen.home.custom.presenter.CustomHomeScreenPresenter
import velrato.android.virtuagym.presentation.widget.bottomnavigation.model.BottomNavigationItem
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.android.synthetic.main.fragment_custom_home_screen.*
import javax.inject.Inject

class CustomHomeScreenFragment : Fragment(), CustomHomeScreenPresenter.View, BottomNavigationItem.BottomNavItemView {

    @Inject lateinit var presenter: CustomHomeScreenPresenter

    @Inject lateinit var externalActionHandler: ExternalActionHandler

    @Inject lateinit var primaryColor: PrimaryColor

    @Inject lateinit var imageLoader: ImageLoader

    /**
     * Mutable copy of the last items from setItems, walked again by setSpanCount to flag tiles per
     * column.
     */
    private var items: MutableList<ListItem> = mutableListOf()

    private lateinit var adapter: CustomHomeScreenAdapter
    /**
     * Shared by the span lookup and setSpanCount, so the lookup always answers for the current
     * column count.
     */
    private var spanCount = 2
    /**
     * Set true in refresh and false in reset; onResume asks the presenter to load only while it is
     * true.
     */
    private var active = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.getFragmentComponent(this).injectCustomHomeScreenFragment(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_custom_home_screen, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // Drops the presenter's subscriptions, including the sync subscription that onResume opens
        // again.
        presenter.subscriptions.clear()
    }

    override fun onResume() {
        super.onResume()

        // The club switch button shows when the user has more than one club or the club switcher
        // feature is on, unless the user has hidden it.
        if ((presenter.userMapper.loadCurrentUser().clubIds.size > 1 || presenter.clubFeatures.isClubSwitcherEnabled())
                && !presenter.userDetails.isClubSwitcherHidden()) {
            presenter.view.hideEmptyState()
        } else {
            presenter.view.showEmptyState()
        }
        if (presenter.view.isActive()) {
            presenter.loadChs()
        }
        presenter.subscribeToSyncFinished()
        presenter.trackScreen()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Moves the switch button down by the system status bar height, since refresh draws the
        // screen under a transparent status bar; with no such resource the margin stays as laid
        // out.
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            val params = switch_club.layoutParams as ConstraintLayout.LayoutParams
            params.topMargin = resources.getDimensionPixelSize(resourceId)
            switch_club.layoutParams = params
        }

        val gridLayoutManager = GridLayoutManager(activity, spanCount)
        // View type 2147483646 gets one column; view type Int.MAX_VALUE, view type 2147483645 and
        // any unknown type get the whole row.
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Tiles take a single column; the other item types fill the whole row.
                when(adapter.items[position].getViewType()) {
                    Int.MAX_VALUE -> return spanCount
                    2147483646 -> return 1
                    2147483645 -> return spanCount
                    else -> return 1
                }
            }
        }

        list.layoutManager = gridLayoutManager
        adapter = CustomHomeScreenAdapter(object : CustomHomeScreenItemTileDelegateAdapter.Listener {
            override fun onItemClicked(item: CustomHomeScreenTileItem) {
                val parameters = AnalyticsParameterBuilder()
                parameters.add(AnalyticsParameterEvent.CONTENT_NAME, item.label)
                parameters.add(AnalyticsParameterEvent.TARGET_LINK, item.deeplink)
                presenter.analyticsInteractor.logEvent(AnalyticsEvent.ACTION_CHS_TILE_CLICK, parameters)

                val deeplink = item.deeplink
                val authenticationMethod = item.webAuthenticationMethod

                // Accepts only http(s) links whose parsed host is the domain or one of its
                // subdomains.
                val isVirtuagymDomain = deeplink.startsWith("http") && hasHostInDomain(deeplink, "virtuagym.com")
                val isMindvibeDomain = deeplink.startsWith("http") && hasHostInDomain(deeplink, "mindvibe.net")

                // Branches are checked in order, so a Virtuagym webshop link is handled before any
                // other rule. Virtuagym links outside the webshop, and links with an
                // authentication method, reach the auto-login branch.
                when {
                    deeplink.contains("/webshop") && isVirtuagymDomain -> {
                        val segments = deeplink.split("/webshop")
                        val modifiedPath = "/webshop" + segments[1]
                        presenter.analyticsInteractor.trackWebshopLink(modifiedPath)
                        presenter.view.openAppLink(modifiedPath, shouldAutoLogin = true)
                    }
                    isMindvibeDomain -> {
                        presenter.navigator.openExternalUrl(deeplink, "Mindvibe")
                    }
                    // Links with no authentication method outside Virtuagym either open as a plain
                    // web page or, if not http, go to the deeplink handler.
                    authenticationMethod.isNullOrEmpty() && !isVirtuagymDomain -> {
                        if (deeplink.startsWith("http")) {
                            presenter.deeplinkHandler.openWebLink(deeplink, item.label)
                        } else {
                            presenter.deeplinkHandler.handleDeeplink(Uri.parse(deeplink))
                        }
                    }
                    else -> {
                        presenter.navigator.openAutoLoginUrl(deeplink, item.label)
                    }
                }
            }
        })

        list.adapter = adapter
        switch_club.setOnClickListener { presenter.navigator.openClubSwitcher() }
        // Handing the view to the presenter last means the adapter exists before any setItems call
        // that relies on it.
        presenter.view = this
    }

    override fun reset() {
        active = false
    }

    override fun setInAnimation(animation: Int) {}

    override fun setOutAnimation(animation: Int) {}

    override fun setTitle(title: String) {

    }

    /**
     * Marks the tab active and switches to a transparent status and navigation bar.
     */
    override fun refresh() {
        active = true
        (activity as BaseActivity?)?.setSystemUI(BaseActivity.SystemUiDisplayOptions.TRANSPARENT_STATUSBAR_LIGHT_TRANSPARENT_NAV)
        // Tracking and loading are skipped when refresh is called before onCreate has injected the
        // presenter.
        if (this::presenter.isInitialized) {
            presenter.trackScreen()
            presenter.loadChs()
        }
    }

    override fun isActive(): Boolean {
        return active
    }

    override fun hideView() {
        // Safe call because the synthetic view lookup yields null when the fragment has no view.
        list?.scrollToPosition(0)
    }

    override fun showEmptyState() {
        Helpers.gone(switch_club)
    }

    override fun hideEmptyState() {
        Helpers.visible(switch_club)
    }

    override fun setItems(items: List<ListItem>) {
        // Keeps its own mutable copy so setSpanCount can revisit the items after the adapter has
        // received them.
        this.items = items.toMutableList()
        adapter.setItems(items)
    }

    override fun setSpanCount(spanCount: Int) {
        // Without a view there is no layout manager to update, so the new count is not stored
        // either.
        if (list == null) {
            return
        }

        this.spanCount = spanCount

        val layoutManager = list.layoutManager as GridLayoutManager
        layoutManager.spanCount = this.spanCount
        list.invalidate()

        // The column is taken from the position in the full item list. With 3 columns, index 4
        // gives 4 % 3 = 1, so visible becomes true; index 3 gives 0, so it becomes false.
        items.forEachIndexed { index, item ->
            if (item.getViewType() == 2147483646) {
                // Every tile outside the first column is flagged.
                val showDivider = index % spanCount != 0

                val item = item as CustomHomeScreenTileItem
                // Only tiles whose flag changes are rebound, so a repeated call with the same
                // count notifies nothing.
                if (item.visible != showDivider) {
                    item.visible = showDivider
                    adapter.notifyItemChanged(index)
                }
            }
        }
    }

    override fun setBackgroundColor(color: Int) {
        screen_container.setBackgroundColor(color)
    }

    override fun setBackgroundImageResource(imageId: Int) {
        Helpers.visible(screen_bg_image)
        // Loads the drawable through the shared Picasso instance, wrapped by the injected loader's
        // builder.
        val imageRequest = ImageLoader.picasso!!.load(imageId)
        val builder = imageLoader.createBuilder(imageRequest)
        builder.centerCrop()
        builder.into(screen_bg_image)
    }

    override fun setBackgroundImage(thumbUrl: String) {
        Helpers.visible(screen_bg_image)
        // Fetches the thumbnail at the 1280×1280 quality path and centre-crops it into the
        // background view.
        val callBuilder = imageLoader.loadThumb(thumbUrl, ImageQualityPath.IMAGE_ZOOM_THUMB_1280_1280)
        callBuilder.centerCrop()
        callBuilder.into(screen_bg_image)
    }

    override fun hideBackgroundImage() {
        Helpers.gone(screen_bg_image)
    }

    override fun setBackgroundOverlay(color: Int, alpha: Float) {
        Helpers.visible(bg_overlay)
        bg_overlay.setBackgroundColor(color)
        bg_overlay.alpha = alpha
    }

    override fun hideBackgroundOverlay() {
        Helpers.gone(bg_overlay)
    }

    override fun openAppLink(appLink: String, shouldAutoLogin: Boolean) {
        var urlToOpen = appLink

        if (shouldAutoLogin) {
            // Turns the relative path into an auto-login URL before handing it to the external
            // action handler.
            urlToOpen = VelratoAppBase.getAutoLoginUrl(requireActivity(), appLink)
        }

        externalActionHandler.openUrl(urlToOpen)
    }

    /**
     * Compares the parsed host case-insensitively. "shop.virtuagym.com" and "virtuagym.com" match,
     * while "myvirtuagym.com" does not because of the leading dot. A link without a host gives
     * false.
     */
    private fun hasHostInDomain(link: String, domain: String): Boolean {
        val host = Uri.parse(link).host ?: return false
        return host.equals(domain, ignoreCase = true) || host.endsWith(".$domain", ignoreCase = true)
    }

    companion object
}
