package velrato.android.ui.activity.presentation.screen.activity.history.model

import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.common.data.unit.Distance
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.data.unit.Velocity
import velrato.android.common.domain.conversion.Duration
import java.text.SimpleDateFormat
import java.util.Locale

/** One earlier activity of a definition, as the history screens show it. */
class ActivityHistoryItem(
    val id: Long,
    val timestamp: Timestamp,
    val personalNotes: String?,
    val typeData: TypeData
) {

    val date: Timestamp get() = timestamp
    val note: String? get() = personalNotes

    /** The day of the activity; unique per item, so the graph uses it as the stable id. */
    val calendar: Long get() = timestamp.getMillis()

    val dayLabel: Lazy<String> = lazy { SimpleDateFormat("d", Locale.getDefault()).format(java.util.Date(timestamp.getMillis())) }
    val monthLabel: Lazy<String> = lazy { SimpleDateFormat("MMM", Locale.getDefault()).format(java.util.Date(timestamp.getMillis())) }

    sealed class TypeData

    class StrengthTypeData(
        val setType: SetType,
        val repsInSets: IntArray,
        val secondsInSets: IntArray,
        val weightsInSets: FloatArray,
        val usesWeights: Boolean
    ) : TypeData() {
        val reps: IntArray get() = repsInSets
        val seconds: IntArray get() = secondsInSets
        val weights: FloatArray get() = weightsInSets
        val showWeight: Boolean get() = usesWeights
    }

    class CardioTypeData(
        val duration: Duration,
        val technicalDurationFormat: String,
        val distance: Distance,
        val hasDistance: Boolean,
        val speed: Velocity,
        val kcal: Int
    ) : TypeData() {
        val formattedDuration: String get() = technicalDurationFormat
        val calories: Int get() = kcal
    }
}
