/*
 * Shared presenter state: an active flag, false initially, and lateinit menu and exit-listener
 * references.
 */
package velrato.android.common.presentation.widget.menu

abstract class BottomMenuPresenter {

    var active: Boolean = false
    lateinit var bottomMenu: BottomMenu
    lateinit var menuExitListener: MenuExitListener

    interface MenuExitListener {
        fun onExit()
    }
}
