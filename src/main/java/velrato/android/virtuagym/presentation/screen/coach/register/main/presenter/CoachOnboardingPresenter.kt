/*
 * Drives back navigation and screen analytics for coach onboarding through a View interface that
 * the activity implements. The onboardingComplete flag splits back handling in two: before
 * completion, back moves through the view's own steps or finishes at position zero; after
 * completion, back pages down through the presenter's currentPage. The view must be assigned
 * before any method runs.
 */
package velrato.android.virtuagym.presentation.screen.coach.register.main.presenter

import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.coach.register.main.model.RegisterNewCoachBus
import velrato.android.virtuagym.presentation.screen.coach.register.main.view.CoachOnboardingActivity

import javax.inject.Inject

import rx.subscriptions.CompositeSubscription

class CoachOnboardingPresenter @Inject
constructor() : ScreenPresenter() {

    @Inject lateinit var navigator: Navigator
    @Inject lateinit var registerNewCoachBus: RegisterNewCoachBus

    @Inject lateinit var analyticsInteractor: FirebaseAnalyticsInteractor
    val subscriptions: CompositeSubscription = CompositeSubscription()

    lateinit var view: View
    var initialized: Boolean = false
    // Set to true by RegisterNewCoachEventAction once registration is reported, which switches
    // navigateBack from step navigation to page navigation.
    var onboardingComplete: Boolean = false
    // Page index kept by the presenter, separate from the view's currentPage; navigateBack never
    // takes it below 0, so 1 becomes 0 and 0 stays 0.
    var currentPage = 0
    var pageCount: Int = 0

    fun navigateBack() {
        if (onboardingComplete) {
            if (currentPage > 0) {
                currentPage--
                view.setPage(currentPage)
            }
        } else {
            // At the first step, position 0, back closes the onboarding instead of going to a
            // previous step.
            if (view.position == 0) {
                view.finishOnboarding()
            } else {
                view.showPreviousStep()
            }
        }
    }

    override fun trackScreen(){
        // Any step other than the five listed falls through to the step-4 explainer screen.
        val screen = when (view.step) {
            CoachOnboardingActivity.OnboardingSteps.CLUB_INFO -> AnalyticsScreen.COACH_ONBOARDING_BASIC_INFO
            CoachOnboardingActivity.OnboardingSteps.SURVEY -> AnalyticsScreen.COACH_ONBOARDING_SURVEY
            CoachOnboardingActivity.OnboardingSteps.EXPLAINER_1 -> AnalyticsScreen.COACH_ONBOARDING_EXPLAIN_STEP_1
            CoachOnboardingActivity.OnboardingSteps.EXPLAINER_2 -> AnalyticsScreen.COACH_ONBOARDING_EXPLAIN_STEP_2
            CoachOnboardingActivity.OnboardingSteps.EXPLAINER_3 -> AnalyticsScreen.COACH_ONBOARDING_EXPLAIN_STEP_3
            else -> AnalyticsScreen.COACH_ONBOARDING_EXPLAIN_STEP_4
        }
        analyticsInteractor.logScreenView(screen)
    }

    interface View {
        val position: Int
        val pageCount: Int
        val currentPage: Int
        val step: CoachOnboardingActivity.OnboardingSteps

        fun showLoading()
        fun finishOnboarding()
        fun showPreviousStep()
        fun hideSurvey()
        fun showOnboarding()
        fun selectPage(selectedPage: Int)
        fun showCoachRegistrationView()
        fun showSurvey()
        fun setPage(newPage: Int)
        fun showRegisterProgress()
        fun fadePhone(selectedPhone: Int, alpha: Float)
        fun hideKeyboard()
    }
}
