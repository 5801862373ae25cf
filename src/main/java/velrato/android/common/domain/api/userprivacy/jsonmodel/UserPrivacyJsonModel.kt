/*
 * Converts privacy settings between this holder and org.json: toJson writes the nine fields under
 * snake_case keys, and fromJson reads the same keys into a new instance. Every field is a non-null
 * String that starts empty, so a JSON null comes back as an empty string after a round trip.
 */
package velrato.android.common.domain.api.userprivacy.jsonmodel

import org.json.JSONObject
import velrato.android.common.data.api.jsonModel.JsonModel

/**
 * Who may see what of the user; each value is a technical value such as "nobody",
 * "people_i_follow" or "full_name".
 */
class UserPrivacyJsonModel : JsonModel {
    var visibleName: String = ""
    var postAndFollow: String = ""
    var followers: String = ""
    var activities: String = ""
    var fitProfile: String = ""
    var progressPicture: String = ""
    var nutritionUpdatesAwards: String = ""
    var achievementsChallenges: String = ""
    var leaderboard: String = ""

    fun toJson(): JSONObject = JSONObject().apply {
        put("visible_name", visibleName)
        put("post_and_follow", postAndFollow)
        put("followers", followers)
        put("activities", activities)
        put("fit_profile", fitProfile)
        put("progress_picture", progressPicture)
        put("nutrition_updates_awards", nutritionUpdatesAwards)
        put("achievements_challenges", achievementsChallenges)
        put("leaderboard", leaderboard)
    }

    companion object {
        /** Reads the keys [toJson] writes; missing keys stay empty. */
        @JvmStatic
        fun fromJson(json: JSONObject?): UserPrivacyJsonModel = UserPrivacyJsonModel().apply {
            // A null object gives an instance with every field empty instead of failing.
            if (json == null) return@apply
            // isNull is true for a missing key as well as for a JSON null, so both give an empty
            // string; a number or boolean value comes back as its text through optString.
            fun text(key: String): String = if (json.isNull(key)) "" else json.optString(key)
            visibleName = text("visible_name")
            postAndFollow = text("post_and_follow")
            followers = text("followers")
            activities = text("activities")
            fitProfile = text("fit_profile")
            progressPicture = text("progress_picture")
            nutritionUpdatesAwards = text("nutrition_updates_awards")
            achievementsChallenges = text("achievements_challenges")
            leaderboard = text("leaderboard")
        }
    }
}
