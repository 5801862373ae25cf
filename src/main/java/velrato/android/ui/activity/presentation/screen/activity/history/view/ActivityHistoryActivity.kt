/*
 * Shows one activity definition's history as two linked lists: a horizontal bar graph and a
 * vertical list, built for cardio or strength by the showDefinition, showGraph and showList
 * callbacks that the View interface declares. The lists are mirrored, so position p in one matches
 * itemCount - 1 - p in the other, and every cross-list conversion below relies on that. Dragging
 * either list scrolls the other, and clicks arriving on the bus move both lists and toggle the
 * selection in each adapter. A filter popup picks which metric the graph adapter draws. Bus
 * subscriptions live only between onResume and onPause.
 */
package velrato.android.ui.activity.presentation.screen.activity.history.view

import android.os.Bundle
import android.widget.PopupMenu
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.Helpers
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.activity_core.domain.model.activitydefinition.Type
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.ui.activity.injection.InjectorActivityUI
import velrato.android.ui.activity.presentation.screen.activity.history.presenter.ActivityHistoryPresenter
import velrato.android.ui.activity.presentation.screen.activity.history.view.graph.ActivityHistoryGraphAdapter
import velrato.android.ui.activity.presentation.screen.activity.history.view.graph.ActivityHistoryGraphAdapterCardio
import velrato.android.ui.activity.presentation.screen.activity.history.view.graph.ActivityHistoryGraphAdapterStrength
import velrato.android.ui.activity.presentation.screen.activity.history.view.graph.ActivityHistoryGraphItem
import velrato.android.ui.activity.presentation.screen.activity.history.view.list.ActivityHistoryListAdapter
import velrato.android.ui.activity.presentation.screen.activity.history.view.list.ActivityHistoryListAdapterCardio
import velrato.android.ui.activity.presentation.screen.activity.history.view.list.ActivityHistoryListAdapterStrength
import velrato.android.ui.activity.presentation.screen.activity.history.view.list.ActivityHistoryListItem
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.android.synthetic.main.activity_activity_history.*
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

class ActivityHistoryActivity : BaseActivity(), ActivityHistoryPresenter.View {
    @Inject lateinit var presenter: ActivityHistoryPresenter
    @Inject lateinit var activityHistoryBus: ActivityHistoryBus

    private lateinit var popupMenu: PopupMenu

    /**
     * Assigned only in showGraph and showList; the filter listeners, bus handlers and scroll
     * listener read these adapters, so any of those running before assignment throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var graphAdapter: ActivityHistoryGraphAdapter
    private lateinit var listAdapter: ActivityHistoryListAdapter
    /**
     * Holds the bus subscriptions; clear() in onPause unsubscribes them but keeps the container
     * usable for the next onResume.
     */
    private val subscriptions = CompositeSubscription()

    /**
     * Read lazily from the launching intent; -1 when the extra is absent, which then matches no
     * item in showGraph or showList.
     */
    private val activityLocalId by lazy { intent.getLongExtra("extra_activity_local_id", -1) }
    private val activityDefinitionRemoteId by lazy { intent.getLongExtra("extra_activity_definition_remote_id", -1) }

    /**
     * Chooses a filter label array and a matching metric mapper from the definition's type and
     * flags, fills a new popup with those labels and applies the first filter at once.
     */
    override fun showDefinition(definition: ActivityDefinition) {
        val filters: Array<String>
        val spinnerOnItemSelectedListener: SpinnerOnItemSelectedListener
        when (definition.type) {
            Type.STRENGTH -> when (definition.usesWeights) {
                true -> {
                    filters = resources.getStringArray(R.array.activity_statistics_strength_uses_weights_filters)
                    spinnerOnItemSelectedListener = SpinnerOnItemSelectedListenerStrengthUsesWeights()
                }
                else -> {
                    filters = resources.getStringArray(R.array.activity_statistics_strength_filters)
                    spinnerOnItemSelectedListener = SpinnerOnItemSelectedListenerStrength()
                }
            }
            Type.CARDIO -> when (definition.hasDistance) {
                true -> {
                    filters = resources.getStringArray(R.array.activity_statistics_cardio_has_distance_filters)
                    spinnerOnItemSelectedListener = SpinnerOnItemSelectedListenerCardioHasDistance()
                }
                else -> {
                    filters = resources.getStringArray(R.array.activity_statistics_cardio_filters)
                    spinnerOnItemSelectedListener = SpinnerOnItemSelectedListenerCardio()
                }
            }
        }

        // A new popup anchored to the dropdown is built on each call, so labels from an earlier
        // definition are not carried over.
        popupMenu = PopupMenu(this@ActivityHistoryActivity, dropdown)
        popupMenu.setOnMenuItemClickListener { item ->
            dropdown_value.text = item.title
            // The clicked item's index is found by comparing titles. If two labels share a title,
            // onItemSelected runs once for each match, in order.
            val menu = popupMenu.menu
            val len = menu.size()
            (0..(len - 1))
                    .map { i -> menu.getItem(i) }
                    .forEachIndexed { index, menuItem ->
                        if (menuItem.title == item.title) {
                            spinnerOnItemSelectedListener.onItemSelected(index)
                        }
                    }

            true
        }

        val menu = popupMenu.menu
        filters.forEach { menu.add(it) }

        // Applies filter 0 and shows its label before the user touches the dropdown, so the graph
        // starts with a chosen metric.
        spinnerOnItemSelectedListener.onItemSelected(0)
        dropdown_value.text = popupMenu.menu.getItem(0).title

        // Debounced so that fast repeated taps do not reopen the popup.
        Helpers.setOnClickDebouncedListener(dropdown) {
            popupMenu.show()
        }

        Helpers.visible(dropdown)
    }

    /**
     * Picks the graph adapter by type, wires scroll syncing and preselects the item whose id
     * matches the launching extra.
     */
    override fun showGraph(definition: ActivityDefinition, items: List<ActivityHistoryGraphItem>) {
        graphAdapter = when (definition.type) {
            Type.CARDIO -> {
                ActivityHistoryGraphAdapterCardio()
            }
            Type.STRENGTH -> {
                ActivityHistoryGraphAdapterStrength()
            }
        }

        // Each list gets its own listener instance, so lastPosition and the drag state are tracked
        // per list.
        activity_history_horizontal_list.addOnScrollListener(ParallelScrollListener())
        activity_history_horizontal_list.layoutManager = ParallelLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        activity_history_horizontal_list.adapter = graphAdapter
        var index = items.indexOfFirst { it.item.id == activityLocalId }
        graphAdapter.selectedPosition = index
        graphAdapter.items = items
        graphAdapter.notifyDataSetChanged()
        // No match leaves the selection at -1 and scrolls to the last bar instead; with 5 items
        // that is position 4.
        if (index == -1) {
            index = items.size - 1
        }
        activity_history_horizontal_list.scrollToPosition(index)
    }

    /**
     * Same setup as showGraph for the vertical list, using the same id lookup for the selected
     * row.
     */
    override fun showList(definition: ActivityDefinition, items: List<ActivityHistoryListItem>) {
        listAdapter = when (definition.type) {
            Type.CARDIO -> {
                ActivityHistoryListAdapterCardio()
            }
            Type.STRENGTH -> {
                ActivityHistoryListAdapterStrength()
            }
        }

        activity_history_vertical_list.addOnScrollListener(ParallelScrollListener())
        activity_history_vertical_list.layoutManager = ParallelLinearLayoutManager(this)
        activity_history_vertical_list.adapter = listAdapter
        val index = items.indexOfFirst { it.item.id == activityLocalId }
        listAdapter.selectedPosition = index
        listAdapter.items = items
        listAdapter.notifyDataSetChanged()
        activity_history_vertical_list.scrollToPosition(index)
    }

    /**
     * Base for the filter mappers: subclasses only turn a menu position into
     * graphAdapter.metricIndex, and this method redraws the graph around that change.
     */
    abstract inner class SpinnerOnItemSelectedListener {
        fun onItemSelected(position: Int) {
            graphAdapter.animateBars = true
            applyFilter(position)
            graphAdapter.notifyDataSetChanged()
            // animateBars is cleared through post rather than straight away, so it stays set while
            // the rebind requested just before is still pending.
            activity_history_horizontal_list.post({
                graphAdapter.animateBars = false
            })
        }

        abstract fun applyFilter(position: Int)
    }

    /**
     * Two filters: position 1 maps to metric 2; any other position falls back to metric 0.
     */
    inner class SpinnerOnItemSelectedListenerCardio : SpinnerOnItemSelectedListener() {
        override fun applyFilter(position: Int) {
            graphAdapter.metricIndex = when (position) {
                0 -> 0
                1 -> 2
                else -> 0
            }
        }
    }

    /**
     * Position 2 maps to metric 1 and position 1 to metric 2, so menu order differs from metric
     * order; unknown positions use 0.
     */
    inner class SpinnerOnItemSelectedListenerCardioHasDistance : SpinnerOnItemSelectedListener() {
        override fun applyFilter(position: Int) {
            graphAdapter.metricIndex = when (position) {
                0 -> 0
                1 -> 2
                2 -> 1
                3 -> 3
                else -> 0
            }
        }
    }

    /**
     * Metrics 1 and 4 are never chosen here; position 3 maps to metric 5, and anything else falls
     * back to 0.
     */
    inner class SpinnerOnItemSelectedListenerStrength : SpinnerOnItemSelectedListener() {
        override fun applyFilter(position: Int) {
            graphAdapter.metricIndex = when (position) {
                0 -> 0
                1 -> 2
                2 -> 3
                3 -> 5
                else -> 0
            }
        }
    }

    /**
     * The first label maps to metric 6, and positions 1 to 6 map to metrics 0 to 5. Out-of-range
     * positions also fall back to 6.
     */
    inner class SpinnerOnItemSelectedListenerStrengthUsesWeights : SpinnerOnItemSelectedListener() {
        override fun applyFilter(position: Int) {
            graphAdapter.metricIndex = when (position) {
                0 -> 6
                1 -> 0
                2 -> 1
                3 -> 2
                4 -> 3
                5 -> 4
                6 -> 5
                else -> 6
            }
        }
    }

    /**
     * Injection must come before any use of presenter or activityHistoryBus, since both are
     * lateinit and would throw if read first.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_activity_history)
        InjectorActivityUI.activityComponent(this).injectActivityHistory(this)

        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)
        setNavigationBarColor(R.color.white_fifty_percent_alpha, screen_container)
        Helpers.visible(toolbar)
        setSupportActionBar(toolbar)
        displayBackArrow(toolbar)
        supportActionBar?.title = resources.getString(R.string.history)
        Helpers.addSystemTopPadding(toolbar)

        Helpers.elevateHeaderOnScroll(activity_history_vertical_list, top_part)
        setListPadding()

        // The view is attached before loadList is called, so the presenter has a view to call back
        // into.
        presenter.view = this
        presenter.loadList()
    }

    override fun onPause() {
        super.onPause()

        subscriptions.clear()
    }

    override fun onResume() {
        super.onResume()

        // Logged on every resume, not just on creation.
        presenter.analyticsInteractor.logScreenView(AnalyticsScreen.ACTIVITY_HISTORY)

        // A graph click at position p selects list row itemCount - 1 - p; with 10 rows, bar 2 maps
        // to row 7.
        val graphClickedSubscription = activityHistoryBus.subscribe(ActivityHistoryBus.onGraphItemClicked, { graphItem ->
            onActivityStatisticsItemClickedAnimation(graphItem.position, listAdapter.itemCount - 1 - graphItem.position)
        })

        // The reverse mapping: list row q selects bar graphCount - 1 - q.
        val listItemClickedSubscription = activityHistoryBus.subscribe(ActivityHistoryBus.onListItemClicked, { listItem ->
            onActivityStatisticsItemClickedAnimation(graphAdapter.itemCount - 1 - listItem.adapterPosition, listItem.adapterPosition)
        })

        subscriptions.add(graphClickedSubscription)
        subscriptions.add(listItemClickedSubscription)
    }

    override fun finish() {
        super.finish()
        // Called after super.finish so that this exit animation replaces the default transition.
        overridePendingTransition(R.anim.push_in_from_background_right, R.anim.push_out_to_right)
    }

    override fun getDefinitionRemoteId(): Long {
        return activityDefinitionRemoteId
    }

    /**
     * Mirrors a user scroll of one list onto the other. Only the list that entered the DRAGGING
     * state drives syncing. The other list's smooth scroll passes through SETTLING, not DRAGGING,
     * so it never echoes back.
     */
    inner class ParallelScrollListener : RecyclerView.OnScrollListener() {
        private var lastPosition = -1
        /**
         * Set when a drag starts and cleared only at IDLE, so a fling after the drag keeps syncing
         * until it stops.
         */
        private var scrollingRecyclerView: RecyclerView? = null

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            when (newState) {
                RecyclerView.SCROLL_STATE_DRAGGING -> scrollingRecyclerView = recyclerView
                RecyclerView.SCROLL_STATE_IDLE -> scrollingRecyclerView = null
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val horizontalList = activity_history_horizontal_list
            val verticalList = activity_history_vertical_list

            val isHorizontalListScrolling = recyclerView === horizontalList && scrollingRecyclerView === horizontalList
            val isVerticalListScrolling = recyclerView === verticalList && scrollingRecyclerView === verticalList

            when {
                isHorizontalListScrolling -> {
                    val layoutManager = horizontalList.layoutManager as LinearLayoutManager
                    // A leftward scroll faster than 30 px per callback while the first bar is
                    // fully visible jumps the vertical list to its last row.
                    if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0 && dx < -30) {
                        verticalList.smoothScrollToPosition(listAdapter.itemCount - 1)
                    } else {
                        val lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition()
                        // lastPosition stops a new smooth scroll from being issued on every pixel;
                        // one is issued only when the edge item changes. With 10 rows, a last
                        // visible bar of 7 scrolls the list to row 2.
                        if (lastPosition != lastVisibleItemPosition) {
                            lastPosition = lastVisibleItemPosition

                            val scrollPosition = listAdapter.itemCount - 1 - lastVisibleItemPosition
                            verticalList.smoothScrollToPosition(scrollPosition)
                        }
                    }
                }
                isVerticalListScrolling -> {
                    val layoutManager = verticalList.layoutManager as LinearLayoutManager
                    // The mirror of the horizontal case: scrolling down more than 30 px per
                    // callback with the final row fully visible sends the graph to bar 0.
                    if (layoutManager.findLastCompletelyVisibleItemPosition() == listAdapter.itemCount - 1 && dy > 30) {
                        horizontalList.smoothScrollToPosition(0)
                    } else {
                        val firstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition()
                        if (lastPosition != firstVisibleItemPosition) {
                            lastPosition = firstVisibleItemPosition

                            // The first fully visible row r maps to bar graphCount - 1 - r.
                            val scrollPosition = graphAdapter.itemCount - 1 - firstVisibleItemPosition
                            horizontalList.smoothScrollToPosition(scrollPosition)
                        }
                    }
                }
            }
        }
    }

    private fun setListPadding() {
        // Sets the bottom padding to the bottom system inset so the last rows can scroll clear of
        // the navigation bar area. The insets are returned unconsumed.
        activity_history_vertical_list.setOnApplyWindowInsetsListener { view, insets ->
            view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, insets.systemWindowInsetBottom)
            insets
        }
    }

    // Scrolls both lists to the clicked item and toggles its selection
    private fun onActivityStatisticsItemClickedAnimation(selectedPositionTarget: Int,
                                                         bottomToTopListPositionTarget: Int) {

        // A short 150 ms delay is used only when the target row is exactly one past the current
        // selection (selected 3, target 4); otherwise the wait is 500 ms before the selection is
        // redrawn.
        var delay: Long = 500
        if (bottomToTopListPositionTarget - listAdapter.selectedPosition == 1) {
            delay = 150
        }

        val horizontalList = activity_history_horizontal_list
        val verticalList = activity_history_vertical_list

        // The list has three cases. With nothing selected, it scrolls and selects after the delay.
        // Clicking the selected row scrolls and then clears the selection. Clicking any other row
        // clears at once, scrolls and selects the new row after the delay.
        when (listAdapter.selectedPosition) {
            -1 -> {
                horizontalList.smoothScrollToPosition(selectedPositionTarget)
                verticalList.smoothScrollToPosition(bottomToTopListPositionTarget)
                verticalList.postDelayed({
                    listAdapter.selectedPosition = bottomToTopListPositionTarget
                    listAdapter.notifyDataSetChanged()
                }, delay)
            }
            bottomToTopListPositionTarget -> {
                horizontalList.smoothScrollToPosition(selectedPositionTarget)
                verticalList.smoothScrollToPosition(bottomToTopListPositionTarget)
                verticalList.postDelayed({
                    listAdapter.selectedPosition = -1
                    listAdapter.notifyDataSetChanged()
                }, delay)
            }
            else -> {
                listAdapter.selectedPosition = -1
                listAdapter.notifyDataSetChanged()
                horizontalList.smoothScrollToPosition(selectedPositionTarget)
                verticalList.smoothScrollToPosition(bottomToTopListPositionTarget)
                verticalList.postDelayed({
                    listAdapter.selectedPosition = bottomToTopListPositionTarget
                    listAdapter.notifyDataSetChanged()
                }, delay)
            }
        }

        // The graph selection toggles the same way but without delay. When moving between bars,
        // both the old and new positions are notified so that both rebind.
        when (graphAdapter.selectedPosition) {
            -1 -> {
                graphAdapter.selectedPosition = selectedPositionTarget
                graphAdapter.notifyItemChanged(selectedPositionTarget)
            }
            selectedPositionTarget -> {
                graphAdapter.selectedPosition = -1
                graphAdapter.notifyItemChanged(selectedPositionTarget)
            }
            else -> {
                val selectedPosition = graphAdapter.selectedPosition
                graphAdapter.selectedPosition = selectedPositionTarget
                graphAdapter.notifyItemChanged(selectedPosition)
                graphAdapter.notifyItemChanged(selectedPositionTarget)
            }
        }
    }

    companion object
}
