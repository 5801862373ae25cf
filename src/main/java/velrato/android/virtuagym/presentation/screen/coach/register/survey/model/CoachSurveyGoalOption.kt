package velrato.android.virtuagym.presentation.screen.coach.register.survey.model

import velrato.android.virtuagym.pro.nextlevelme.R

/**
 * Represents a goal option in the goal step of [RegisterCoachSurveyFragment].
 *
 * @property nameId String resource of the goal name.
 * @property technicalValue Lowercase technical value of the goal.
 */
enum class CoachSurveyGoalOption(val nameId: Int, val technicalValue: String) {
    /**
     * Each technicalValue is the lowercase constant name. NUTRITION_COACHING keeps
     * "nutrition_coaching" even though its name resource is nutrition_coaching_v2.
     */
    EXERCISE_COACHING(R.string.exercise_coaching, "exercise_coaching"),
    NUTRITION_COACHING(R.string.nutrition_coaching_v2, "nutrition_coaching"),
    PROGRESS_TRACKING(R.string.progress_tracking, "progress_tracking"),
    CLIENT_COMMUNICATION(R.string.client_communication, "client_communication"),
    SCHEDULING(R.string.scheduling, "scheduling"),
    PAYMENTS(R.string.payments, "payments")
}
