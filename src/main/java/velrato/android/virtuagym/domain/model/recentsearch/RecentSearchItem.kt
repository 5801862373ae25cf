package velrato.android.virtuagym.domain.model.recentsearch

import velrato.android.common.data.unit.Timestamp
import velrato.android.virtuagym.presentation.screen.search.model.ExploreSearchListResultItem

/**
 * A search result the user opened, kept per club; the most recently used come first.
 */
data class RecentSearchItem(
    val localId: Long?,
    val clubId: Long,
    val resultType: ExploreSearchListResultItem.ResultType,
    val remoteId: Long?,
    val remoteVodId: String?,
    val title: String,
    val imageUrl: String?,
    val isProOnly: Boolean,
    var lastUsed: Timestamp,
)
