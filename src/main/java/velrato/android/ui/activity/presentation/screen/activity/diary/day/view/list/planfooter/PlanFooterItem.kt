package velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.planfooter

import androidx.core.util.Pair
import velrato.android.common.presentation.adapter.ListItem

/** Footer under the activities of a plan instance on a diary day, with the play button. */
class PlanFooterItem(val planInstanceIds: Pair<Long, Long>) : ListItem {

    override fun getViewType(): Int = 4

    override fun getItemId(): Long = planInstanceIds.hashCode().toLong()
}
