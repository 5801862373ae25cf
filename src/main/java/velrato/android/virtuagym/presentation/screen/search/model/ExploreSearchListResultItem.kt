/*
 * One explore search result row. It is tied to its section's header type, and a result type whose
 * name resource labels the kind of result.
 */
package velrato.android.virtuagym.presentation.screen.search.model

import androidx.annotation.StringRes
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.virtuagym.presentation.screen.search.model.ExploreSearchListHeaderItem.HeaderType
import velrato.android.virtuagym.presentation.screen.search.view.ExploreSearchResultAdapter
import velrato.android.virtuagym.pro.nextlevelme.R

/**
 * One search result; which id is set depends on the result type.
 */
class ExploreSearchListResultItem(
        val headerType: HeaderType,
        val resultType: ResultType,
        val localId: Long?,
        val remoteId: Long?,
        val remoteVodId: Long?,
        val topText: String,
        val imageUrl: String?,
        val middleText: String,
        val bottomText: String,
        val isPro: Boolean
) : ListItem {

    /**
     * Each type holds a string resource for its display name, read through getNameResId.
     */
    enum class ResultType(@StringRes private val nameResId: Int) {
        CLASS(R.string.classes),
        VIDEO_WORKOUT_CLUB(R.string.video_workouts),
        VIDEO_WORKOUT_VOD(R.string.videos),
        ACTIVITY(R.string.activities),
        WORKOUT(R.string.workouts),
        CHALLENGE(R.string.challenges);

        @StringRes
        fun getNameResId(): Int = nameResId
    }

    /**
     * Takes the first non-null of localId, remoteId and remoteVodId, or 0, times 10 plus the
     * type's ordinal. Remote id 42 as WORKOUT (ordinal 4) gives 424, so equal ids of different
     * types get different item ids.
     */
    override fun getItemId(): Long = (localId ?: remoteId ?: remoteVodId ?: 0L) * 10 + resultType.ordinal

    override fun getViewType(): Int = ExploreSearchResultAdapter.ITEM_TYPE_RESULT
}
