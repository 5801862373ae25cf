/*
 * Turns a list of activity records into the tiles of a training summary. A single pass over the
 * list sums duration in seconds, calories, lifted weight, set count and distance. The list is then
 * built in a fixed order, with labels, plural labels and unit names resolved through the injected
 * resource retriever and the user's unit settings. All four collaborators are lateinit
 * field-injected, so they must be set before buildSummaryItems runs, or the first access throws.
 */
package velrato.android.ui.activity.presentation.screen.training.summary.model

import velrato.android.common.extensions.Helpers
import velrato.android.activity_core.domain.model.activity.ActivityDurationCalculator
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.presentation.resource.ResourceRetriever
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class TrainingSummaryOptionsInteractor @Inject constructor() {

    @Inject lateinit var resourceRetriever: ResourceRetriever
    @Inject lateinit var activityDurationCalculator: ActivityDurationCalculator
    @Inject lateinit var durationFormatter: DurationFormatter
    @Inject lateinit var userDetails: UserDetails

    fun buildSummaryItems(activityInfos: List<ActivityInfo>): List<TrainingSummaryItem> {
        // Calculate values from workload data.
        var durationInSeconds: Long = 0
        var caloriesBurned: Long = 0
        var weightLifted = 0f
        var numberOfSets = 0
        var distance = 0f

        // Each entry must carry a non-null activity, since every access uses !! and throws
        // otherwise; duration and calories are added for every entry.
        activityInfos.forEach { info ->
            durationInSeconds += activityDurationCalculator.calculate(
                info.activity!!,
                info.activityDefinition.type,
                true
            ).inSeconds()
            caloriesBurned += info.activity!!.calories

            if (info.activityDefinition.isStrength()) {
                // Each set adds weight times amount, truncated to an Int before summing, so a set
                // of 12.5 × 3 = 37.5 adds 37.
                weightLifted += info.activity!!.sets.sumOf {
                    (it.weight.value * it.amount).toInt()
                }.toFloat()
                // Sets are counted only for strength definitions, and distance only for
                // definitions that have one.
                numberOfSets += info.activity!!.sets.size
            }
            if (info.activityDefinition.hasDistance) {
                distance += info.activity!!.distance.value
            }
        }

        // Insertion order is the display order: four fixed tiles first, then weight, distance and
        // sets when present.
        val items = mutableListOf<TrainingSummaryItem>()

        // The first four tiles are always added and start selected; the muscle tile carries no
        // value text, only its label.
        items.add(
            TrainingSummaryItem(
                option = TrainingSummaryOption.MUSCLE_OVERVIEW,
                valueText = "",
                labelText = resourceRetriever.getString(TrainingSummaryOption.MUSCLE_OVERVIEW.nameResId),
                selected = true
            )
        )

        items.add(
            TrainingSummaryItem(
                option = TrainingSummaryOption.DURATION,
                valueText = durationFormatter.formatDuration(
                    Duration(durationInSeconds, TimeUnit.SECONDS),
                    DurationFormatter.DurationFormat.TECHNICAL_MINUTES_SECONDS
                ),
                labelText = resourceRetriever.getString(TrainingSummaryOption.DURATION.nameResId),
                selected = true
            )
        )

        items.add(
            TrainingSummaryItem(
                option = TrainingSummaryOption.CALORIES_BURNED,
                valueText = caloriesBurned.toString(),
                labelText = resourceRetriever.getString(TrainingSummaryOption.CALORIES_BURNED.nameResId),
                selected = true
            )
        )

        // The count also selects the plural form of the label, so the wording matches the number
        // shown.
        activityInfos.size.let { numberOfActivities ->
            items.add(
                TrainingSummaryItem(
                    option = TrainingSummaryOption.ACTIVITIES,
                    valueText = numberOfActivities.toString(),
                    labelText = resourceRetriever.getPluralString(
                        TrainingSummaryOption.ACTIVITIES.nameResId,
                        numberOfActivities
                    ),
                    selected = true
                )
            )
        }

        // Weight, distance and sets tiles appear only when their total is positive, and they start
        // unselected.
        if (weightLifted > 0f) {
            // The unit label comes from the user's weight unit; distance below uses the user's
            // distance unit in the same way.
            items.add(
                TrainingSummaryItem(
                    option = TrainingSummaryOption.WEIGHT_LIFTED,
                    valueText = Helpers.formatDecimal(weightLifted),
                    labelText = resourceRetriever.getString(TrainingSummaryOption.WEIGHT_LIFTED.nameResId),
                    unitText = resourceRetriever.getString(userDetails.weightUnit.nameResId),
                    selected = false
                )
            )
        }

        if (distance > 0f) {
            items.add(
                TrainingSummaryItem(
                    option = TrainingSummaryOption.DISTANCE,
                    valueText = Helpers.formatDecimal(distance),
                    labelText = resourceRetriever.getString(TrainingSummaryOption.DISTANCE.nameResId),
                    unitText = resourceRetriever.getString(userDetails.distanceUnit.nameResId),
                    selected = false
                )
            )
        }

        // The plural label for sets has its first letter uppercased under the default locale.
        if (numberOfSets > 0) {
            items.add(
                TrainingSummaryItem(
                    option = TrainingSummaryOption.SETS_DONE,
                    valueText = numberOfSets.toString(),
                    labelText = resourceRetriever.getPluralString(
                        TrainingSummaryOption.SETS_DONE.nameResId,
                        numberOfSets
                    ).capitalize(Locale.getDefault()),
                    selected = false
                )
            )
        }

        return items
    }
}
