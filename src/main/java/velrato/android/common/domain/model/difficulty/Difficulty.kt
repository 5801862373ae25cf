package velrato.android.common.domain.model.difficulty

import velrato.android.virtuagym.pro.nextlevelme.R

/** How hard an exercise, workout or class is; id is the value the API and the database use. */
enum class Difficulty(val id: Int, val titleResId: Int) {
    NONE(0, R.string.difficulty_none),
    BEGINNER(1, R.string.difficulty_beginner),
    INTERMEDIATE(2, R.string.difficulty_intermediate),
    ADVANCED(3, R.string.difficulty_advanced);

    companion object {
        /** The difficulty with this id; unknown ids give [NONE]. */
        @JvmStatic
        fun fromId(id: Int?): Difficulty = values().firstOrNull { it.id == id } ?: NONE
    }
}
