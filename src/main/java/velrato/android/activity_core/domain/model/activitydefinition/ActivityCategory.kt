/*
 * Lists the activity categories, each with a string id used in JSON and the database, a string
 * resource for its display name, and an order value; fromId maps a stored id back to its category.
 */
package velrato.android.activity_core.domain.model.activitydefinition

import velrato.android.virtuagym.pro.nextlevelme.R

enum class ActivityCategory(val id: String, val nameResId: Int, val order: Int) {
    CORE("core", R.string.activity_category_core, 0),
    MIND_BODY("mind_body", R.string.activity_category_mind_body, 1),
    YOGA("yoga", R.string.activity_category_yoga, 2),
    CARDIO("cardio", R.string.activity_category_cardio, 3),
    STRENGTH("strength", R.string.activity_category_strength, 4),
    HIIT("hiit", R.string.activity_category_hiit, 5),
    TARGET_ZONE("target_zone", R.string.activity_category_target_zone, 6),
    CYCLING("cycling", R.string.activity_category_cycling, 7),
    MARTIAL_ARTS("martial_arts", R.string.activity_category_martial_arts, 8),
    DANCE("dance", R.string.activity_category_dance, 9),
    STRETCHING("stretching", R.string.activity_category_stretching, 10),
    MOBILITY("mobility", R.string.activity_category_mobility, 11),
    OTHER("other", R.string.activity_category_other, 12);

    companion object {

        /**
         * Returns null instead of throwing for a null or unknown id, so a definition with a
         * missing or unrecognised category still loads with a null category; for example "yoga"
         * gives YOGA and "pilates" gives null.
         */
        fun fromId(id: String?): ActivityCategory? {
            for (category in ActivityCategory.values()) {
                if (category.id == id) {
                    return category
                }
            }
            return null
        }
    }
}
