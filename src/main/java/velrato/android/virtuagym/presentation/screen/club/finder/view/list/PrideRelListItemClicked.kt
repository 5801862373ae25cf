/*
 * Carries a tapped club-finder list item and gives the handler the club model it wraps.
 */
package velrato.android.virtuagym.presentation.screen.club.finder.view.list

import velrato.android.common.domain.api.club.jsonmodel.ClubV1JsonModel

class PrideRelListItemClicked(val listItem: PrideRelListItem) {
    val clubJsonModel: ClubV1JsonModel
        get() = listItem.clubJsonModel
}
