/*
 * Lets the user pick female or male during intake and saves the choice to the injected user
 * details when moving on. After injection in onViewCreated, the stored gender seeds
 * selectedGender, the two toggle options get their labels, and updateSelection binds their state
 * and click handlers. Each click updates selectedGender and rebinds both options. onGoToNextPage
 * writes the choice back and hands control to the listener.
 */
package velrato.android.virtuagym.presentation.screen.onboarding.gender.view

import android.os.Bundle
import android.view.View
import velrato.android.common.data.Gender
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.screen.breadcrumbfragment.BreadCrumbFragment
import velrato.android.common.presentation.widget.toggle.BrandAwareToggleOption
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

class GenderIntakeFragment : BreadCrumbFragment() {

    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var firebaseAnalyticsInteractor: FirebaseAnalyticsInteractor

    private lateinit var selectedGender: Gender

    override fun getAnalyticsScreen(): AnalyticsScreen {
        return AnalyticsScreen.INTAKE_GENDER
    }

    /**
     * Needs onViewCreated to have run, since both userDetails and selectedGender are lateinit and
     * only set there. If the listener is null, the gender is still saved but no navigation
     * happens.
     */
    override fun onGoToNextPage() {
        userDetails.setGender(selectedGender)
        listener?.onHomeClicked()
    }

    override fun loadContent() {}

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        firebaseAnalyticsInteractor.logScreenView(AnalyticsScreen.INTAKE_GENDER)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The injected fields are first usable after this call, so every line below that reads
        // userDetails must stay after it.
        Injector.getFragmentComponent(this).injectGenderIntakeFragment(this)

        setTitle(R.string.intake_gender_title)
        setSubtitle(R.string.intake_gender_subtitle)
        setContentView(View.inflate(context, R.layout.fragment_intake_gender, null))

        userDetails.gender.let {
            selectedGender = it
        }

        val femaleName: String = resources.getString(Gender.FEMALE.nameResId)
        requireView().findViewById<BrandAwareToggleOption>(R.id.option_gender_female).setText(femaleName)

        val maleName: String = resources.getString(Gender.MALE.nameResId)
        requireView().findViewById<BrandAwareToggleOption>(R.id.option_gender_male).setText(maleName)

        updateSelection(selectedGender)
    }

    private fun updateSelection(
        gender: Gender
    ) {
        // Any gender other than MALE marks the female option as selected, so exactly one of the
        // two options is shown as selected.
        val isMale = gender == Gender.MALE
        // Each click stores the choice and calls this method again, which rebinds both options
        // with fresh state and handlers.
        requireView().findViewById<BrandAwareToggleOption>(R.id.option_gender_male).setOptionState(
            isSelected = isMale,
            isSingleChoice = true,
            onClickAction = {
                selectedGender = Gender.MALE
                updateSelection(Gender.MALE)
            }
        )
        requireView().findViewById<BrandAwareToggleOption>(R.id.option_gender_female).setOptionState(
            isSelected = !isMale,
            isSingleChoice = true,
            onClickAction = {
                selectedGender = Gender.FEMALE
                updateSelection(Gender.FEMALE)
            }
        )

    }
}
