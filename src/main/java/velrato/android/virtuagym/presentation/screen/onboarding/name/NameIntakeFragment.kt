package velrato.android.virtuagym.presentation.screen.onboarding.name

import android.os.Bundle
import android.view.View
import android.widget.EditText
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.screen.breadcrumbfragment.BreadCrumbFragment
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

/**
 * Asks for the user's first name; an empty name keeps the page open.
 */
class NameIntakeFragment : BreadCrumbFragment() {

    @Inject
    lateinit var userDetails: UserDetails

    override fun getAnalyticsScreen(): AnalyticsScreen = AnalyticsScreen.INTAKE_NAME

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Injector.obtain(this).inject(this)
        setTitle(R.string.intake_name_title)
        setContentView(View.inflate(context, R.layout.fragment_intake_name, null))
        val firstName = userDetails.firstName
        if (firstName != "-") {
            requireView().findViewById<EditText>(R.id.first_name_input).setText(firstName)
        }
    }

    override fun onGoToNextPage() {
        val firstName = requireView().findViewById<EditText>(R.id.first_name_input).text.toString().trim()
        if (firstName.isEmpty()) {
            return
        }
        VelratoAppBase.prefs.putString("profile.firstname", firstName)
        VelratoAppBase.prefs.putLong("profile.lastmodified", System.currentTimeMillis())
        listener?.onHomeClicked()
    }
}
