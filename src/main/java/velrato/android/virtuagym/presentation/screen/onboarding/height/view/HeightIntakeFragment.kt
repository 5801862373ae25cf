package velrato.android.virtuagym.presentation.screen.onboarding.height.view

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.unit.Height
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.screen.breadcrumbfragment.BreadCrumbFragment
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

/**
 * Asks for the user's height in the unit they use; an empty or zero height keeps the page open.
 */
class HeightIntakeFragment : BreadCrumbFragment() {

    @Inject
    lateinit var userDetails: UserDetails

    override fun getAnalyticsScreen(): AnalyticsScreen = AnalyticsScreen.INTAKE_HEIGHT

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Injector.obtain(this).inject(this)
        setTitle(R.string.intake_height_title)
        setContentView(View.inflate(context, R.layout.fragment_intake_height, null))
        val height = userDetails.height
        requireView().findViewById<TextView>(R.id.height_unit_label).text = height.unit.name.lowercase()
        if (height.value > 0) {
            requireView().findViewById<EditText>(R.id.height_input).setText(height.value.toInt().toString())
        }
    }

    override fun onGoToNextPage() {
        val value = requireView().findViewById<EditText>(R.id.height_input).text.toString().toFloatOrNull() ?: 0f
        if (value <= 0f) {
            return
        }
        userDetails.setHeight(Height(value, userDetails.height.unit))
        listener?.onHomeClicked()
    }
}
