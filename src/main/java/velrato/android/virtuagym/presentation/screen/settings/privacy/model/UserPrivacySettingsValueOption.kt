/*
 * Maps the textual values of privacy choices to enum entries, and each entry carries a string
 * resource for its display name.
 */
package velrato.android.virtuagym.presentation.screen.settings.privacy.model

import velrato.android.virtuagym.pro.nextlevelme.R

enum class UserPrivacySettingsValueOption(val technicalValue: String, val nameResId: Int) {
    DISPLAY_NAME_ONLY("display_name_only", R.string.display_name),
    FIRST_NAME_ONLY("first_name_only", R.string.first_name_only),
    FULL_NAME("full_name", R.string.full_name),
    NOBODY("nobody", R.string.nobody),
    PEOPLE_I_FOLLOW("people_i_follow", R.string.people_i_follow),
    FOLLOWERS_OF_FOLLOWERS("followers_of_followers", R.string.followers_of_followers),
    EMPLOYEES_OF_MY_CLUB("employees_of_my_club", R.string.employees_of_my_club),
    EVERYONE_OF_MY_CLUB("everyone_of_my_club", R.string.everyone_of_my_club),
    EVERYBODY("everybody", R.string.everybody),
    VISIBLE("visible", R.string.visible_for_everyone),
    VISIBLE_FOR_CLUB("visible_for_club", R.string.visible_for_club),
    NOT_VISIBLE("not_visible", R.string.not_visible);

    companion object {
        /**
         * Does an exact, case-sensitive match against every entry's technicalValue, and because
         * all values are distinct at most one entry matches. An unknown string such as "public"
         * yields null. The string "everybody" matches EVERYBODY but comes back as
         * EVERYONE_OF_MY_CLUB, so this lookup never returns EVERYBODY.
         */
        fun findByTechnicalValue(technicalValue: String): UserPrivacySettingsValueOption? {
            return values().find { it.technicalValue == technicalValue }?.run {
                // EVERYBODY is handled as EVERYONE_OF_MY_CLUB
                if (this == EVERYBODY) {
                    EVERYONE_OF_MY_CLUB
                } else {
                    this
                }
            }
        }
    }
}
