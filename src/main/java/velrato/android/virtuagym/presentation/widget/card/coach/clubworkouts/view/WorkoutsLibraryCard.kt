/*
 * Loads workout plans into this collection card and shows them. It also forwards workout list
 * clicks to the presenter, and its action button opens the workout overview. The query is built
 * here and run through the presenter's retrieve interactor and repository. Both subscriptions are
 * kept in presenter.subscriptions. presenter.view is assigned only in initActionButton, so
 * presenter callbacks reach this card only after that method has run.
 */
package velrato.android.virtuagym.presentation.widget.card.coach.clubworkouts.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

import velrato.android.common.extensions.visible
import velrato.android.common.extensions.subscribeActionLoggingErrors
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.subscribeOnIoObserveOnMain

import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.workout.browser.main.model.WorkoutBus
import velrato.android.virtuagym.presentation.screen.workout.browser.overview.view.WorkoutCollectionView
import velrato.android.virtuagym.presentation.widget.card.coach.clubworkouts.presenter.WorkoutsLibraryCardPresenter
import velrato.android.virtuagym.pro.nextlevelme.R

import javax.inject.Inject

import rx.functions.Action1

/**
 * Card that shows the first workouts of the workout library.
 */
class WorkoutsLibraryCard constructor(context: Context, attrs: AttributeSet) : WorkoutCollectionView(context, attrs), WorkoutsLibraryCardPresenter.View {

    @Inject lateinit var presenter: WorkoutsLibraryCardPresenter

    override fun injectDependencies() {
        Injector.getViewComponent(this).injectWorkoutsLibraryCard(this)
    }

    /**
     * Reads up to ten plans whose deleted column equals 0 and maps each one to a ListItem. The
     * result goes to showWorkouts, and a failure only prints its stack trace.
     */
    override fun loadData() {
        title = resources.getString(R.string.workout_library)
        val onSuccess = { workouts: List<ListItem> -> showWorkouts(workouts) }
        val onError = { t: Throwable -> t.printStackTrace() }
        val retrieveInteractor = presenter.retrieveInteractor
        // The value is always 10, so the limit is always applied. A null value would leave the
        // query unbounded.
        val numberOfWorkoutsToShow: Int? = 10
        val planDefinitionRepository = retrieveInteractor.planDefinitionRepository
        val builder = SqlQueryBuilder()
        // Custom workouts that belong to no club are listed first
        builder.select("*", "CASE WHEN (clubid IS null AND is_custom = 1) THEN 1 ELSE 0 END AS own_workouts")
        builder.from("plan")
        builder.where("deleted")
        builder.equalTo(0)
        // A club-less custom plan gets own_workouts 1 and sorts above every other plan. Ties then
        // fall back to clubid descending, ord ascending and name ascending.
        builder.orderBy("own_workouts DESC", "clubid DESC", "ord ASC", "name ASC")
        numberOfWorkoutsToShow?.let { builder.limit(it) }
        // Rows are mapped in query order, so the SQL ordering is the order shown in the card.
        val single = planDefinitionRepository.select(builder.build())
                .map { definitions -> definitions.map { retrieveInteractor.fromPlanDefinition(it) } }
        val subscription = single.subscribeOnIoObserveOnMain().subscribe(onSuccess, onError)
        presenter.subscriptions.add(subscription)

        val subscriptions = presenter.subscriptions
        presenter.workoutBus
        val onItemClicked = Action1<ListItem> { item -> presenter.onWorkoutItemClicked(item) }
        // Every item click published on the static WorkoutBus stream is passed to
        // presenter.onWorkoutItemClicked, whichever list it came from.
        subscriptions.add(WorkoutBus.sOnWorkoutListItemClicked.subscribeActionLoggingErrors(onItemClicked))
    }

    override fun initActionButton() {
        super.initActionButton()

        // The overview opens at the current moment, which is read when the button is clicked.
        val listener = View.OnClickListener {
            presenter.navigator.openWorkoutOverview(Timestamp.now())
        }
        setActionButton(resources.getString(R.string.show_all), listener)

        // Until this assignment runs, any presenter call to its view would hit an uninitialized
        // lateinit property.
        presenter.view = this
    }

    /**
     * Loading state switches the visibility of the whole card, not a separate progress indicator.
     */
    override fun showLoading() {
        visible()
    }

    override fun hideLoading() {
        gone()
    }

    override fun showWorkouts(items: List<ListItem>) {
        // Replaces the adapter's whole list with a mutable copy and redraws every row.
        adapterCompact.setItems(items.toMutableList())
        adapterCompact.notifyDataSetChanged()
    }
}
