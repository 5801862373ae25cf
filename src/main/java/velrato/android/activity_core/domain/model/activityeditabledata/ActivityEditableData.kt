/*
 * Holds an editable snapshot of an activity's values next to the activity itself, the flow config
 * that opened the editor and a slim view of its definition. The constructor fills every value from
 * the activity, and sets are copied one by one, so editing a set here leaves the activity's sets
 * unchanged until the values are written back. The done flag is the exception, because isDone
 * reads and writes the activity directly. copy() makes a further snapshot that shares the same
 * activity, flow config and definition info.
 */
package velrato.android.activity_core.domain.model.activityeditabledata

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.activity.set.StrengthSet
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.activity_core.domain.model.activitydefinition.Type
import velrato.android.common.data.unit.Distance
import velrato.android.common.data.unit.Energy
import velrato.android.common.data.unit.EnergyUnit
import velrato.android.common.data.unit.Velocity
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.model.difficulty.Difficulty
import java.io.Serializable
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The values of an activity that its screens edit, copied from the activity so that edits can be
 * dropped; ActivityEditableDataSaveInteractor writes them back.
 */
class ActivityEditableData private constructor(
    val flowConfig: ActivityFlowConfig,
    val activity: Activity,
    val definitionInfo: DefinitionInfo
) : Serializable {

    /**
     * Each StrengthSet is copied with its data-class copy, so neither the list nor its set objects
     * are those of the activity; the Weight inside a set is still the same object.
     */
    var sets: MutableList<StrengthSet> = activity.sets.map { it.copy() }.toMutableList()
    var setType: SetType = activity.setType
    var duration: Duration = activity.duration
    var distance: Distance = activity.distance
    var speed: Velocity = activity.speed
    /**
     * Calories start as the activity's kcal in kilocalories and are never null at first; the field
     * is nullable, so later code may clear it.
     */
    var calories: Energy? = Energy(activity.kcal, EnergyUnit.KCAL)
    var personalNote: String? = activity.personalNote
    var workoutNote: String? = activity.coachNote
    /** Rest after the exercise in seconds. */
    var rest: Int? = activity.restAfterExercise

    /**
     * Starts true only for strength definitions. copy() does not carry the flag over, so a copy
     * starts again from the definition's type.
     */
    val canProvideSetData = AtomicBoolean(definitionInfo.isStrength())

    /**
     * definition, activityDefinition and activityType all return the same DefinitionInfo, not an
     * ActivityDefinition.
     */
    val definition: DefinitionInfo get() = definitionInfo
    val activityDefinition: DefinitionInfo get() = definitionInfo
    val activityType: DefinitionInfo get() = definitionInfo
    val strengthSets: MutableList<StrengthSet> get() = sets
    val velocity: Velocity get() = speed
    val energy: Energy? get() = calories
    /**
     * Reads the edited setType, not the activity's, so it follows changes made in the editor.
     */
    val isSecondsBased: Boolean get() = setType == SetType.SECONDS

    /**
     * Unlike the other values, done is not snapshotted: setting isDone changes the wrapped
     * activity at once, and every copy sees it because copies wrap the same activity.
     */
    var isDone: Boolean
        get() = activity.done
        set(value) { activity.done = value }

    fun isTimeBased(): Boolean = isSecondsBased

    /** What the edit is for: an empty type is one activity of the user, "mass_assign" one for each of the flow's users. */
    val id: Id get() = Id(if (flowConfig.isMassAssignEnabled) "mass_assign" else "")

    /**
     * Id is a plain class without equals, so two Ids with the same type are not equal; id builds a
     * new one on each read.
     */
    class Id(val type: String) : Serializable

    fun isStrength(): Boolean = definitionInfo.isStrength()

    /** A copy with all edited values, for edits that may still be dropped. */
    fun copy(sets: MutableList<StrengthSet> = this.sets.map { it.copy() }.toMutableList()): ActivityEditableData =
        ActivityEditableData(flowConfig, activity, definitionInfo).also {
            // The constructor has already filled every value from the activity, and these
            // assignments overwrite them with this object's edited values. A sets list passed in
            // is used as given, while the default gives fresh set copies.
            it.sets = sets
            it.setType = setType
            it.duration = duration
            it.distance = distance
            it.speed = speed
            it.calories = calories
            it.personalNote = personalNote
            it.workoutNote = workoutNote
            it.rest = rest
        }

    /** What the editing screens need to know of the activity's definition. */
    class DefinitionInfo(
        val id: Long,
        val name: String,
        val type: Type,
        val difficulty: Difficulty,
        val isPro: Boolean,
        val usesWeights: Boolean,
        val hasDistance: Boolean,
        val thumbnailId: String?,
        val readonly: Boolean,
        val met: Float,
        val clubId: Long?
    ) : Serializable {

        /**
         * isDuration is true for cardio only and supportsTimeBasedSets for strength only; neither
         * of them looks at a set type.
         */
        val tracksDistance: Boolean get() = hasDistance
        val hasWeight: Boolean get() = usesWeights
        val isDuration: Boolean get() = isCardio()
        val supportsTimeBasedSets: Boolean get() = isStrength()

        fun isCardio(): Boolean = type == Type.CARDIO
        fun isStrength(): Boolean = type == Type.STRENGTH

        companion object {
            /**
             * thumbnailId comes from thumbnailImageId, so it is the thumbnail for the definition's
             * avatar type at the time of conversion; isPro comes from the pro flag.
             */
            @JvmStatic
            fun fromDefinition(definition: ActivityDefinition): DefinitionInfo = DefinitionInfo(
                definition.id, definition.name, definition.type, definition.difficulty, definition.pro,
                definition.usesWeights, definition.hasDistance, definition.thumbnailImageId, definition.readonly,
                definition.met, definition.clubId
            )
        }
    }

    companion object {
        /**
         * The public way to build one, since the constructor is private.
         */
        @JvmStatic
        fun create(flowConfig: ActivityFlowConfig, activity: Activity, definitionInfo: DefinitionInfo): ActivityEditableData =
            ActivityEditableData(flowConfig, activity, definitionInfo)
    }
}
