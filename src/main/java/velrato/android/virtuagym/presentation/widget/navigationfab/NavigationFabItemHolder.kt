/*
 * Layout that hosts the navigation FAB's item list together with a blur layer, an overlay and a
 * question view, all of which start invisible. Construction injects dependencies, inflates the
 * layout, and then pads the list's bottom so the items clear the system navigation bar. Clicks on
 * the holder view are forwarded to Listener.onOverlayClicked, but the holder starts out not
 * clickable.
 */
package velrato.android.virtuagym.presentation.widget.navigationfab

import android.content.Context
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import velrato.android.common.extensions.getNavigationBarHeight
import velrato.android.common.extensions.gone
import velrato.android.common.domain.UserDetails
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.home.overview.model.NavigationItem
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.android.synthetic.main.widget_navigation_cards_holder.view.*
import javax.inject.Inject

class NavigationFabItemHolder(
    context: Context,
    private val extraItemsBottomPadding: Int,
) : ConstraintLayout(context) {

    interface Listener {
        fun onItemSelected(item: NavigationItem)
        fun onOverlayClicked()
    }

    @Inject lateinit var userDetails: UserDetails

    /**
     * Must be assigned before the holder is clicked. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var listener: Listener

    init {
        Injector.getViewComponent(this).injectNavigationFabItemHolder(this)

        View.inflate(context, R.layout.widget_navigation_cards_holder, this)

        // The blur starts both gone and at zero alpha, so it stays invisible even after it is made
        // visible, until its alpha is raised.
        navigation_blur.setBlurRadius(10f)
        navigation_blur.gone()

        navigation_blur.alpha = 0f
        overlay_view.alpha = 0f
        navigation_question.alpha = 0f
        // Only the bottom padding grows, by getNavigationBarHeight(context) plus extraItemsBottomPadding on top of the
        // layout's own value.
        navigation_list.setPadding(
            navigation_list.paddingLeft,
            navigation_list.paddingTop,
            navigation_list.paddingRight,
            getNavigationBarHeight(context) + extraItemsBottomPadding + navigation_list.paddingBottom,
        )

        holder.setOnClickListener {
            listener.onOverlayClicked()
        }
        // setOnClickListener marks the view clickable, so this reset has to come after it. Without
        // it, the holder would catch taps from the start.
        holder.isClickable = false
    }

    companion object
}
