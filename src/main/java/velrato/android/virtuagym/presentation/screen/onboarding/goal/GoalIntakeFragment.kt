/*
 * Shows the goal choices in a two-column grid and saves the chosen goal's id to shared preferences
 * before moving on. In onViewCreated the presenter is injected, given this fragment as its view,
 * and asked in a coroutine to load the items. A tap clears the selected flag on every presenter
 * item, sets it on the tapped one and redraws through the presenter's view. onGoToNextPage reads
 * the selected item back from presenter.items.
 */
package velrato.android.virtuagym.presentation.screen.onboarding.goal

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.prefs.AppHelpers
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.presentation.screen.breadcrumbfragment.BreadCrumbFragment
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.onboarding.goal.model.GoalIntakeItem
import velrato.android.virtuagym.presentation.screen.onboarding.goal.presenter.GoalIntakePresenter
import velrato.android.virtuagym.presentation.screen.onboarding.goal.view.GoalIntakeAdapter
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject
import kotlinx.coroutines.launch

class GoalIntakeFragment : BreadCrumbFragment(), GoalIntakePresenter.View {

    @Inject lateinit var presenter: GoalIntakePresenter
    @Inject lateinit var firebaseAnalyticsInteractor: FirebaseAnalyticsInteractor

    private lateinit var adapter: GoalIntakeAdapter

    override fun getAnalyticsScreen(): AnalyticsScreen {
        return AnalyticsScreen.INTAKE_GOAL
    }

    override fun onGoToNextPage() {
        // Does nothing before injection, which happens in onViewCreated.
        if (::presenter.isInitialized) {
            // first throws if no item is selected, so an item must be marked before this runs. If
            // several were marked, the earliest one in the list wins.
            val selectedGoal = presenter.items.first { item ->
                item.selected
            }

            AppHelpers.putLong(VelratoAppBase.prefs.sharedPreferences, "intake_selected_goal", selectedGoal.goal.id)

            // Goes through the presenter's view, which onViewCreated sets to this fragment, and
            // ends in listener?.onHomeClicked().
            presenter.view.goToNextPage()
        }
    }

    override fun loadContent() {}

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        firebaseAnalyticsInteractor.logScreenView(AnalyticsScreen.INTAKE_GOAL)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Injector.getFragmentComponent(this).injectGoalIntakeFragment(this)

        setTitle(R.string.intake_goal_title)
        setContentView(View.inflate(context, R.layout.fragment_intake_goal, null))

        // setting up recyclerview
        val layoutManager = GridLayoutManager(context, 2)
        requireView().findViewById<RecyclerView>(R.id.grid).layoutManager = layoutManager
        adapter = GoalIntakeAdapter(object : GoalIntakeAdapter.Listener {
            override fun onItemSelected(goalIntakeItem: GoalIntakeItem) {
                // Clearing every flag first keeps at most one item selected, which onGoToNextPage
                // relies on.
                for (item in presenter.items) {
                    item.selected = false
                }
                goalIntakeItem.selected = true
                presenter.view.showGoals(presenter.items)
            }
        })

        requireView().findViewById<RecyclerView>(R.id.grid).adapter = adapter
        // Must be set before loading starts and before any tap, since the tap handler and
        // onGoToNextPage both reach the fragment through presenter.view.
        presenter.view = this
        presenter.coroutineScope.launch {
            presenter.loadGoalItems(this@GoalIntakeFragment)
        }
    }

    override fun goToNextPage() {
        listener?.onHomeClicked()
    }

    override fun showGoals(goalItems: List<GoalIntakeItem>) {
        adapter.submitList(goalItems)
        // Selection changes mutate the existing item objects in place, so a full refresh makes
        // every row rebind with the new flags.
        adapter.notifyDataSetChanged()
    }
}
