package velrato.android.virtuagym.presentation.screen.schedule.overview.view.daymode.presenter

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.virtuagym.presentation.screen.schedule.overview.model.ScheduleFilterModel
import velrato.android.virtuagym.presentation.screen.schedule.overview.view.daymode.view.ScheduleDayFragment

import javax.inject.Inject

/**
 * Loads the events of one day through the screen's listener and shows them or the empty state.
 */
class ScheduleDayPresenter @Inject constructor() {

    class EventDayResults(val items: List<ListItem>, val filterModel: ScheduleFilterModel)

    interface View {
        fun showLoading()
        fun showItems(items: List<ListItem>)
        fun showNoResults(isFilterActive: Boolean)
    }

    lateinit var view: View
    lateinit var day: Timestamp
    var listener: ScheduleDayFragment.Listener? = null

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    fun refresh() {
        val listener = listener ?: return
        view.showLoading()
        scope.launch {
            val results = listener.getEventResults(day)
            if (results.items.isEmpty()) {
                view.showNoResults(results.filterModel.isActive())
            } else {
                view.showItems(results.items)
            }
        }
    }

    fun onDestroy() {
        scope.cancel()
    }
}
