/*
 * Keeps the metric picker list in the view: loadList lays out the header, the tracked metrics in
 * preference order, the divider and the remaining definitions; onItemChecked moves one row across
 * the divider in place; onSearchQueryChanged swaps to a search list built from the same
 * definitions. The view's current items hold the checked state, read back through getItems, and
 * search finds nothing until loadList has filled definitions.
 */
package velrato.android.common.presentation.progress.selector.presenter

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import rx.subscriptions.CompositeSubscription
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.domain.model.bodymetricdefinition.BodyMetricDefinition
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.progress.detail.model.BodyMetricDefinitionRepository
import velrato.android.common.presentation.progress.selector.model.BodyMetricsListItem
import velrato.android.logging.Logger
import javax.inject.Inject

/**
 * The metrics selector: a header, the checked metrics in the user's order, a divider and the
 * unchecked metrics. Checking a metric moves it to the end of the checked ones; unchecking moves
 * it below the divider. A search list shows the metrics whose name contains the query.
 */
class ProgressMetricsSelectorPresenter @Inject constructor() {

    interface View {
        fun closeWithAnimation()
        fun expandSearchBar()
        fun collapseSearchBar()
        fun showSearchList()
        fun showSelectList()
        fun hideSearchList()
        fun hideSelectList()
        fun insertItem(item: ListItem, index: Int)
        fun removeItem(item: ListItem)
        fun getItems(): List<ListItem>
        fun setSelectItems(items: List<ListItem>)
        fun setSearchItems(items: List<ListItem>)
        fun showNoContent()
        fun hideNoContent()
    }

    @Inject
    lateinit var repository: BodyMetricDefinitionRepository

    @Inject
    lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

    lateinit var view: View

    var isSearching = false

    val subscriptions = CompositeSubscription()

    /**
     * Runs its coroutines on the main thread, so loadList updates the view on the UI thread once
     * the repository call returns.
     */
    private val scope = MainScope()

    /**
     * Stays empty when the first load fails, which leaves only the header and divider and shows no
     * content.
     */
    private var definitions: List<BodyMetricDefinition> = emptyList()

    /** A row without content: view type 0 is the header, 2 the divider. */
    class StaticItem(private val type: Int) : ListItem {
        override fun getViewType(): Int = type
    }

    /**
     * StaticItem does not override equals, so indexOf(divider) finds this exact instance.
     */
    private val header = StaticItem(VIEW_TYPE_HEADER)
    private val divider = StaticItem(VIEW_TYPE_DIVIDER)

    fun loadList() {
        scope.launch {
            try {
                definitions = repository.getAll()
            } catch (e: Exception) {
                Logger.log(e)
            }
            val selected = VelratoAppBase.prefs.getTrackedBodyMetricTypes().toList()
            val items = mutableListOf<ListItem>(header)
            // Tracked types without a definition are dropped.
            selected.mapNotNull { type -> definitions.firstOrNull { it.type == type } }
                .forEach { items.add(BodyMetricsListItem(it, true)) }
            items.add(divider)
            definitions.filter { it.type !in selected }.forEach { items.add(BodyMetricsListItem(it, false)) }
            view.setSelectItems(items)
            if (definitions.isEmpty()) view.showNoContent() else view.hideNoContent()
        }
    }

    fun onItemChecked(item: BodyMetricsListItem, isChecked: Boolean) {
        val items = view.getItems()
        // The row in the select list for this metric; the search list holds other item objects.
        val row = items.firstOrNull { it is BodyMetricsListItem && it.metric.type == item.metric.type } as BodyMetricsListItem?
        item.isChecked = isChecked
        // The passed item is updated even without a select row, so a search result keeps its tick.
        if (row == null) return
        view.removeItem(row)
        val moved = BodyMetricsListItem(row.metric, isChecked)
        // Read after the removal; with no divider, rows go to the end. Example: from [header, A✓,
        // B✓, divider, C], unchecking A leaves the divider at 2 and inserts A at 3, giving
        // [header, B, divider, A, C]; checking C then inserts it at 2, above the divider.
        val dividerIndex = view.getItems().indexOf(divider).let { if (it < 0) view.getItems().size else it }
        if (isChecked) {
            view.insertItem(moved, dividerIndex)
        } else {
            view.insertItem(moved, minOf(dividerIndex + 1, view.getItems().size))
        }
    }

    fun onSearchQueryChanged(query: String?) {
        val text = query?.trim().orEmpty()
        // A null or blank query ends the search and restores the select list.
        if (text.isEmpty()) {
            view.setSearchItems(emptyList())
            view.hideNoContent()
            view.hideSearchList()
            view.showSelectList()
            return
        }
        // Ticks come from the select list rows, so new search items mirror them.
        val checkedTypes = view.getItems().filterIsInstance<BodyMetricsListItem>().filter { it.isChecked }.map { it.metric.type }.toSet()
        val matches = definitions.filter { it.name.contains(text, ignoreCase = true) }
            .map { BodyMetricsListItem(it, it.type in checkedTypes) }
        view.setSearchItems(matches)
        view.hideSelectList()
        view.showSearchList()
        if (matches.isEmpty()) view.showNoContent() else view.hideNoContent()
    }

    companion object {
        const val VIEW_TYPE_HEADER = 0
        const val VIEW_TYPE_DIVIDER = 2
    }
}
