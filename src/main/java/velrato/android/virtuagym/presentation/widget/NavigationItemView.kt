/*
 * Builds one card of a navigation menu from a NavigationItem. The init block inflates the layout
 * and injects dependencies, then picks the icon: the alternative icon tinted with the accent
 * colour when the feature flag resource is on, otherwise the plain icon. After layout, an icon
 * shorter than the minimum size is hidden. Tapping the card logs an analytics event naming the
 * item and its target screen, then passes the item to the listener. The owner can change the
 * card's height later through setViewHeight.
 */
package velrato.android.virtuagym.presentation.widget

import android.content.Context
import android.graphics.PorterDuff
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import velrato.android.common.extensions.gone
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.domain.branding.AccentColor
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.home.overview.model.NavigationItem
import velrato.android.virtuagym.presentation.widget.navigationfab.NavigationFabItemHolder
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.android.synthetic.main.navigation_item_view.view.*
import javax.inject.Inject

class NavigationItemView(
    context: Context,
    private val item: NavigationItem,
    private val listener: NavigationFabItemHolder.Listener
) : ConstraintLayout(context) {

    @Inject lateinit var accentColor: AccentColor

    @Inject lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

    init {
        LayoutInflater.from(context).inflate(R.layout.navigation_item_view, this, true)
        // Injection runs before the icon branch, which reads accentColor; using that lateinit
        // field uninjected would throw.
        Injector.getViewComponent(this).injectNavigationItemView(this)
        if (resources.getBoolean(R.bool.feature_enable_alternative_icon_style)) {
            navigation_icon.setImageResource(item.iconAlternativeId)
            navigation_icon.setColorFilter(accentColor.color, PorterDuff.Mode.SRC_ATOP)
        } else {
            navigation_icon.setImageResource(item.iconId)
        }

        // Once laid out, icons below the minimum size are handed to gone
        navigation_icon?.post {
            val iconMinHeight = resources.getDimension(R.dimen.min_navigation_icon_size)
            // Both sizes are in pixels, e.g. a measured height of 30 px against a 36.0 px minimum
            // hides the icon, while 40 px keeps it.
            if (navigation_icon.height < iconMinHeight) {
                navigation_icon.gone()
            }
        }

        navigation_title.setText(item.titleId)

        card.setOnClickListener {
            val parameters = AnalyticsParameterBuilder()
            parameters.add(AnalyticsParameterEvent.CONTENT_NAME,
                resources.getString(item.titleId))
            parameters.add(AnalyticsParameterEvent.TARGET_SCREEN,
                item.analyticsScreen.screenName)
            analyticsInteractor.logEvent(
                AnalyticsEvent.ACTION_FAB_NAVIGATION_ITEM_CLICKED,
                parameters
            )
            // The event is logged first, so it is recorded even if the listener leaves the screen.
            listener.onItemSelected(item)
        }
    }

    fun setViewHeight(itemHeight: Int) {
        // The cast requires the card to sit directly in a ConstraintLayout; another parent type
        // throws ClassCastException.
        val params: ConstraintLayout.LayoutParams =
            card.layoutParams as ConstraintLayout.LayoutParams
        params.height = itemHeight

        // Reassigning the params asks for a new layout; only mutating them would not redraw the
        // card.
        card.layoutParams = params
    }

    companion object {
        const val defaultValue: Int = 0
    }
}
