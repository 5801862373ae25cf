/*
 * Keeps a per-club list of recent explore-search picks: it records a picked result, builds the
 * rows shown under the recent header, and clears the list. Every read goes through
 * getClubRecentItems, which fetches up to RECENT_ITEM_LIMIT stored items, removes those of types
 * the club's features turn off, and also deletes those types from storage. addOrUpdate either
 * refreshes the lastUsed time of a matching entry or inserts a new one, trimming first when the
 * limit is reached. The injected fields are lateinit, so injection must run before any method is
 * called.
 */
package velrato.android.virtuagym.presentation.screen.search.model

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.domain.db.recentsearch.RecentSearchDataMapper
import velrato.android.virtuagym.domain.db.recentsearch.RecentSearchRepository
import velrato.android.virtuagym.domain.db.recentsearch.operation.DeleteForClubOlderThan
import velrato.android.virtuagym.domain.db.recentsearch.operation.DeleteForClubWithType
import velrato.android.virtuagym.domain.db.recentsearch.operation.InsertRecentSearches
import velrato.android.virtuagym.domain.db.recentsearch.operation.UpdateRecentSearch
import velrato.android.virtuagym.domain.model.recentsearch.RecentSearchItem
import velrato.android.virtuagym.domain.model.recentsearch.RecentSearchMapper
import velrato.android.virtuagym.presentation.screen.search.view.ExploreSearchResultAdapter
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.coroutines.coroutineScope
import javax.inject.Inject

class RecentSearchInteractor @Inject constructor() {
    companion object {
        /**
         * Used both as the fetch size in getClubRecentItems and as the count that triggers
         * trimming in addNewWithinLimit.
         */
        private const val RECENT_ITEM_LIMIT = 10
    }

    @Inject lateinit var repository: RecentSearchRepository
    @Inject lateinit var dataMapper: RecentSearchDataMapper
    @Inject lateinit var mapper: RecentSearchMapper
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var clubFeatures: ClubFeatures
    @Inject lateinit var resourceRetriever: ResourceRetriever

    suspend fun addOrUpdate(item: ExploreSearchListResultItem) {
        coroutineScope<Unit> {
            // Pro workouts picked by a user who is not a pro user are not recorded at all.
            if (item.resultType == ExploreSearchListResultItem.ResultType.WORKOUT &&
                    item.isPro &&
                    !userDetails.isProUser) {
                return@coroutineScope
            }

            val clubRecentItems = getClubRecentItems()
            // A match needs the same resultType plus an equal non-null remoteId or remoteVodId, so
            // an item with both ids null never matches and is always inserted as new.
            val existingItem = clubRecentItems.find filter@ {
                item.resultType == it.resultType && (
                        (item.remoteId != null && item.remoteId == it.remoteId) ||
                        (item.remoteVodId != null && item.remoteVodId == it.remoteVodId)
                )
            }

            if (existingItem != null) {
                moveToTop(existingItem)
            } else {
                addNewWithinLimit(clubRecentItems, item)
            }
        }
    }

    suspend fun clearAllRecentSearches(): Boolean = coroutineScope {
        // The current time is the cutoff, so every entry for the club last used before this call
        // is deleted; the result is true only if at least one row went.
        val mostRecentUpdate = Timestamp.now()
        val deleted = DeleteForClubOlderThan(userDetails.clubId, mostRecentUpdate).execute()

        deleted > 0
    }

    suspend fun getListItems(): List<ListItem> = coroutineScope {
        val result = ArrayList<ListItem>()
        val recentItems = getClubRecentItems()

        if (recentItems.isNotEmpty()) {
            result.add(ExploreSearchListHeaderItem(
                    resourceRetriever.getString(R.string.recent),
                    null,
                    false,
                    ExploreSearchListHeaderItem.HeaderType.RECENT
            ))


            // Rows get an empty third text, and the localized name of the result type as the next
            // text.
            val resultItems = recentItems.map {
                ExploreSearchListResultItem(
                        ExploreSearchListHeaderItem.HeaderType.RECENT,
                        it.resultType,
                        it.localId,
                        it.remoteId,
                        it.remoteVodId,
                        it.title,
                        it.imageUrl,
                        "",
                        resourceRetriever.getString(it.resultType.getNameResId()),
                        it.isProOnly
                )
            }
            result.addAll(resultItems)

            // Trailing clear-recent item with id 0, appended only when at least one recent item
            // exists.
            result.add(object : ListItem {
                override fun getViewType(): Int = ExploreSearchResultAdapter.ITEM_TYPE_CLEAR_RECENT
                override fun getItemId(): Long = 0
            })
        }

        result
    }

    suspend fun addNewWithinLimit(items: List<RecentSearchItem>, item: ExploreSearchListResultItem): Boolean {

        // The items passed in are already filtered, so entries of disabled types do not count
        // here. With 10 items, the lastUsed of the item at index 8 becomes the cutoff, and entries
        // for the club older than it are deleted before the insert.
        if (items.size == RECENT_ITEM_LIMIT) {
            // Remove everything older than the second-to-last item to make room for the new one
            val moveTo = items[items.size -2]

            DeleteForClubOlderThan(userDetails.clubId, moveTo.lastUsed).execute()
        }

        // The club id here comes from mapper.userDetails, while the trim above uses this class's
        // userDetails; Timestamp.now makes the new entry the latest used.
        val newItem = RecentSearchItem(
                item.localId,
                mapper.userDetails.clubId,
                item.resultType,
                item.remoteId,
                item.remoteVodId,
                item.topText,
                item.imageUrl,
                item.isPro,
                Timestamp.now()
        )

        val added = InsertRecentSearches(listOf(newItem)).execute()

        return added > 0
    }

    suspend fun getClubRecentItems(): List<RecentSearchItem> {
        val list = repository.getRecentItems(RECENT_ITEM_LIMIT).toMutableList()

        val typesToRemove: MutableSet<ExploreSearchListResultItem.ResultType> = mutableSetOf()

        if (!clubFeatures.hasSchedule()) typesToRemove.add(ExploreSearchListResultItem.ResultType.CLASS)
        if (!clubFeatures.hasClubVideoWorkouts()) typesToRemove.add(ExploreSearchListResultItem.ResultType.VIDEO_WORKOUT_CLUB)
        // The VOD type is filtered only for logged-in users, so logged-out users keep VOD entries
        // whatever the club features say.
        if (userDetails.isLoggedIn && !clubFeatures.hasVodVideoWorkouts()) { typesToRemove.add(ExploreSearchListResultItem.ResultType.VIDEO_WORKOUT_VOD)}
        if (!clubFeatures.hasWorkouts()) typesToRemove.add(ExploreSearchListResultItem.ResultType.WORKOUT)
        if (!clubFeatures.hasActivities()) typesToRemove.add(ExploreSearchListResultItem.ResultType.ACTIVITY)
        if (!clubFeatures.hasChallenges()) typesToRemove.add(ExploreSearchListResultItem.ResultType.CHALLENGE)

        // Storage is cleaned only when the fetched list held a disabled type, but the delete then
        // covers every disabled type for the club.
        val removed = list.removeAll { typesToRemove.contains(it.resultType) }
        if (removed) {
            DeleteForClubWithType(userDetails.clubId, typesToRemove).execute()
        }

        return list
    }

    suspend fun moveToTop(item: RecentSearchItem): Boolean {
        // The passed item is changed in place before the update, and the method returns true only
        // when the update reports at least one changed row.
        item.lastUsed = Timestamp.now()
        val updated = UpdateRecentSearch(item).execute()

        return updated > 0
    }

}
