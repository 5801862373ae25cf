package velrato.android.common.domain.api.userprivacy.jsonmodel

import com.google.gson.annotations.SerializedName

/**
 * The user's privacy settings as the API sends and takes them: one technical value per setting.
 */
class UserPrivacyJsonModel(
    @SerializedName("visible_name") var visibleName: String = "",
    @SerializedName("fit_profile") var fitProfile: String = "",
    @SerializedName("post_and_follow") var postAndFollow: String = "",
    @SerializedName("progress_picture") var progressPicture: String = "",
    @SerializedName("nutrition_updates_awards") var nutritionUpdatesAwards: String = "",
    @SerializedName("achievements_challenges") var achievementsChallenges: String = "",
    @SerializedName("followers") var followers: String = "",
    @SerializedName("activities") var activities: String = "",
    @SerializedName("leaderboard") var leaderboard: String = ""
)
