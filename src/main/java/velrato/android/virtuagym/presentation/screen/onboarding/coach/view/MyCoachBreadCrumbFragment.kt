package velrato.android.virtuagym.presentation.screen.onboarding.coach.view

import android.os.Bundle
import android.view.View
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.presentation.screen.breadcrumbfragment.BreadCrumbFragment
import velrato.android.virtuagym.presentation.widget.coachselection.MyCoachSelectorView
import velrato.android.virtuagym.pro.nextlevelme.R

/**
 * Lets the user pick the coach avatar that guides them through workouts.
 */
class MyCoachBreadCrumbFragment : BreadCrumbFragment() {

    override fun getAnalyticsScreen(): AnalyticsScreen = AnalyticsScreen.INTAKE_COACH

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle(R.string.intake_coach_title)
        setContentView(MyCoachSelectorView(requireContext(), null))
    }

    override fun onGoToNextPage() {
        (requireView().findViewById<View>(R.id.my_coach_selector) as MyCoachSelectorView).saveSelection()
        listener?.onHomeClicked()
    }
}
