/*
 * Shows the basic info step of coach registration: first name, last name, business name, phone and
 * a gender toggle. onViewCreated injects the presenter, caps field lengths, wires the two gender
 * icons to set presenter.gender and cross-fade, and wires the next button. That button reads each
 * field back through presenter.view and checks minimum lengths with the presenter. It marks every
 * failing field, and emits on RegisterNewCoachBus.sRequestNextStep only when all four checks pass.
 */
package velrato.android.virtuagym.presentation.screen.coach.welcome.registercoach.basicInfo.view

import velrato.android.virtuagym.presentation.screen.coach.register.main.model.RegisterNewCoachBus
import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import velrato.android.common.extensions.inflate
import velrato.android.common.extensions.addNavigationBarPadding
import velrato.android.common.extensions.clearErrorOnEdit
import velrato.android.common.data.Gender
import velrato.android.common.presentation.widget.edittext.CustomInputFilter
import velrato.android.common.presentation.widget.edittext.InputFilterType
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.coach.welcome.registercoach.basicInfo.presenter.RegisterCoachBasicInfoPresenter
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.android.synthetic.main.fragment_register_coach_basic_info.*
import javax.inject.Inject

class RegisterCoachBasicInfoFragment : Fragment(), RegisterCoachBasicInfoPresenter.View {

    @Inject
    lateinit var presenter: RegisterCoachBasicInfoPresenter

    override fun showFirstNameError(minRequiredLength: Int) {
        first_name.error = resources.getString(R.string.validate_minimum_required, minRequiredLength)
    }

    override fun getFirstName(): String {
        return first_name.text.toString()
    }

    override fun showLastNameError(minRequiredLength: Int) {
        last_name.error = resources.getString(R.string.validate_minimum_required, minRequiredLength)
    }

    override fun getLastName(): String {
        return last_name.text.toString()
    }

    override fun getBusinessName(): String {
        return business_name.text.toString()
    }

    override fun showBusinessNameError(minRequiredLength: Int) {
        business_name.error = resources.getString(R.string.validate_minimum_required, minRequiredLength)
    }

    override fun getPhone(): String {
        return phone.text.toString()
    }

    override fun showPhoneError() {
        phone.error = resources.getString(R.string.valid_phone_for_clients_required)
    }

    /**
     * Gender is read from the presenter rather than from the widgets, so it stays MALE until the
     * female icon is tapped.
     */
    override fun getGender(): Gender {
        return presenter.gender
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With a null container the safe call returns null, so the fragment gets no view and
        // onViewCreated is not called.
        return container?.inflate(R.layout.fragment_register_coach_basic_info)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Injection happens here, so the lateinit presenter must not be touched before this line;
        // doing so throws.
        Injector.getFragmentComponent(this).injectRegisterCoachBasicInfoFragment(this)

        scroll_view.addNavigationBarPadding()

        // Length filters cap typing at 25, 35 and 50 characters. The minimums are checked
        // separately on the next button, and phone gets no filter here.
        first_name.filters = arrayOf(CustomInputFilter(InputFilterType.BUSINESS_CLIENT_NAME), InputFilter.LengthFilter(25))
        last_name.filters = arrayOf(CustomInputFilter(InputFilterType.BUSINESS_CLIENT_NAME), InputFilter.LengthFilter(35))
        business_name.filters = arrayOf(CustomInputFilter(InputFilterType.BUSINESS), InputFilter.LengthFilter(50))

        first_name.clearErrorOnEdit()
        last_name.clearErrorOnEdit()
        business_name.clearErrorOnEdit()
        phone.clearErrorOnEdit()

        // The listeners sit on the active icons, which fade to 0.5 rather than hide, so both stay
        // tappable. Tapping the chosen one again just animates to the alpha it already has.
        male_icon_active.setOnClickListener {
            presenter.gender = Gender.MALE
            fadeIn(male_icon_active)
            fadeIn(male_text_active)
            fadeOut(female_icon_active)
            fadeOut(female_text_active)
        }

        female_icon_active.setOnClickListener {
            presenter.gender = Gender.FEMALE
            fadeOut(male_icon_active)
            fadeOut(male_text_active)
            fadeIn(female_icon_active)
            fadeIn(female_text_active)
        }

        next_button.setOnClickListener {
            var isCorrect = true

            // Each field is validated once; the results decide which errors are shown
            val hasValidFirstName = presenter.hasMinimumLength(presenter.view.getFirstName(), 2)
            val hasValidLastName = presenter.hasMinimumLength(presenter.view.getLastName(), 2)
            val hasValidBusinessName = presenter.hasMinimumLength(presenter.view.getBusinessName(), 1)
            // Only length is checked: a phone of "12345" (5 characters) fails, and "1234567"
            // passes whatever its characters are.
            val hasValidPhone = presenter.hasMinimumLength(presenter.view.getPhone(), 7)

            if (
                !hasValidFirstName
                || !hasValidLastName
                || !hasValidBusinessName
                || !hasValidPhone
            ) {
                isCorrect = false

                // Each failing field gets its own error, so a user with two bad fields sees both
                // at once.
                if (!hasValidFirstName) {
                    presenter.view.showFirstNameError(2)
                }
                if (!hasValidLastName) {
                    presenter.view.showLastNameError(2)
                }
                if (!hasValidBusinessName) {
                    presenter.view.showBusinessNameError(1)
                }
                if (!hasValidPhone) {
                    presenter.view.showPhoneError()
                }
            }
            if (isCorrect)
                // Reached only when all four checks pass; null is the emitted item, so the
                // emission itself is the request to advance.
                RegisterNewCoachBus.sRequestNextStep.onNext(null)
        }

        // Set last. The next button reads fields through presenter.view, which works because a
        // click can only come after this method returns.
        presenter.view = this
    }

    /**
     * The animation runs for 200 ms. Visibility is never changed, so the view stays laid out and
     * touchable; the unselected option stays faded, not gone, so a user sees what to tap.
     */
    fun fadeIn(element: View) {
        element.animate().alpha(1F).duration = 200
    }

    /**
     * Mirrors fadeIn but stops at half opacity, marking the unselected option.
     */
    fun fadeOut(element: View) {
        element.animate().alpha(0.5F).duration = 200
    }

    companion object
}
