package velrato.android.activity_core.domain.model.activityinstruction

import java.io.Serializable

/** One step of the instructions of an activity definition. */
data class ActivityInstruction(val text: String) : Serializable
