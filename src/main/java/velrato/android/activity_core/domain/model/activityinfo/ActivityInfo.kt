package velrato.android.activity_core.domain.model.activityinfo

import velrato.android.activity_core.domain.model.activity.ActivityDurationCalculator
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import java.io.Serializable

/**
 * An activity together with its definition. The activity is null when only the definition is
 * shown (e.g. an exercise from the library that was not added yet).
 */
class ActivityInfo(
    var activity: Activity?,
    var activityDefinition: ActivityDefinition
) : Serializable {

    /** Position of the video the player reached, in milliseconds. */
    var position: Int = 0
    var videoDurationMillis: Int = 0

    /** Sound of this item in the player; nothing mutes a single item, so it speaks as set. */
    val audioSettings = AudioSettings()

    var videoDuration: Int
        get() = videoDurationMillis
        set(value) { videoDurationMillis = value }

    val definition: ActivityDefinition? get() = activityDefinition

    val activityType: ActivityDefinition get() = activityDefinition

    val isDurationBased: Boolean
        get() = activityDefinition.isCardio() || (activity?.setType ?: activityDefinition.setType) == SetType.SECONDS

    val externalActivityOrigin get() = activity?.externalOrigin

    fun isCompleted(): Boolean = activity?.done == true

    /** How long one repetition takes in the player. */
    val repDurationInMillis: Long get() = ActivityDurationCalculator.SECONDS_PER_REP * 1000L

    /** After a rest the next item plays by itself when it is time based. */
    fun shouldAutoPlayAfterRest(): Boolean = isDurationBased

    /** Rest after the set at index: from the activity's sets, else the definition's defaults. */
    fun getRestPeriod(index: Int): Int =
        activity?.sets?.getOrNull(index)?.restPeriod ?: activityDefinition.getRestPeriod(index)

    /** Rest after the whole activity: the activity's own, else the definition's default. */
    fun getRestAfterActivity(): Int = activity?.restAfterExercise ?: activityDefinition.restAfterExercise

    class AudioSettings(private val muted: Boolean = false) : Serializable {
        fun isMuted(): Boolean = muted
    }
}
