package velrato.android.virtuagym.presentation.screen.diary.overview.model

import velrato.android.common.presentation.adapter.ListItem

/**
 * Marks the end of the loaded diary list.
 */
class DiaryCalenderEndItem : ListItem {
    override fun getViewType() = 10

    override fun getItemId() = 10L
}
