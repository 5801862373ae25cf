/*
 * Runs the coach survey step: it binds each client-size, physical-location and goal button to
 * presenter state, and implements the presenter's View so the presenter can switch the register
 * button on or off. Every button listener writes its choice into the presenter and then calls
 * updateRegisterButton, which enables registering only once a client size, a location answer and
 * at least one goal exist. Injection and the presenter.view assignment in onViewCreated must both
 * happen before any listener fires, because the presenter calls methods on its lateinit view.
 * Pressing register pushes a null into the shared account-creation stream.
 */
package velrato.android.virtuagym.presentation.screen.coach.register.survey.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import velrato.android.common.extensions.getNavigationBarHeight
import velrato.android.common.extensions.enableView
import velrato.android.common.extensions.inflate
import velrato.android.common.extensions.disableView
import velrato.android.common.presentation.widget.button.BrandAwareRoundedButton
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.coach.register.main.model.RegisterNewCoachBus
import velrato.android.virtuagym.presentation.screen.coach.register.survey.model.CoachSurveyAmountOfClientsOption
import velrato.android.virtuagym.presentation.screen.coach.register.survey.model.CoachSurveyGoalOption
import velrato.android.virtuagym.presentation.screen.coach.register.survey.presenter.RegisterCoachSurveyPresenter
import velrato.android.virtuagym.presentation.widget.outlinedimagebutton.SelectableOutlinedImageButton
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

/**
 * Represents the coach survey screen during the coach registration process.
 */
class RegisterCoachSurveyFragment : Fragment(), RegisterCoachSurveyPresenter.View {

    companion object

    @Inject
    lateinit var presenter: RegisterCoachSurveyPresenter


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // When container is null the safe call returns null, so no view is created and
        // onViewCreated does not run.
        return container?.inflate(R.layout.fragment_register_coach_survey)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Populates presenter, so it must come before every presenter access below, including the
        // run block that connects the presenter to this view.
        Injector.getFragmentComponent(this).injectRegisterCoachSurveyFragment(this)

        context?.let { context ->
            val scrollView = view.findViewById<NestedScrollView>(R.id.scroll_view)
            // Adds the navigation bar height as bottom padding so the last items can scroll clear
            // of the bar; this step is skipped when the fragment has no context.
            scrollView.setPadding(
                scrollView.paddingLeft,
                scrollView.paddingTop,
                scrollView.paddingRight,
                context.getNavigationBarHeight()
            )
        }

        bindAmountOfClientsButton(view.findViewById(R.id.client_size_0_till_3_button), CoachSurveyAmountOfClientsOption.CLIENTS_0_TILL_3)
        bindAmountOfClientsButton(view.findViewById(R.id.client_size_4_till_10_button), CoachSurveyAmountOfClientsOption.CLIENTS_4_TILL_10)
        bindAmountOfClientsButton(view.findViewById(R.id.client_size_11_till_20_button), CoachSurveyAmountOfClientsOption.CLIENTS_11_TILL_20)
        bindAmountOfClientsButton(view.findViewById(R.id.client_size_20_or_more_button), CoachSurveyAmountOfClientsOption.CLIENTS_MORE_THAN_20)

        // The enabled flag is not read: any check change on this button records true, then
        // setPhysicalLocation checks yes and unchecks no, so only one answer stays shown.
        view.findViewById<SelectableOutlinedImageButton>(R.id.physical_location_yes_button).setOnCheckedChangeListener(object : SelectableOutlinedImageButton.OnCheckChangedListener {
            override fun onCheckChanged(enabled: Boolean) {
                presenter.run {
                    hasPhysicalLocation = true
                    presenter.view.setPhysicalLocation(true)
                    updateRegisterButton()
                }
            }
        })

        // Mirror of the yes button: any change records false and leaves only the no button
        // checked.
        view.findViewById<SelectableOutlinedImageButton>(R.id.physical_location_no_button).setOnCheckedChangeListener(object : SelectableOutlinedImageButton.OnCheckChangedListener {
            override fun onCheckChanged(enabled: Boolean) {
                presenter.run {
                    hasPhysicalLocation = false
                    presenter.view.setPhysicalLocation(false)
                    updateRegisterButton()
                }
            }
        })

        bindGoalButton(view.findViewById(R.id.exercise_coaching_button), CoachSurveyGoalOption.EXERCISE_COACHING)
        bindGoalButton(view.findViewById(R.id.nutrition_coaching_button), CoachSurveyGoalOption.NUTRITION_COACHING)
        bindGoalButton(view.findViewById(R.id.progress_tracking_button), CoachSurveyGoalOption.PROGRESS_TRACKING)
        bindGoalButton(view.findViewById(R.id.client_communication_button), CoachSurveyGoalOption.CLIENT_COMMUNICATION)
        bindGoalButton(view.findViewById(R.id.scheduling_button), CoachSurveyGoalOption.SCHEDULING)
        bindGoalButton(view.findViewById(R.id.payments_button), CoachSurveyGoalOption.PAYMENTS)

        view.findViewById<BrandAwareRoundedButton>(R.id.register_button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Reading the bus fails when it has not been injected yet.
                presenter.registerNewCoachBus
                // The click emits null on the companion-level sCreateAccount stream rather than
                // through the injected instance.
                RegisterNewCoachBus.sCreateAccount.onNext(null)
            }
        })

        presenter.run {
            // Must be set before updateRegisterButton below, which calls methods on the lateinit
            // view.
            this.view = this@RegisterCoachSurveyFragment
            // zip pairs the i-th button with the i-th declared option and stops at the shorter
            // list, so getClientSizeButtons must list buttons in the same order in which
            // CoachSurveyAmountOfClientsOption declares its values.
            optionButtons = getClientSizeButtons()
                .zip(CoachSurveyAmountOfClientsOption.values())
                .toMap()
            // Sets the initial enabled state from whatever the presenter already holds, before any
            // button is touched.
            updateRegisterButton()
        }
    }


    private fun bindGoalButton(view: SelectableOutlinedImageButton, goal: CoachSurveyGoalOption) {
        view.setOnCheckedChangeListener(object : SelectableOutlinedImageButton.OnCheckChangedListener {
            override fun onCheckChanged(enabled: Boolean) {
                presenter.run {
                    // Adding a goal that is already present or removing one that is absent leaves
                    // the set unchanged, so repeated events have no effect.
                    if (enabled) {
                        selectedGoals.add(goal)
                    } else {
                        selectedGoals.remove(goal)
                    }
                    updateRegisterButton()
                }
            }
        })
    }

    private fun bindAmountOfClientsButton(view: SelectableOutlinedImageButton, option: CoachSurveyAmountOfClientsOption) {
        view.setOnCheckedChangeListener(object : SelectableOutlinedImageButton.OnCheckChangedListener {
            override fun onCheckChanged(enabled: Boolean) {
                presenter.run {
                    // The option is recorded on every check change, whether the button was checked
                    // or unchecked.
                    selectedAmountOfClients = option
                    optionButtons.forEach { (button, fieldOption) ->
                        if (fieldOption != selectedAmountOfClients && button.isChecked) {
                            // Keeps at most one size checked: for example, choosing 4-10 while 0-3
                            // is checked unchecks the 0-3 button and leaves 4-10 alone.
                            button.setChecked(false)
                        }
                    }
                    updateRegisterButton()
                }
            }
        })
    }

    override fun getClientSizeButtons(): List<SelectableOutlinedImageButton> {
        // requireView throws when no view exists, so this is only valid between onViewCreated and
        // view destruction; the order here fixes the zip pairing.
        return listOf(
            requireView().findViewById(R.id.client_size_0_till_3_button),
            requireView().findViewById(R.id.client_size_4_till_10_button),
            requireView().findViewById(R.id.client_size_11_till_20_button),
            requireView().findViewById(R.id.client_size_20_or_more_button)
        )
    }

    override fun getSelectedAmountOfClients(): CoachSurveyAmountOfClientsOption? {
        return presenter.selectedAmountOfClients
    }

    override fun getSelectedGoals(): Set<CoachSurveyGoalOption> {
        return presenter.selectedGoals
    }

    override fun getHasPhysicalLocation(): Boolean? {
        return presenter.hasPhysicalLocation
    }

    /**
     * Always checks exactly one of the two buttons, keeping the answers mutually exclusive.
     */
    override fun setPhysicalLocation(hasTrainingFacility: Boolean) {
        requireView().findViewById<SelectableOutlinedImageButton>(R.id.physical_location_yes_button).setChecked(hasTrainingFacility)
        requireView().findViewById<SelectableOutlinedImageButton>(R.id.physical_location_no_button).setChecked(!hasTrainingFacility)
    }

    override fun enableRegisterButton() {
        requireView().findViewById<BrandAwareRoundedButton>(R.id.register_button).enableView(null)
    }

    override fun disableRegisterButton() {
        requireView().findViewById<BrandAwareRoundedButton>(R.id.register_button).disableView()
    }
}
