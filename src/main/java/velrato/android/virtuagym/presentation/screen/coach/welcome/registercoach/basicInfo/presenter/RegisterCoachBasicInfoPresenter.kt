/*
 * Holds the state for the coach basic info step: the chosen gender and the view the fragment
 * assigns. It also provides a length check that the fragment runs on each field.
 */
package velrato.android.virtuagym.presentation.screen.coach.welcome.registercoach.basicInfo.presenter

import velrato.android.common.data.Gender
import velrato.android.common.presentation.base.Presenter
import velrato.android.virtuagym.presentation.screen.coach.register.main.model.RegisterNewCoachBus
import javax.inject.Inject

class RegisterCoachBasicInfoPresenter @Inject constructor() : Presenter() {

    interface View {

        fun showFirstNameError(minRequiredLength: Int)

        fun getFirstName(): String

        fun showLastNameError(minRequiredLength: Int)

        fun getLastName(): String

        fun getBusinessName(): String

        fun showBusinessNameError(minRequiredLength: Int)

        fun getPhone(): String

        fun showPhoneError()

        fun getGender(): Gender
    }

    /**
     * Defaults to MALE; the fragment's gender icons overwrite it.
     */
    var gender: Gender = Gender.MALE

    lateinit var view: View

    @Inject
    lateinit var registerNewCoachBus: RegisterNewCoachBus

    fun hasMinimumLength(input: String, minimumLength: Int): Boolean {
        // Counts characters only: "Al" with minimum 2 passes, and "A" fails.
        return input.length >= minimumLength
    }

    companion object
}
