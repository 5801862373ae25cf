/*
 * Holds the fields of one workout entry inside a social update as mutable properties, each tied to
 * its JSON key by @JsonField. Numbers default to 0 and repCountString to "", so values that are
 * absent or null in the JSON leave those defaults in place. The nullable strings stay null unless
 * they are present.
 */
package velrato.android.common.domain.api.socialupdate.jsonmodel

import com.bluelinelabs.logansquare.annotation.JsonField
import com.bluelinelabs.logansquare.annotation.JsonObject

/** One exercise of a workout shown in a social update. */
@JsonObject
class ActivityPreview {
    @JsonField(name = ["act_def_id"])
    var activityDefinitionId: Int = 0

    @JsonField(name = ["thumbnail"])
    var activityDefinitionThumbnail: String? = null

    @JsonField(name = ["thumbnail_female"])
    var activityDefinitionFemaleThumbnail: String? = null

    @JsonField(name = ["name"])
    var activityName: String? = null

    @JsonField(name = ["type"])
    var activityType: String? = null

    /** Comma separated reps per set, e.g. "10,10,8". */
    @JsonField(name = ["reps"])
    var repCountString: String = ""

    @JsonField(name = ["duration"])
    var activityDuration: Int = 0

    @JsonField(name = ["steps"])
    var activitySteps: Int = 0
}
