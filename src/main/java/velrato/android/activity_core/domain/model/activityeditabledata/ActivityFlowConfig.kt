/*
 * Holds the options an activity screen flow was started with. The private constructor reads every
 * field once from a Builder, so changing the builder afterwards does not reach a config that is
 * already built. Builder exposes public mutable fields with defaults, and three of them also have
 * chaining setters. Only plannedDate and userWeights can be changed after building.
 */
package velrato.android.activity_core.domain.model.activityeditabledata

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.model.user.UserWeight
import java.io.Serializable

/**
 * How an activity screen was opened: for which day and users, from where, and what may be edited.
 * Built with Builder and passed between screens in intents.
 */
class ActivityFlowConfig private constructor(builder: Builder) : Serializable {

    val day: Timestamp? = builder.day
    /**
     * plannedDate starts as the builder's day rather than from a value of its own, and it may
     * drift from day later since only it is var.
     */
    var plannedDate: Timestamp? = builder.day
    var userWeights: List<UserWeight> = builder.userWeights
    val isReadOnly: Boolean = builder.isReadOnly
    val readOnlyMessageResId: Int = builder.readOnlyMessageResId
    val isInFlow: Boolean = builder.isInFlow
    val flowIndex: Int = builder.flowIndex
    val isPrefillFlow: Boolean = builder.isPrefillFlow
    val hasFixedSets: Boolean = builder.hasFixedSets
    val editMode: Int = builder.editMode
    val videoId: String? = builder.videoId
    val usesActivityNote: Boolean = builder.usesActivityNote
    val usesPlanNote: Boolean = builder.usesPlanNote
    val isPersonalNoteEditable: Boolean = builder.isPersonalNoteEditable
    val isWorkoutNoteEditable: Boolean = builder.isWorkoutNoteEditable
    val isMassAssignEnabled: Boolean = builder.isMassAssignEnabled
    val isPlanningEnabled: Boolean = builder.isPlanningEnabled
    val fromTrainingDetails: Boolean = builder.fromTrainingDetails
    val fromCoachClient: Boolean = builder.fromCoachClient
    val fromNavigationFab: Boolean = builder.fromNavigationFab
    val skipOverview: Boolean = builder.skipOverview

    /** A read-only flow has nothing to save. */
    val isSaveButtonVisible: Boolean get() = !isReadOnly

    class Builder {
        @JvmField var day: Timestamp? = null
        var userWeights: List<UserWeight> = emptyList()
        var isReadOnly = false
        var readOnlyMessageResId = 0
        var isInFlow = false
        var flowIndex = 0
        var isPrefillFlow = false
        var hasFixedSets = false
        var editMode = 0
        var videoId: String? = null
        /**
         * By default the activity note is used and the personal note is editable; the plan note,
         * workout-note editing, mass assign and planning stay off unless set.
         */
        var usesActivityNote = true
        var usesPlanNote = false
        var isPersonalNoteEditable = true
        var isWorkoutNoteEditable = false
        var isMassAssignEnabled = false
        var isPlanningEnabled = false
        var fromTrainingDetails = false
        var fromCoachClient = false
        var fromNavigationFab = false
        var skipOverview = false

        fun setDay(day: Timestamp?): Builder {
            this.day = day
            return this
        }


        fun enableMassAssign(enabled: Boolean): Builder {
            isMassAssignEnabled = enabled
            return this
        }

        fun enablePlanning(enabled: Boolean): Builder {
            isPlanningEnabled = enabled
            return this
        }

        /**
         * Each call builds a new config from the builder's current values, so one builder can be
         * changed and built again.
         */
        fun build(): ActivityFlowConfig = ActivityFlowConfig(this)
    }
}
