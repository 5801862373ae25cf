package velrato.android.common.domain.model.userprofile

/** A user's public profile with their totals. */
open class UserProfile(
    var id: Int = 0,
    var userId: Int = id,
    var name: String = "",
    var avatar: String = "",
    var imageUrl: String = "",
    var isPrivate: Boolean = false,
    var stat1: String? = null,
    var stat2: String? = null,
    var stat3: String? = null,
    var stat4: String? = null,
    var caloriesBurned: Long? = null,
    var minutesOfExercise: Long? = null,
    var distanceKm: Long? = null,
    var fitnessPoints: Long? = null
)
