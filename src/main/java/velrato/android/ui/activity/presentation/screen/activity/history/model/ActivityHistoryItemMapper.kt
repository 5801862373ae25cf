/*
 * Turns one row of the joined history query into an ActivityHistoryItem, choosing a strength or
 * cardio payload from the row's activity type. Columns are read through CursorHelper. Strength
 * rows decode reps and weights from byte blobs with BitFiddling. Cardio rows pair raw numbers with
 * the injected distance and velocity units and a formatted duration. The injected fields must be
 * set before fromCursor runs.
 */
package velrato.android.ui.activity.presentation.screen.activity.history.model

import android.database.Cursor

import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.unit.Distance
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.data.unit.Velocity
import velrato.android.common.data.unit.VelocityUnit
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.domain.util.BitFiddling

import java.util.concurrent.TimeUnit

import javax.inject.Inject

/**
 * Implements CursorMapper for ActivityHistoryItem, which is how ActivityHistoryRepository hands it
 * to mapToEntities for a whole result set.
 */
class ActivityHistoryItemMapper @Inject constructor() : velrato.android.common.data.Mapper(), Mapper.CursorMapper<ActivityHistoryItem> {

    /**
     * The same velocityUnit is attached to every cardio speed built below, and distanceUnit plays
     * the same role for distance.
     */
    @Inject lateinit var velocityUnit: VelocityUnit

    @Inject lateinit var distanceUnit: DistanceUnit

    @Inject lateinit var durationFormatter: DurationFormatter

    /**
     * Columns such as _id, activitytype, usesweights and hasdistance exist only because the
     * repository selects actinst.* plus those three definition columns, so both sides must change
     * together.
     */
    override fun fromCursor(cursor: Cursor): ActivityHistoryItem {
        return CursorHelper.run {
            ActivityHistoryItem(
                id = getLong(cursor, "_id"),
                timestamp = Timestamp.fromMillis(getLong(cursor, ActivityTable.Companion.timestampColumn)),
                personalNotes = getString(cursor, ActivityTable.Companion.personalNoteColumn),
                typeData = when (velrato.android.activity_core.domain.model.activitydefinition.Type.Companion.fromId(getInt(
                    cursor,
                    "activitytype"
                ))) {
                    // The when is an expression with no else, so STRENGTH and CARDIO must be the
                    // cases that cover every value fromId can return.
                    velrato.android.activity_core.domain.model.activitydefinition.Type.STRENGTH -> {
                        val setType = SetType.Companion.fromId(getInt(cursor, ActivityTable.Companion.setTypeColumn))
                        // Reps come from a blob decoded by BitFiddling, while seconds on the next
                        // line come straight from CursorHelper.getIntArray.
                        val repsInSets = BitFiddling.toIntArray(getBlob(cursor, ActivityTable.Companion.repsColumn))
                        val secondsInSets = getIntArray(cursor, ActivityTable.Companion.secondsInSetsColumn)
                        // without stored weights, every set gets a weight of zero
                        val weightsInSets = BitFiddling.toFloatArray(getBlob(cursor, ActivityTable.Companion.weightsColumn)).let {
                            // The zero array is as long as the longer of the reps and seconds
                            // arrays. For example, 4 reps entries and 0 seconds entries give four
                            // 0f weights, so the weights line up with whichever per-set array is
                            // filled.
                            when {
                                it.isNotEmpty() -> it
                                else -> FloatArray(Math.max(repsInSets.size, secondsInSets.size)) {
                                    0f
                                }
                            }
                        }
                        // The weights array is filled whether or not usesWeights is set;
                        // usesWeights comes from the definition row.
                        ActivityHistoryItem.StrengthTypeData(
                            setType = setType,
                            repsInSets = repsInSets,
                            secondsInSets = secondsInSets,
                            weightsInSets = weightsInSets,
                            usesWeights = getBoolean(
                                cursor,
                                "usesweights"
                            )
                        )
                    }
                    velrato.android.activity_core.domain.model.activitydefinition.Type.CARDIO -> {
                        // The duration column holds seconds and is read twice: once kept as a
                        // Duration and once formatted with the TECHNICAL format. hasDistance comes
                        // from the definition, and distance is read even when it is false.
                        ActivityHistoryItem.CardioTypeData(
                            duration = Duration(getLong(cursor, ActivityTable.Companion.durationColumn), TimeUnit.SECONDS),

                            technicalDurationFormat = durationFormatter.formatDuration(
                                Duration(getLong(cursor, ActivityTable.Companion.durationColumn), TimeUnit.SECONDS),
                                DurationFormatter.DurationFormat.TECHNICAL
                            ),

                            distance = Distance(
                                value = getFloat(cursor, ActivityTable.Companion.distanceColumn),
                                unit = distanceUnit
                            ),
                            hasDistance = getBoolean(cursor, "hasdistance"),

                            speed = Velocity(
                                value = getFloat(cursor, ActivityTable.Companion.speedColumn),
                                unit = velocityUnit
                            ),

                            kcal = getInt(cursor, ActivityTable.Companion.kcalColumn)
                        )
                    }
                }
            )
        }
    }
}
