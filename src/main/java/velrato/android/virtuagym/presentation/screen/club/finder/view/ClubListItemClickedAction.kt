/*
 * Handles a tap on a club in the list. It maps that club's JSON model to a detail item, marks the
 * item unlocked and asks the activity's navigator to open it.
 */
package velrato.android.virtuagym.presentation.screen.club.finder.view

import velrato.android.virtuagym.presentation.screen.club.finder.view.list.PrideRelListItemClicked
import rx.functions.Action1

internal class ClubListItemClickedAction(
    private val activity: PrideRelActivity
) : Action1<PrideRelListItemClicked?> {
    override fun call(prideRelListItemClicked: PrideRelListItemClicked?) {
        // A null event throws NullPointerException here, before anything is mapped.
        prideRelListItemClicked!!.clubJsonModel.club_id
        val clubJsonModelToShow = prideRelListItemClicked.clubJsonModel
        val clubItem = activity.clubDetailItemMapper.map(clubJsonModelToShow)
        clubItem.isLocked = false
        activity.navigator.openClubDetailItem(clubItem)
    }
}
