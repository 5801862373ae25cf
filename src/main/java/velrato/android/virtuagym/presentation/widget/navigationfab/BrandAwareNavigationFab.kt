package velrato.android.virtuagym.presentation.widget.navigationfab

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.LinearLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import velrato.android.common.domain.branding.AccentColor
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.home.overview.model.NavigationItem
import velrato.android.virtuagym.presentation.widget.NavigationItemView
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.android.synthetic.main.widget_navigation_cards_holder.view.*
import javax.inject.Inject

/**
 * Accent-coloured FAB that opens a list of navigation items over the screen it is set up in.
 */
class BrandAwareNavigationFab @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FloatingActionButton(context, attrs) {

    @Inject
    lateinit var accentColor: AccentColor

    private var itemHolder: NavigationFabItemHolder? = null

    init {
        Injector.obtain(this).inject(this)
        backgroundTintList = ColorStateList.valueOf(accentColor.getColor())
    }

    /**
     * Adds the (hidden) item holder to the given container, once.
     */
    fun setup(container: ViewGroup, extraItemsBottomPadding: Int) {
        if (itemHolder == null) {
            val holder = NavigationFabItemHolder(context, extraItemsBottomPadding)
            container.addView(holder, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            itemHolder = holder
        }
    }

    fun setNavigationItems(items: List<NavigationItem>, listener: NavigationFabItemHolder.Listener) {
        val holder = itemHolder ?: return
        holder.listener = listener
        val list = holder.findViewById<LinearLayout>(R.id.navigation_list)
        list.removeAllViews()
        for (item in items) {
            list.addView(NavigationItemView(context, item, listener))
        }
    }

    fun expandItems() {
        val holder = itemHolder ?: return
        holder.bringToFront()
        bringToFront()
        holder.holder.isClickable = true
        for (view in listOf(holder.navigation_blur, holder.overlay_view, holder.navigation_question)) {
            view.animate().alpha(1f).setDuration(ANIMATION_DURATION).start()
        }
        holder.navigation_list.startAnimation(AlphaAnimation(0f, 1f).apply { duration = ANIMATION_DURATION })
        animate().rotation(45f).setDuration(ANIMATION_DURATION).start()
    }

    fun collapseItems() {
        val holder = itemHolder ?: return
        holder.holder.isClickable = false
        for (view in listOf(holder.navigation_blur, holder.overlay_view, holder.navigation_question)) {
            view.animate().alpha(0f).setDuration(ANIMATION_DURATION).start()
        }
        holder.navigation_list.startAnimation(AlphaAnimation(1f, 0f).apply {
            duration = ANIMATION_DURATION
            setAnimationListener(AnimateItemsOutListener(holder))
        })
        animate().rotation(0f).setDuration(ANIMATION_DURATION).start()
    }

    companion object {
        private const val ANIMATION_DURATION = 200L
    }
}
