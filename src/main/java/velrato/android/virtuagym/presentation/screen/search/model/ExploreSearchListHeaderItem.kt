package velrato.android.virtuagym.presentation.screen.search.model

import velrato.android.common.presentation.adapter.ListItem
import velrato.android.virtuagym.presentation.screen.search.view.ExploreSearchResultAdapter

/**
 * A section title of the search results; showAll makes it open the full list of its kind.
 */
class ExploreSearchListHeaderItem(
        val title: String,
        val subtitle: String?,
        val showAll: Boolean,
        val headerType: HeaderType
) : ListItem {

    /**
     * technicalValue is the content type sent with the show-all analytics event.
     */
    enum class HeaderType(val technicalValue: String) {
        RECENT("recent"),
        CLASS("class"),
        VIDEO_WORKOUT_CLUB("video_workout_club"),
        VIDEO_WORKOUT_VOD("video_workout_vod"),
        ACTIVITY("activity"),
        WORKOUT("workout"),
        CHALLENGE("challenge")
    }

    override fun getItemId(): Long = headerType.ordinal.toLong()

    override fun getViewType(): Int = ExploreSearchResultAdapter.ITEM_TYPE_HEADER
}
