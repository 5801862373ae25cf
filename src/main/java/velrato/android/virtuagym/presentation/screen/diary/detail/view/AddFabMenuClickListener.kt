/*
 * Toggles the navigation FAB menu on each click: with selection active it cancels, otherwise it
 * marks selection active, fills the menu and shows it.
 */
package velrato.android.virtuagym.presentation.screen.diary.detail.view

import android.view.View
import velrato.android.virtuagym.presentation.screen.home.overview.model.NavigationItem

class AddFabMenuClickListener(val activity: TrainingDetailsActivity) : View.OnClickListener {

    override fun onClick(view: View) {
        with(activity.presenter) {
            if (selectionActive) {
                cancelSelection()
            } else {
                selectionActive = true
                // this.view is the presenter's view, because plain view would resolve to the
                // clicked View parameter; items go in primary, secondary, then tertiary order.
                this.view.setNavigationItems(with(navigationFabInteractor) {
                    val items = ArrayList<NavigationItem>()
                    addPrimaryItems(items)
                    addSecondaryItems(items)
                    addTertiaryItems(items)
                    items
                })
                this.view.showNavigationFabItems()
            }
        }
    }
}
