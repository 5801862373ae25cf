/*
 * Library tab of the coach home. One entry opens the activity browser set to the click's day with
 * mass assignment on; the other opens the workout overview for that day. The nested Presenter
 * passes the browser's result data to ActivityBrowserResultSimpleHelper as RESULT_OK at the
 * current time. The fragment then toasts a plural message with the number of users. The presenter
 * is created with the fragment but gets its view only in onViewCreated, so a result must not reach
 * it before then.
 */
package velrato.android.virtuagym.presentation.screen.coach.home.library.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityFlowConfig
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.data.rxjava.OnErrorLogException
import velrato.android.ui.activity.presentation.screen.activity.browser.ActivityBrowserResultSimpleHelper
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.widget.bottomnavigation.model.BottomNavigationItem
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.android.synthetic.main.fragment_coach_home_library.*
import javax.inject.Inject

/**
 * The coach's library tab: exercises and workouts to assign to clients.
 */
class CoachHomeLibraryFragment : Fragment(), BottomNavigationItem.BottomNavItemView {

    @Inject lateinit var navigator: Navigator
    @Inject lateinit var activityBrowserResultSimpleHelper: ActivityBrowserResultSimpleHelper

    /**
     * Created together with the fragment. Its lateinit view is set in onViewCreated, and a call to
     * onActivityBrowserResult before then would throw.
     */
    val presenter = Presenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter reaches activityBrowserResultSimpleHelper through this fragment, so
        // injection must finish before any browser result is handled.
        Injector.getFragmentComponent(this).injectCoachHomeLibraryFragment(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_coach_home_library, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.view = this
        library_exercises.setOnClickListener {
            // Timestamp.now() is read on each click, so the browser always opens on the day of the
            // click.
            navigator.openActivityBrowser(ActivityFlowConfig.Builder().setDay(Timestamp.now()).enableMassAssign(true).build())
        }
        library_workouts.setOnClickListener { navigator.openWorkoutOverview(Timestamp.now()) }
    }

    fun showPluralMessage(pluralsResId: Int, count: Int) {
        // count is passed twice. The first selects the plural form and the second fills the format
        // argument, so 3 selects the form for 3 and displays 3.
        Toast.makeText(requireContext(), resources.getQuantityString(pluralsResId, count, count), Toast.LENGTH_SHORT).show()
    }

    override fun setTitle(title: String) {
        activity?.title = title
    }

    override fun reset() {}

    override fun refresh() {}

    override fun setInAnimation(animation: Int) {}

    override fun setOutAnimation(animation: Int) {}

    override fun hideView() {}

    /**
     * Reports what was assigned from the library.
     */
    class Presenter {
        lateinit var view: CoachHomeLibraryFragment

        /**
         * The result is always handled as RESULT_OK. A null result shows no message, and errors go
         * to OnErrorLogException.
         */
        fun onActivityBrowserResult(data: Intent) {
            // The exercise is saved for each client picked on the way; the message counts the clients.
            view.activityBrowserResultSimpleHelper.handleBrowserResult(Activity.RESULT_OK, data, Timestamp.now()).subscribe({ result ->
                result?.let { view.showPluralMessage(R.plurals.activities_assigned_successfully, it.amountOfUsers) }
            }, OnErrorLogException())
        }
    }
}
