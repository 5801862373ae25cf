/*
 * Decides whether an ActivityInfo qualifies for recalculated weights and, if so, queries the
 * user's recent done activities of the same definition. The result passes through
 * FindPreviousDoneActivityWithWeights and Add1RMCalculatedSet, then on to
 * ApplyAndFetchActivityInfo for saving.
 */
package velrato.android.ui.activity.presentation.screen.activity.player._page.model

import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.common.data.db.SqlQueryBuilder
import rx.Single
import rx.functions.Func1

/**
 * 1 Rep Max is used in strength training to determine the strength of each persons maximum
 */
class FindAndApply1RMCalculatedWeights(val model: ActivityPlayerPageModel) : Func1<ActivityInfo?, Single<ActivityInfo>> {

    override fun call(activityInfo: ActivityInfo?): Single<ActivityInfo> {
        // A missing ActivityInfo is passed on as a null emission.
        if (activityInfo == null) return Single.just<ActivityInfo>(null)

        // Only strength activities not yet done and focused on reps qualify; any other info is
        // emitted unchanged, with no query or save.
        val should1RMCalculateWeight =
                activityInfo.activityDefinition.isStrength()
                        && !activityInfo.activity!!.done
                        && activityInfo.activity!!.setType == SetType.REPS

        if (!should1RMCalculateWeight) {
            return Single.just(activityInfo)
        }

        val apply1RM = model.Apply1RMToActivityInfo()

        val activity = activityInfo.activity!!
        val repsIsFocus = activity.setType == SetType.REPS
        val userId = activity.userId

        // Without a userId no query runs, but the unchanged info still goes through
        // ApplyAndFetchActivityInfo below and may be saved.
        val flatMap = if (repsIsFocus && userId != null) {
            val activityDefinitionId = activityInfo.activityDefinition.id
            val activityRepository = model.activityRepository
            val builder = SqlQueryBuilder()
            builder.selectAll()
            builder.from("actinst")
            builder.where(ActivityTable.activityDefinitionIdColumn)
            builder.equalTo(activityDefinitionId)
            builder.and(ActivityTable.doneColumn)
            // Requiring done = 1 keeps the activity being edited, which is not done, out of the
            // results.
            builder.equalTo(1)
            builder.and(ActivityTable.deletedColumn)
            builder.equalTo(0)
            builder.and(ActivityTable.userIdColumn)
            builder.equalTo(userId)
            // Newest first, so the scan in FindPreviousDoneActivityWithWeights takes the latest
            // match among at most ten rows.
            builder.orderBy(ActivityTable.timestampColumn + " DESC", ActivityTable.ordColumn + " DESC")
            builder.limit(10)
            activityRepository.select(builder.build())
                    .map(FindPreviousDoneActivityWithWeights)
                    .map(apply1RM.Add1RMCalculatedSet(activityInfo))
        } else {
            Single.just(activityInfo)
        }
        return flatMap
                .flatMap(ApplyAndFetchActivityInfo(this, activityInfo))
    }
}
