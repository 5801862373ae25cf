/*
 * Callback after an item is marked done: it sets the presenter's dataChanged flag first, then has
 * the presenter reload its items.
 */
package velrato.android.virtuagym.presentation.screen.diary.detail.presenter

import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem

class MarkItemAsDone(

    private val presenter: TrainingDetailsPresenter
) : Function1<ActivityDiaryDayItem, Unit> {

    override fun invoke(item: ActivityDiaryDayItem) {
        presenter.dataChanged = true
        presenter.loadItems()
    }
}
