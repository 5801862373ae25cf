/*
 * Renders the visible entries of an assigned Menu as item views in a container, each forwarding
 * clicks to a listener. Callers set menu and listener, then call rebuildItems, which clears and
 * recreates every item view. Nothing here observes the menu, so changes to it appear only after
 * another rebuild.
 */
package velrato.android.common.presentation.widget.menu

import android.content.Context
import android.util.AttributeSet
import android.view.Menu
import android.view.MenuItem
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import velrato.android.common.extensions.getNavigationBarHeight
import velrato.android.common.extensions.inflate
import velrato.android.virtuagym.pro.nextlevelme.R

/**
 * A simple class representing the shape of a bottom menu.
 */
class BottomMenu : LinearLayout {

    constructor(context: Context, attrs: AttributeSet): super(context, attrs)

    lateinit var menu: Menu

    lateinit var listener: OnMenuItemClickedListener

    fun setTitle(title: String) {
        findViewById<TextView>(R.id.menu_title).text = title
    }

    /**
     * Copies every menu item, visible or not, before filtering. Each rebuild discards the old
     * views, so repeated calls do not duplicate items.
     */
    fun rebuildItems() {
        val items = mutableListOf<MenuItem>()
        for (i in 0 until menu.size()) {
            items.add(menu.getItem(i))
        }

        findViewById<LinearLayout>(R.id.menu_item_container).removeAllViews()

        // The weight sum equals the visible count; for example, three visible items out of five
        // give 3f.
        val totalWeight = items.count { it.isVisible }

        findViewById<LinearLayout>(R.id.menu_item_container).weightSum = totalWeight.toFloat()

        items.filter { it.isVisible }.forEach {
            val item = inflate(R.layout.widget_bottom_menu_item)

            if (it.isEnabled) {
                item.findViewById<LinearLayout>(R.id.item_clickable).setOnClickListener { _ -> listener.onMenuItemClicked(it) }
            } else {
                // Disabled items consume all touches so they cannot be clicked
                item.findViewById<LinearLayout>(R.id.item_clickable).setOnTouchListener { _, _ -> true }
                item.alpha = 0.5f
            }

            item.findViewById<AppCompatImageView>(R.id.icon).setImageDrawable(it.icon)
            val text = item.findViewById<TextView>(R.id.label)
            text.text = it.title
            // Bottom padding matching the navigation bar height keeps labels above the system
            // navigation bar.
            item.setPadding(0, 0, 0, getNavigationBarHeight(context))
            findViewById<LinearLayout>(R.id.menu_item_container).addView(item)
        }
    }

    interface OnMenuItemClickedListener {
        fun onMenuItemClicked(menuItem: MenuItem)
    }
}
