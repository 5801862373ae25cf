/*
 * Drives a screen showing the history of one body metric type, the one named by the view's
 * getMetricType(). loadData looks up that type's definition and fetches graph entries for the
 * selected time frame, and updateList hands the view a list with the graph item first. Clicks open
 * an input dialog through BodyMetricDialogPresenter, and saves or deletes reload the data and may
 * copy the latest logged weight into UserDetails. Loading runs in coroutines from
 * presenterScope(), and attachView must come before any call that reads view.
 */
package velrato.android.common.presentation.progress.detail.presenter

import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.bodymetric.BodyMetric
import velrato.android.common.domain.model.bodymetricdefinition.BodyMetricDefinition
import velrato.android.common.domain.model.user.UserWeight
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.common.presentation.navigation.IProNavigator
import velrato.android.common.presentation.progress.detail.model.ProgressTrackerDetailInteractor
import velrato.android.common.presentation.progress.detail.model.graph.GraphDayEntries
import velrato.android.common.presentation.progress.detail.model.graph.TimeFrameSelector
import velrato.android.common.presentation.progress.detail.view.ProgressTrackerDetailActivity
import velrato.android.common.presentation.progress.detail.view.list.ProgressDetailGraphItem
import velrato.android.common.presentation.progress.detail.view.list.ProgressDetailListItem
import velrato.android.common.presentation.widget.card.progress.presenter.BodyMetricDialogPresenter
import velrato.android.logging.Logger
import javax.inject.Inject
import kotlinx.coroutines.launch
import rx.subscriptions.CompositeSubscription

class ProgressTrackerDetailPresenter @Inject constructor() : ScreenPresenter() {

    lateinit var view: View

    @Inject
    lateinit var detailInteractor: ProgressTrackerDetailInteractor

    @Inject
    lateinit var timeFrameSelector: TimeFrameSelector

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var bodyMetricDialogPresenter: BodyMetricDialogPresenter

    @Inject
    lateinit var firebaseAnalyticsInteractor: FirebaseAnalyticsInteractor

    @Inject
    lateinit var proNavigator: IProNavigator

    /**
     * Matched against BodyMetric.type and used as the query type when re-reading the latest
     * weight.
     */
    private val weightType = "weight"

    /**
     * Only loadData sets this, when its lookup finds a definition, and a later null lookup keeps
     * the earlier value. isLocked, isEditable and onBodyMetricClicked read it unchecked, so they
     * throw until a load has succeeded.
     */
    private lateinit var bodyMetricDefinition: BodyMetricDefinition

    /**
     * The latest logged bodyMetric.
     */
    private var latestBodyMetric: BodyMetric? = null

    /**
     * showContent and onDataLoaded have empty default bodies, so implementers may leave them out.
     */
    interface View {
        fun showLoading()
        fun hideLoading()
        fun showContent() {}
        fun showEmptyState()
        fun hideEmptyState()
        fun showNoGraphData()
        fun showBodyMetrics(bodyMetrics: List<BodyMetric>)
        fun showListItems(items: List<ListItem>)
        fun showError()
        fun showUnknownError()
        fun setTitle(title: String)
        fun showAddOption()
        fun showPremiumUpsell()
        fun showReadOnlyMessage()
        fun hasPendingChanges() : Boolean
        fun getMetricType(): String
        fun initTimeFrameSpinner(timeFrameNames: List<String>, currentSelectedTimeFramePosition: Int)
        fun onDataLoaded() {}
    }

    val subscriptions = CompositeSubscription()

    /** Reloads the screen, e.g. when it comes back to the front or the time frame changed. */
    fun onResume() = loadData()

    /** Closes edit mode; the view clears the selection when it does. */
    fun finishEditMode() {
        view.hasPendingChanges()
    }

    /** Deletes [bodyMetrics] locally (they are sent as deleted on the next sync) and reloads. */
    fun deleteBodyMetrics(bodyMetrics: List<BodyMetric>) {
        // The list is copied before the coroutine starts, so later changes to the caller's list
        // don't change what gets deleted.
        val toDelete = bodyMetrics.toList()
        presenterScope().launch {
            try {
                detailInteractor.bodyMetricDataMapper.deleteByLocalId(toDelete)
            } catch (t: Throwable) {
                // A failed delete is only logged; the selection is still cleared and the data
                // reloaded below.
                Logger.log(t)
            }
            detailInteractor.selectedBodyMetrics.clear()
            finishEditMode()
            // Like clearCacheAndLoad, but without its pending-changes check.
            detailInteractor.cache.clear()
            loadData()
        }
    }

    fun attachView(view: View) {
        this.view = view

        // Set up the time frame spinner items and its selected position.
        val timeFrameNames = timeFrameSelector.timeFrameNames
        val selectedPosition = timeFrameSelector.selectedPosition
        // The view must be a ProgressTrackerDetailActivity; any other View implementation makes
        // this cast throw ClassCastException.
        val activity = view as ProgressTrackerDetailActivity
        activity.initTimeFrameSpinner(timeFrameNames, selectedPosition)
    }

    suspend fun updateList(graphEntries: GraphDayEntries) {

        val metrics = detailInteractor.bodyMetrics

        // With no metrics, no items are built and latestBodyMetric keeps its previous value.
        if (metrics.isEmpty()) {
            view.showEmptyState()
            return
        }

        val metricDefinition = bodyMetricDefinition

        val latestBodyMetric = detailInteractor.getBodyMetricByType(metricDefinition.type)
        this@ProgressTrackerDetailPresenter.latestBodyMetric = latestBodyMetric

        val isEditable = isEditable()
        // Items are in reverse of the interactor's order, and the graph item goes in at index 0,
        // so metrics [a, b, c] become [graph, c, b, a]. isEditable is computed once and shared by
        // every item.
        val items = metrics.reversed().map { ProgressDetailListItem(metricDefinition, it, isPending = false, isEditable = isEditable) }.toMutableList<ListItem>()
        val graphItem = ProgressDetailGraphItem(metricDefinition, latestBodyMetric, metrics, graphEntries, isEditable, timeFrameSelector.getSelectedTimeFrame())
        items.add(0, graphItem)

        view.hideLoading()
        view.showListItems(items)
    }

    fun clearCacheAndLoad() {
        // Reloads only when the view reports pending changes; otherwise this call does nothing.
        if (view.hasPendingChanges()) {
            detailInteractor.cache.clear()
            loadData()
        }
    }

    fun loadData() {
        presenterScope().launch {
            try {
                // If the result is null, bodyMetricDefinition keeps its value and
                // getGraphEntries(null) returns an empty GraphDayEntries.
                val definition = detailInteractor.bodyMetricDefinitionRepository.getByType(view.getMetricType())
                definition?.let { bodyMetricDefinition = it }

                val graphEntries = getGraphEntries(definition)
                // is bodyMetricDefinition been fetched?
                if (!::bodyMetricDefinition.isInitialized) {
                    Logger.log("loadData : bodyMetricDefinition not initialized for type : ${view.getMetricType()}")
                    return@launch
                }
                view.setTitle(bodyMetricDefinition.name)

                // Empty entries show the no-graph state and skip updateList, so the list is not
                // rebuilt on this load.
                if (graphEntries.isEmpty()) {
                    view.showNoGraphData()
                } else {

                    view.showLoading()
                    updateList(graphEntries)
                }

                // Read-only definitions get a message instead of the add option.
                if (bodyMetricDefinition.isReadOnly) {
                    view.showReadOnlyMessage()
                } else {
                    view.showAddOption()
                }

                view.showContent()

            } catch (t: Throwable) {
                // Any failure in the lookup, the graph fetch or a view update is logged, and the
                // rest of this load is dropped.
                Logger.log(t)
            }
        }
    }

    fun onBodyMetricClicked(bodyMetric: BodyMetric) {
        // Locked wins: a pro-only metric for a non-pro user shows the upsell even if it is also
        // read-only. Unlike onLogValueButtonClicked, this doesn't check that a definition was
        // loaded.
        if (isLocked()) {
            view.showPremiumUpsell()
        } else if (!bodyMetricDefinition.isReadOnly) {
            showBodyMetricDialog(bodyMetric, bodyMetric.timestamp)
        }
    }

    fun onLogValueButtonClicked() {
        if (::bodyMetricDefinition.isInitialized) {
            if (isLocked()) {
                view.showPremiumUpsell()
            } else if (!bodyMetricDefinition.isReadOnly) {
                // A new entry is dated now and gets latestBodyMetric, which stays null until
                // updateList has run with metrics.
                showBodyMetricDialog(latestBodyMetric, Timestamp.now())
            }
        } else {
            val sb = StringBuilder("onLogValueButtonClicked : bodyMetricDefinition not initialized for type : ")
            Logger.log(sb.append(view.getMetricType()).toString())
        }
    }

    /**
     * Returns an empty GraphDayEntries for a null definition or a null interactor result. Time
     * frames are generated first because the selected one is read right after.
     */
    suspend fun getGraphEntries(bodyMetricDefinition: BodyMetricDefinition?) : GraphDayEntries {

        if (bodyMetricDefinition == null) {
            return GraphDayEntries()
        }

        // Generate the time frames for this definition
        timeFrameSelector.generateTimeframesForType(bodyMetricDefinition)
        // Then fetch the graph entries for the currently selected time frame
        val daysPresenter = detailInteractor.getGraphEntries(bodyMetricDefinition, timeFrameSelector.getSelectedTimeFrame())
        return daysPresenter ?: GraphDayEntries()
    }

    /**
     * Returns true if an editable view for the current metric is allowed for the current user.
     */
    fun isEditable() = !bodyMetricDefinition.isReadOnly && !isLocked()

    /**
     * True only when isProOnly is true and isProUser is false; any other pair gives false.
     */
    fun isLocked(): Boolean {
        return bodyMetricDefinition.isProOnly && !userDetails.isProUser
    }

    fun showBodyMetricDialog(bodyMetric: BodyMetric?, forDay: Timestamp) {
        val listener = object : BodyMetricDialogPresenter.Listener {
            override fun onSaved() {
                // bodyMetric is null when there was no latest entry, and then the weight update is
                // skipped. clearCacheAndLoad reloads only with pending changes, while loadData
                // always reloads, so both can run.
                bodyMetric?.let { updateWeightIfNeeded(it) }
                clearCacheAndLoad()
                loadData()
            }
        }
        bodyMetricDialogPresenter.showBodyMetricInputDialog(bodyMetricDefinition, bodyMetric, forDay, listener)
    }

    internal fun updateWeightIfNeeded(metric: BodyMetric) {
        // Only weight entries whose userId, converted with toInt(), equals the local member id
        // trigger the update.
        val isSelf = metric.userId.toInt() == userDetails.localMemberId

        if (metric.type == weightType && isSelf) {
            // The passed metric only decides whether to update. The stored latest weight is
            // re-read, so after a delete it is the remaining latest one.
            presenterScope().launch {
                updateUserPrefsWithLatestLoggedWeight()
            }
        }
    }

    /**
     * Updates the user details with the latest logged weight.
     */
    suspend fun updateUserPrefsWithLatestLoggedWeight() {
        detailInteractor.getBodyMetricByType(weightType)?.let {
            // Keeps the user's current weight unit; nothing is written when no weight metric is
            // found.
            userDetails.setWeight(UserWeight(it.userId, it.value, userDetails.weightUnit))
        }
    }

}
