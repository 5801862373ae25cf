package velrato.android.virtuagym.presentation.screen.coach.register.survey.model

/**
 * The amount-of-clients answers of the coach survey, in the order of their buttons.
 *
 * @property technicalValue Lowercase technical value of the answer.
 */
enum class CoachSurveyAmountOfClientsOption(val technicalValue: String) {
    CLIENTS_0_TILL_3("0-3"),
    CLIENTS_4_TILL_10("4-10"),
    CLIENTS_11_TILL_20("11-20"),
    CLIENTS_MORE_THAN_20("20+")
}
