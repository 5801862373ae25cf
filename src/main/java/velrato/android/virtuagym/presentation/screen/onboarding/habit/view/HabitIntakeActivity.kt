package velrato.android.virtuagym.presentation.screen.onboarding.habit.view

import android.os.Bundle
import android.view.View
import android.widget.Button
import kotlinx.coroutines.launch
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.onboarding.habit.presenter.HabitIntakePresenter
import velrato.android.virtuagym.presentation.screen.onboarding.habit.presenter.loadHabits
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

/**
 * Intake step that fetches the club's habits; once they are in, the user continues to home.
 */
class HabitIntakeActivity : BaseActivity(), HabitIntakePresenter.View {

    @Inject
    lateinit var presenter: HabitIntakePresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_intake_step)
        Injector.getActivityComponent(this).injectHabitIntakeActivity(this)
        presenter.view = this
        findViewById<Button>(R.id.intake_continue_button).setOnClickListener { showNextScreen() }
        presenter.coroutineScope.launch { presenter.loadHabits() }
    }

    override fun onHabitsLoaded() {
        findViewById<View>(R.id.intake_progress).visibility = View.GONE
        findViewById<View>(R.id.intake_continue_button).visibility = View.VISIBLE
    }

    override fun showNextScreen() {
        presenter.navigator.openHome()
        finish()
    }
}
