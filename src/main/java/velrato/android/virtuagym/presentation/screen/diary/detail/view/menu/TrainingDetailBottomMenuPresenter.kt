/*
 * Drives the bottom action menu for a diary day's selection. The click listener forwards each
 * known menu item id to the TrainingDetailsMenuListener. updateMenuForSelection reshapes the menu
 * from an ActivityDiaryDaySelector: it asks the injected SelectionLinkableValidator about linking,
 * scans the selected activity items for the mark-done and mark-undone choice, then sets a plural
 * title through ResourceRetriever and rebuilds the items. The injected fields and menuListener
 * must be set before use, and bottomMenu from the base presenter must already hold every item id
 * looked up here.
 */
package velrato.android.virtuagym.presentation.screen.diary.detail.view.menu

import android.view.MenuItem

import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.common.presentation.selection.Selectable
import velrato.android.common.presentation.widget.menu.BottomMenu
import velrato.android.common.presentation.widget.menu.BottomMenuPresenter
import velrato.android.ui.activity.domain.model.activity.SelectionLinkableValidator
import velrato.android.virtuagym.presentation.screen.diary.detail.model.ActivityDiaryDaySelector
import velrato.android.virtuagym.pro.nextlevelme.R

import javax.inject.Inject

/**
 * Presents the bottom menu shown when one or more diary activities are selected.
 * Lets the user perform actions on those items.
 */
class TrainingDetailBottomMenuPresenter @Inject constructor() : BottomMenuPresenter() {

    @Inject
    lateinit var selectionLinkableValidator: SelectionLinkableValidator

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    /**
     * Must be assigned before a listed menu item is clicked; reading it while unset throws
     * UninitializedPropertyAccessException.
     */
    lateinit var menuListener: TrainingDetailsMenuListener

    /**
     * A getter, so each read creates a new listener object. It reads menuListener only when a
     * click arrives, so the listener may be fetched before menuListener is set. Item ids not named
     * in the when are ignored.
     */
    val menuItemClickListener: BottomMenu.OnMenuItemClickedListener
        get() = object : BottomMenu.OnMenuItemClickedListener {
            override fun onMenuItemClicked(menuItem: MenuItem) {
                when (menuItem.itemId) {
                    R.id.mark_done -> menuListener.markDoneSelection()
                    R.id.mark_undone -> menuListener.markUndoneSelection()
                    R.id.menu_delete -> menuListener.deleteSelection()
                    R.id.menu_duplicate -> menuListener.duplicateSelection()
                    R.id.menu_move -> menuListener.moveSelection()
                    R.id.link -> menuListener.linkSelection()
                    R.id.unlink -> menuListener.unlinkSelection()
                }
            }
        }

    fun updateMenuForSelection(selector: ActivityDiaryDaySelector) {

        // Show/hide specific menu options based on the state of the selection

        val canBeLinked = selectionLinkableValidator.canLink(selector.getSelectedItems())
        val canBeUnlinked = selectionLinkableValidator.canUnlink(selector.getSelectedItems())

        // Unlink takes priority: if both checks are true, only unlink is shown. If neither holds,
        // link stays visible but disabled rather than hidden.
        if (canBeUnlinked) {
            bottomMenu.menu.findItem(R.id.link).isVisible = false
            bottomMenu.menu.findItem(R.id.unlink).isEnabled = true
            bottomMenu.menu.findItem(R.id.unlink).isVisible = true
        } else if (canBeLinked) {
            bottomMenu.menu.findItem(R.id.link).isVisible = true
            bottomMenu.menu.findItem(R.id.link).isEnabled = true
            bottomMenu.menu.findItem(R.id.unlink).isVisible = false
        } else {
            bottomMenu.menu.findItem(R.id.link).isVisible = true
            bottomMenu.menu.findItem(R.id.link).isEnabled = false
            bottomMenu.menu.findItem(R.id.unlink).isVisible = false
        }

        // Set to true if any selected activity item is editable in the plan;
        // containsUndoneActivities is set if any selected activity item is not started. An empty
        // selection leaves both false.
        var selectionContentHasActivities = false

        var containsUndoneActivities = false

        for (item in selector.getSelectedActivityItems()) {
            if (item.isEditableInPlan()) {
                selectionContentHasActivities = true
            }
            if (!item.isStarted) {
                containsUndoneActivities = true
            }
        }

        // Mark done needs an editable item plus at least one unstarted item; mark undone below
        // needs an editable item and no unstarted item. Example: two editable items, one started
        // and one not, show mark done and hide mark undone. With no editable item, both are
        // hidden.
        if (selectionContentHasActivities && containsUndoneActivities) {
            bottomMenu.menu.findItem(R.id.mark_done).isVisible = true
        } else {
            bottomMenu.menu.findItem(R.id.mark_done).isVisible = false
        }

        if (selectionContentHasActivities && !containsUndoneActivities) {
            bottomMenu.menu.findItem(R.id.mark_undone).isVisible = true
        } else {
            bottomMenu.menu.findItem(R.id.mark_undone).isVisible = false
        }

        // Count selectable items
        val selectedItemCount = selector
                .items
                .filterIsInstance<Selectable>()
                .count()

        // Count selected items
        val selectedSelectableItemCount = selector
                .getSelectedItems()
                .size

        // The plural form is chosen by selectedItemCount, the number of Selectable items in the
        // selector; both counts follow as format arguments in the order written. Example: 5
        // selectable items with 2 selected gives quantity 5 and arguments (2, 5).
        val selectedPluralText = resourceRetriever.getPluralStringWithArgsValues(
                R.plurals.activities_selected, selectedItemCount, selectedSelectableItemCount, selectedItemCount)
        bottomMenu.setTitle(selectedPluralText)

        bottomMenu.rebuildItems()

        bottomMenu.rebuildItems()
    }

    interface TrainingDetailsMenuListener {
        fun markDoneSelection()
        fun markUndoneSelection()
        fun deleteSelection()
        fun duplicateSelection()
        fun moveSelection()
        fun linkSelection()
        fun unlinkSelection()
    }
}
