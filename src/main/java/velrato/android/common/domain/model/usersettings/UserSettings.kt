/*
 * Holds a number for each setting option in a map keyed by the option enum. The default
 * LinkedHashMap keeps options in the order they were put, which is the order toJson and the prefs
 * save walk them.
 */
package velrato.android.common.domain.model.usersettings

/** The user's account settings that the API keeps, e.g. which notifications to push (1 on, 0 off). */
class UserSettings(val options: MutableMap<UserSettingsOption, Int> = LinkedHashMap()) {

    /**
     * Null means the option has no value, which differs from 0 (off).
     */
    fun getSettingOption(option: UserSettingsOption): Int? = options[option]

    /**
     * key is the name that UserSettingsMapper uses in the JSON and that
     * UserSettingsPrefsDataMapper appends to its prefix.
     */
    enum class UserSettingsOption(val key: String) {
        PUSH_SCHEDULE_EVENT_BOOKING("push_schedule_event_booking"),
        PUSH_SOCIAL_ACHIEVEMENT("push_social_achievement"),
        PUSH_SOCIAL_COMMENT_AFTER_BLOG("push_social_comment_after_blog"),
        PUSH_SOCIAL_COMMENT_AFTER_BLOG_COMMENT("push_social_comment_after_blog_comment"),
        PUSH_SOCIAL_COMMENT_AFTER_GROUP_COMMENT("push_social_comment_after_group_comment"),
        PUSH_SOCIAL_COMMENT_AFTER_GROUP_MSG("push_social_comment_after_group_msg"),
        PUSH_SOCIAL_LIKES("push_social_likes"),
        PUSH_SOCIAL_NEW_FOLLOWER("push_social_new_follower"),
        PUSH_SOCIAL_NEW_GROUP_MSG("push_social_new_group_msg"),
        PUSH_SOCIAL_PRIVATE_MESSAGE("push_social_private_message"),
        PUSH_SOCIAL_PROFILE_REACTION("push_social_profile_reaction")
    }
}
