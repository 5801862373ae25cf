/*
 * Lists the skills a coach profile can hold. Each skill pairs a string resource, shown to the
 * user, with the key the API uses.
 */
package velrato.android.coaching.domain.model.coachprofile

import velrato.android.virtuagym.pro.nextlevelme.R

enum class CoachSkill(val nameResId: Int, val key: String) {
    STRENGTH(R.string.coach_skill_strength, "strength"),
    CARDIO(R.string.coach_skill_cardio, "cardio"),
    WEIGHT_LOSS(R.string.coach_skill_weight_loss, "weight_loss"),
    NUTRITION(R.string.coach_skill_nutrition, "nutrition"),
    FLEXIBILITY(R.string.coach_skill_flexibility, "flexibility"),
    /**
     * key is the value CoachProfileMapper puts in the skills list, so renaming one changes the
     * request body.
     */
    REHABILITATION(R.string.coach_skill_rehabilitation, "rehabilitation");
}
