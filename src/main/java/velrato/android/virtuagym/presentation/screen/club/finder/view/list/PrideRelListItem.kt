package velrato.android.virtuagym.presentation.screen.club.finder.view.list

import velrato.android.common.domain.api.club.jsonmodel.ClubV1JsonModel

/**
 * A club in the list of the club finder.
 */
class PrideRelListItem(val clubJsonModel: ClubV1JsonModel)
