/*
 * Builds a card with a left and a right action button, each a CardView holding a text label,
 * inflated from its own layout. On creation, the injected accent color is applied to both labels,
 * so injection must come before those calls. Callers then set each button's text and debounced
 * click listener. resetLeftButton switches the left button to white text on an accent background,
 * and child views are cached per id in the same way as BaseCardView.
 */
package velrato.android.common.presentation.widget.card.base

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.cardview.widget.CardView

import velrato.android.common.extensions.Helpers

import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.injection.CommonInjector
import velrato.android.virtuagym.pro.nextlevelme.R

import java.util.HashMap

import javax.inject.Inject

class DoubleButtonActionCard(context: Context) : RelativeLayout(context) {

    @Inject
    lateinit var accentColor: AccentColor

    /**
     * Filled lazily by findCachedView and never cleared.
     */
    var viewCache: HashMap<Int, View>? = null

    /**
     * Inflation comes first because every later lookup searches the inflated layout.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.widget_double_button_action_card, this, true)
        CommonInjector.getViewComponent(this).injectDoubleButtonActionCard(this)
        setLeftButtonTextColor(accentColor.color)
        setRightButtonTextColor(accentColor.color)
    }

    /**
     * The argument is a resolved color value, as both init and resetLeftButton pass it, and not a
     * resource id.
     */
    private fun setLeftButtonTextColor(colorRes: Int) {
        (findCachedView(R.id.bottom_left_action_button_text) as TextView).setTextColor(colorRes)
    }

    private fun setRightButtonTextColor(colorRes: Int) {
        (findCachedView(R.id.bottom_right_action_button_text) as TextView).setTextColor(colorRes)
    }

    /**
     * The inverse of the init style: the label turns white and the card background takes the
     * accent color.
     */
    fun resetLeftButton() {
        setLeftButtonTextColor(resources.getColor(R.color.white))
        (findCachedView(R.id.bottom_left_action_button) as CardView).setCardBackgroundColor(accentColor.color)
    }

    fun setLeftButtonClickListener(clickListener: (view: View) -> Unit) {
        // Clickable is set explicitly after setOnClickDebouncedListener so the button takes touches.
        Helpers.setOnClickDebouncedListener(findCachedView(R.id.bottom_left_action_button) as CardView, clickListener)
        (findCachedView(R.id.bottom_left_action_button) as CardView).isClickable = true
    }

    fun setLeftButtonText(@StringRes textRes: Int) {
        (findCachedView(R.id.bottom_left_action_button_text) as TextView).setText(textRes)
    }

    /**
     * As with the left button, the button is marked clickable after the debounced listener is
     * attached.
     */
    fun setRightButtonClickListener(clickListener: (view: View) -> Unit) {
        Helpers.setOnClickDebouncedListener(findCachedView(R.id.bottom_right_action_button) as CardView, clickListener)
        (findCachedView(R.id.bottom_right_action_button) as CardView).isClickable = true
    }

    fun setRightButtonText(@StringRes textRes: Int) {
        (findCachedView(R.id.bottom_right_action_button_text) as TextView).setText(textRes)
    }

    /**
     * Calls findViewById() and caches the result per id for later lookups.
     */
    open fun findCachedView(id: Int): View {
        // The map is created on the first lookup; each id is searched once and then served from
        // it.
        viewCache = viewCache ?: HashMap()
        return viewCache!![id] ?: findViewById<View>(id).also {
            viewCache!![id] = it
        }
    }

}
