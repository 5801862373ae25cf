package velrato.android.virtuagym.presentation.adapter.clientlist.model

import velrato.android.coaching.domain.model.client.CoachClient

/**
 * A coach's client in a client list; selection is used when several clients are picked.
 */
class CoachClientListItem(val coachClient: CoachClient) {

    var isSelected: Boolean = false

    val id: Long
        get() = coachClient.localId ?: 0

    val itemId: Long
        get() = id
}
