/*
 * Click listener that, on any click of its view, publishes a PrideRelListItemClicked event
 * wrapping the listItem it was built with, so subscribers to the club-list click subject receive
 * the item rather than the view.
 */
package app.priderel.actions

import android.view.View
import velrato.android.common.extensions.emit
import velrato.android.virtuagym.presentation.screen.club.finder.view.PrideRelBus
import velrato.android.virtuagym.presentation.screen.club.finder.view.list.PrideRelListItem
import velrato.android.virtuagym.presentation.screen.club.finder.view.list.PrideRelListItemClicked
import velrato.android.virtuagym.presentation.screen.club.finder.view.list.PrideRelListItemViewHolder

class PrideRelListItemClickListener(
        val viewHolder: PrideRelListItemViewHolder,
        val listItem: PrideRelListItem
) : View.OnClickListener {

    override fun onClick(v: View) {
        // Publishes the clicked item on the bus's list-item-clicked subject
        emit(PrideRelBus.sOnClubListItemClicked, PrideRelListItemClicked(listItem))
    }
}
