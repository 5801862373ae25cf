/*
 * Success callback that copies calculated weights into the day items' strength sets, then confirms
 * and redraws the list if anything was copied. Each ActivityInfo is matched to a day item by the
 * activity's local id, and its first set's weight goes into every strength set of that item.
 */
package velrato.android.virtuagym.presentation.screen.diary.detail.presenter

import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem
import velrato.android.virtuagym.pro.nextlevelme.R

import rx.functions.Action1

class Apply1RMCalculationOnSuccess(

    private val presenter: TrainingDetailsPresenter,
    private val dayItems: List<ActivityDiaryDayItem>
) : Action1<List<ActivityInfo>> {

    override fun call(activityInfoList: List<ActivityInfo>) {
        var hasCalculatedWeight = false

        for (activityInfo in activityInfoList) {
            // The !! throws if an ActivityInfo has no activity; an info with no matching day item
            // gives null and is skipped.
            val dayItem = dayItems.find { activityDiaryDayItem ->
                activityDiaryDayItem.activityInstanceId == activityInfo.activity!!.localId
            }
            val sets = dayItem?.activityEditableData?.strengthSets
            if (sets != null) {
                for (set in sets) {
                    // Only the first calculated set is read, so with three strength sets and a
                    // first weight of 50, all three get 50; a weight of zero or less changes
                    // nothing.
                    val weight = activityInfo.activity?.sets?.firstOrNull()?.weight
                    if (weight != null && weight.value > 0) {
                        set.weight = weight
                        hasCalculatedWeight = true
                    }
                }
            }
        }
        // The sets were changed in place inside dayItems, so a copy becomes visibleItems and is
        // pushed to the view.
        if (hasCalculatedWeight) {
            presenter.showConfirmation(presenter.confirmationTextFactory.resourceRetriever.getString(R.string.weight_calculated_explanation))
            presenter.visibleItems = dayItems.toMutableList()
            presenter.view.setItems(presenter.visibleItems)
        }
    }
}
