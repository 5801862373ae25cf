package velrato.android.virtuagym.presentation.screen.home.community.view.groups.model

import velrato.android.common.extensions.runSelect
import velrato.android.common.extensions.mapToEntities
import velrato.android.common.data.db.SqlQueryBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Gets all the groups the user has joined
 * Groups in same club get top priority and they are distributed by order of most members in this group.
 * Groups in other clubs are ordered by club id, then by most members in this group.
 */
suspend fun GroupCardItemRepository.findJoined(): MutableList<Any> = withContext(Dispatchers.IO) {

    val queryBuilder = SqlQueryBuilder()
    queryBuilder.select("group_id", "name", "avatar")
            .from("fitgroup")
            .where("joined")
            .equalTo(1)
            .and("pending_invitation")
            .equalTo(0)
            .orderBy("case when club_id = ${userDetails.clubId} then 1 else 2 end", "club_id DESC", "nr_members DESC")
    val result = runSelect(queryBuilder.build())

    val items = arrayListOf<Any>()
    // Even with no joined groups the list holds the more-card.
    items.addAll(result.mapToEntities(mapper))

    // Always add the more-card to the last position.
    items.add(GroupCardMoreItem())

    items
}
