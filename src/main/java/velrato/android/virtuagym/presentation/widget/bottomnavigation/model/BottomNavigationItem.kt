/*
 * Bottom navigation entry that pairs the library's title and icon with a screen implementing
 * BottomNavItemView. applyToView passes the stored in-animation and action bar title to that
 * screen and asks it to refresh.
 */
package velrato.android.virtuagym.presentation.widget.bottomnavigation.model

import android.graphics.drawable.Drawable

import androidx.fragment.app.Fragment

import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem

class BottomNavigationItem(val navItemView: BottomNavItemView?, bottomNavTitle: String?, drawable: Drawable?, private var actionbarTitle: String, private val inAnimation: Int, val outAnimation: Int) :
    AHBottomNavigationItem(bottomNavTitle, drawable) {

    /**
     * Construction requires navItemView to be a Fragment; a null or non-Fragment value makes this
     * cast throw.
     */
    val fragment: Fragment = navItemView as Fragment

    fun applyToView() {
        this.navItemView?.setInAnimation(inAnimation)
        this.navItemView?.setTitle(actionbarTitle)
        this.navItemView?.refresh()
    }

    interface BottomNavItemView {
        fun setTitle(title: String)
        fun reset()
        fun refresh()
        fun setInAnimation(animation: Int)
        fun setOutAnimation(animation: Int)
        fun hideView()
    }
}
