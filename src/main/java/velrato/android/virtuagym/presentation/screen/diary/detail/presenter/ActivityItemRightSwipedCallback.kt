/*
 * Reacts to a right swipe on a diary day activity by reloading the presenter's items; the swiped
 * item itself is not used.
 */
package velrato.android.virtuagym.presentation.screen.diary.detail.presenter

import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem

internal class ActivityItemRightSwipedCallback(private val presenter: TrainingDetailsPresenter) : (ActivityDiaryDayItem) -> Unit {

    override fun invoke(item: ActivityDiaryDayItem) = presenter.loadItems()
}
