package velrato.android.activity_core.domain.model.plandefinition

import velrato.android.virtuagym.pro.nextlevelme.R

/** Who may see a workout (the plan's privacy_setting). */
enum class Privacy(val technicalValue: Int, val nameResId: Int) {
    ONLY_ME(0, R.string.privacy_only_me_activity),
    EMPLOYEES_IN_CLUB(3, R.string.privacy_employees_in_club_activity),
    EVERYONE_IN_CLUB(6, R.string.privacy_everyone_in_club_activity),
    EVERYONE(9, R.string.privacy_everyone_activity);

    companion object {
        /** The choices offered in the workout editor, in spinner order. */
        @JvmField
        val WORKOUT: List<Privacy> = values().toList()

        @JvmStatic
        fun fromValue(value: Int?): Privacy = values().firstOrNull { it.technicalValue == value } ?: ONLY_ME
    }
}
