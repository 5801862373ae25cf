/*
 * Decides what a workouts card displays: the user's workout history for the coming week, or, when
 * the view reports discovery as enabled, a set of discovered workouts. loadData is the entry point
 * and picks the source. An empty history leads either to a message or to loadWorkoutsToDiscover.
 * That method reads a cached JSON entry from app preferences to choose between reloading earlier
 * plan ids and running a new discovery. Results arrive asynchronously through an Rx subscription
 * kept in a shared CompositeSubscription. Every call on the nullable view uses a safe call, so
 * nothing is shown while it is null.
 */
package velrato.android.virtuagym.presentation.widget.discoverworkouts.presenter

import velrato.android.common.extensions.subscribeLoggingErrors
import velrato.android.common.extensions.subscribeOnIoObserveOnMain
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.base.Presenter
import velrato.android.logging.Logger
import velrato.android.virtuagym.presentation.adapter.workoutcompact.CompactWorkoutAdapter
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.workout.history.model.WorkoutHistoryItem
import velrato.android.virtuagym.presentation.screen.workout.history.model.WorkoutHistoryModel
import velrato.android.virtuagym.presentation.widget.discoverworkouts.model.DiscoverWorkoutsInteractor
import velrato.android.virtuagym.pro.nextlevelme.R
import org.json.JSONException
import org.json.JSONObject
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

class WorkoutsCardPresenter @Inject constructor() : Presenter() {

    interface View {
        fun showLoading()

        fun hideLoading()

        fun isDiscoveryEnabled(): Boolean

        fun showWorkouts(workoutList: List<ListItem>)

        fun showEmptyState()

        fun hideEmptyState()

        fun showMessage(textResId: Int)
    }

    /**
     * Set by the owner of the card; while null, loading still runs but no output reaches the
     * screen.
     */
    var view: View? = null

    @Inject
    lateinit var workoutHistoryModel: @JvmSuppressWildcards WorkoutHistoryModel

    @Inject
    lateinit var discoverWorkoutsInteractor: @JvmSuppressWildcards DiscoverWorkoutsInteractor

    @Inject
    lateinit var firebaseAnalyticsInteractor: @JvmSuppressWildcards FirebaseAnalyticsInteractor

    @Inject
    lateinit var userDetails: @JvmSuppressWildcards UserDetails

    @Inject
    lateinit var navigator: @JvmSuppressWildcards Navigator

    /**
     * Collects each discovery subscription created in loadWorkoutsToDiscover.
     */
    private val subscriptions = CompositeSubscription()

    var isLoaded = false

    /**
     * forceReload is only used on the discovery path, where it bypasses the cached plan ids.
     */
    suspend fun loadData(forceReload: Boolean) {
        val workoutHistoryItems = when {
            // With discovery enabled the history query is skipped, so the empty branch below
            // always runs.
            view?.isDiscoveryEnabled() == true -> emptyList<WorkoutHistoryItem>()
            else -> {
                val now = Timestamp.now()
                val weekFromNow = Timestamp.daysFromNow(7)
                // The window runs from now to seven days ahead, so only upcoming history items are
                // listed.
                workoutHistoryModel.workoutHistoryItemRepository.findByUserAndDateRange(
                    workoutHistoryModel.userDetails.userId,
                    now,
                    weekFromNow
                )
            }
        }

        if (workoutHistoryItems.isEmpty()) {
            when {
                // Coaching is checked first, so a coaching user with discovery enabled gets this
                // message and never triggers discovery.
                userDetails.hasCoachingFeatures -> view?.showMessage(R.string.client_no_workout)
                view?.isDiscoveryEnabled() == true -> loadWorkoutsToDiscover(forceReload)
                else -> view?.showMessage(R.string.workout_card_no_content)
            }
        } else {
            // A lone history item is shown full size.
            if (workoutHistoryItems.size == 1) {
                workoutHistoryItems[0].itemViewType = CompactWorkoutAdapter.HISTORY_FULL_SIZE_ITEM
            }

            // Only the history path hides loading; the discovery path switches the empty state
            // instead.
            view?.hideLoading()
            view?.showWorkouts(workoutHistoryItems)
        }
    }

    private fun loadWorkoutsToDiscover(forceReload: Boolean) {
        var timestamp = Timestamp.fromMillis(0L)
        val json = VelratoAppBase.prefs.getString("discover_workout_json", null)
        // Stays null unless the cache parses, and a null value alone forces a new discovery.
        var planIds: String? = null
        var clubChanged = false
        if (!json.isNullOrEmpty()) {
            try {
                val jsonObject = JSONObject(json)
                val timestampMillis = jsonObject.getLong("timestamp_millis")
                planIds = jsonObject.getString("plan_ids")
                timestamp = Timestamp.fromMillis(timestampMillis)
                // If club_id is missing, the exception comes after planIds and timestamp are
                // already set and clubChanged stays false, so the cached plans can still be
                // reused.
                clubChanged = discoverWorkoutsInteractor.userDetails.clubId != jsonObject.getLong("club_id")
            } catch (e: JSONException) {
                Logger.log(e)
            }
        }

        // Reuse the previously discovered plans unless they are outdated, belong to another club or a reload is forced.
        val workouts = if (!planIds.isNullOrEmpty() && !clubChanged && timestamp.isToday() && !forceReload) {
            discoverWorkoutsInteractor.getPreviouslyDiscoveredWorkouts(planIds).subscribeOnIoObserveOnMain()
        } else {
            discoverWorkoutsInteractor.getNewlyDiscoveredWorkouts().subscribeOnIoObserveOnMain()
        }

        // A non-empty result replaces the empty state with the workouts, and an empty result shows
        // the empty state.
        val subscription = workouts.subscribeLoggingErrors {
            if (it.isNotEmpty()) {
                val discoveredWorkouts = it.toList()

                view?.hideEmptyState()
                view?.showWorkouts(discoveredWorkouts)
            } else {
                view?.showEmptyState()
            }
        }
        // Keeping the subscription in the shared composite lets it be released together with the
        // others.
        subscriptions.add(subscription)
    }

    companion object
}
