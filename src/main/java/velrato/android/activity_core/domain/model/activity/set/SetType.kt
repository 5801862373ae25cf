/*
 * Names the two kinds of set, counted reps or timed seconds, each with a numeric id used for
 * storage and a unit suffix; fromId throws for any other id.
 */
package velrato.android.activity_core.domain.model.activity.set

enum class SetType(val id: Int,  val unit: String) {
    REPS(0, "x"),
    SECONDS(1, "s");

    companion object {

        fun fromId(id: Int): SetType {
            for (setType in SetType.values()) {
                if (setType.id == id) {
                    return setType
                }
            }
            throw IllegalArgumentException("Unknown set type for id : $id")
        }
    }
}
