package velrato.android.virtuagym.presentation.screen.coach.register.survey.presenter

import velrato.android.common.presentation.base.Presenter
import velrato.android.virtuagym.presentation.screen.coach.register.main.model.RegisterNewCoachBus
import velrato.android.virtuagym.presentation.screen.coach.register.survey.model.CoachSurveyAmountOfClientsOption
import velrato.android.virtuagym.presentation.screen.coach.register.survey.model.CoachSurveyGoalOption
import velrato.android.virtuagym.presentation.widget.outlinedimagebutton.SelectableOutlinedImageButton
import javax.inject.Inject

/**
 * This is the presenter of [RegisterCoachSurveyFragment].
 */
class RegisterCoachSurveyPresenter @Inject constructor() : Presenter() {

    @Inject
    lateinit var registerNewCoachBus: RegisterNewCoachBus

    // The current view of the presenter.
    lateinit var view: View

    // The selected amount of clients, as a variant of [CoachSurveyAmountOfClientsOption].
    var selectedAmountOfClients: CoachSurveyAmountOfClientsOption? = null

    // True when this coach has a physical training location.
    var hasPhysicalLocation: Boolean? = null

    // The [SelectableOutlinedImageButton]s accompanied by respective client size options.
    var optionButtons = mapOf<SelectableOutlinedImageButton, CoachSurveyAmountOfClientsOption>()

    // The selected goals.
    val selectedGoals: MutableSet<CoachSurveyGoalOption> = mutableSetOf()

    /**
     * Updates the enabled state of the register button.
     */
    fun updateRegisterButton() {
        // All three answers are required: a client amount, at least one goal, and a yes or no for
        // location. A null hasPhysicalLocation means unanswered, which is not the same as false.
        // Deselecting the last goal disables the button again.
        if (selectedAmountOfClients != null && selectedGoals.isNotEmpty() && hasPhysicalLocation != null) {
            view.enableRegisterButton()
        } else {
            view.disableRegisterButton()
        }
    }

    /**
     * Implemented by the fragment. It must be assigned to view before updateRegisterButton runs,
     * since reading the lateinit view earlier throws.
     */
    interface View {

        /**
         * Returns all client size buttons.
         */
        fun getClientSizeButtons(): List<SelectableOutlinedImageButton>

        /**
         * Returns the selected amount of clients as a [CoachSurveyAmountOfClientsOption] option.
         */
        fun getSelectedAmountOfClients(): CoachSurveyAmountOfClientsOption?

        /**
         * Returns all selected goals.
         */
        fun getSelectedGoals(): Set<CoachSurveyGoalOption>

        /**
         * Returns true when this coach has a physical training location, otherwise false.
         */
        fun getHasPhysicalLocation(): Boolean?

        /**
         * Sets the given [hasTrainingFacility] to the view.
         */
        fun setPhysicalLocation(hasTrainingFacility: Boolean)

        /**
         * Enables the register button.
         */
        fun enableRegisterButton()

        /**
         * Disables the register button.
         */
        fun disableRegisterButton()
    }
}
