/*
 * Lists the privacy settings a user can adjust and binds each one to the string resources for its
 * title and its longer explanation.
 */
package velrato.android.virtuagym.presentation.screen.settings.privacy.model

import velrato.android.virtuagym.pro.nextlevelme.R

/**
 * Both constructor values are Android string resource IDs from R, not text, so they must be
 * resolved through resources before display. values() returns the entries in the declaration order
 * below.
 */
enum class UserPrivacySettingsOption(val nameResId: Int, val explanationResId: Int) {
    VISIBLE_NAME(R.string.privacy_visible_name_title, R.string.privacy_visible_name_explanation),
    FIT_PROFILE(R.string.privacy_fit_profile_title, R.string.privacy_fit_profile_explanation),
    PROFILE_POST_AND_FOLLOW(R.string.privacy_profile_post_and_follow_title, R.string.privacy_profile_post_and_follow_explanation),
    PROGRESS_PICTURES(R.string.privacy_progress_pictures_title, R.string.privacy_progress_pictures_explanation),
    NUTRITION_UPDATES_AWARDS(R.string.privacy_nutrition_updates_title, R.string.privacy_nutrition_updates_explanation),
    PROGRESS_CHALLENGES(R.string.privacy_progress_and_challenges_title, R.string.privacy_progress_and_challenges_explanation),
    FOLLOWERS_AND_FOLLOWING(R.string.privacy_followers_title, R.string.privacy_followers_explanation),
    ACTIVITY_UPDATES(R.string.privacy_activity_updates_title, R.string.privacy_activity_updates_explanation),
    LEADERBOARD(R.string.privacy_leaderboard_title, R.string.privacy_leaderboard_explanation)
}
