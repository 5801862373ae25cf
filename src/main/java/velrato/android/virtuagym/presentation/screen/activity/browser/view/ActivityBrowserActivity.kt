/*
 * Implements ActivityBrowserView for ActivityBrowserPresenter. onCreate copies the intent options
 * into presenter.model, wires the list, search box and filter buttons, then asks the presenter for
 * data. The presenter answers through showItems, appendItems and the loading, empty and filter
 * callbacks. Every search or filter change writes into presenter.model and calls reload, which
 * restarts paging from page one. Selection is kept by the presenter. The adapter only reads
 * item.isSelected() and forwards taps. The chosen activities leave as an ActivityBrowserResult in
 * the activity result.
 */
package velrato.android.virtuagym.presentation.screen.activity.browser.view

import velrato.android.ui.activity.presentation.screen.activity.browser.filter.muscle.view.FilterMuscleGroupBottomSheetFragment
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import velrato.android.common.extensions.visible
import velrato.android.common.extensions.showFrom
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.inflate

import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityFlowConfig
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.presentation.screen.equipmentfilter.presenter.EquipmentFilterSetup
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.common.presentation.screen.equipmentfilter.view.FilterEquipmentBottomSheetFragment
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetFilterOptionAdapter
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetFilterOptionFragment
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetFilterOptionItem
import velrato.android.ui.activity.presentation.screen.activity.browser.model.ActivityBrowserItem
import velrato.android.ui.activity.presentation.screen.activity.browser.presenter.ActivityBrowserPresenter
import velrato.android.ui.activity.presentation.screen.activity.browser.view.ActivityBrowserResult
import velrato.android.ui.activity.presentation.screen.activity.browser.view.ActivityBrowserView
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.pro.nextlevelme.R

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_activity_browser.*

/**
 * Lists the activity definitions, filtered by search, equipment and level. A tap selects an
 * activity (or opens its detail in preview mode); the selection is returned to the caller.
 */
class ActivityBrowserActivity : BaseActivity(), ActivityBrowserView {

    @Inject lateinit var presenter: ActivityBrowserPresenter
    @Inject lateinit var imageLoader: ImageLoader
    @Inject lateinit var navigator: Navigator

    private val items = mutableListOf<ActivityBrowserItem>()
    // Last page asked for; page 1 is the one loaded by updateData.
    private var page = 1
    // List size at which the last next-page request was made. -1 means no request has been made
    // since the last reload.
    private var requestedAtSize = -1
    // The bottom sheets are created once per activity and reused on every show.
    private val equipmentFilterFragment = FilterEquipmentBottomSheetFragment()
    private val filterOptionFragment = BottomSheetFilterOptionFragment()
    private val muscleGroupFilterFragment = FilterMuscleGroupBottomSheetFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_activity_browser)
        Injector.getActivityComponent(this).injectActivityBrowserActivity(this)
        setSupportActionBar(toolbar)
        displayBackArrow(toolbar)
        // The view is set before anything asks the presenter for data.
        presenter.view = this
        presenter.model.restrictToTypeCardio = intent.getBooleanExtra(ActivityBrowserIntentBuilder.EXTRA_ONLY_CARDIO, false)
        presenter.model.searchQuery = intent.getStringExtra(ActivityBrowserIntentBuilder.EXTRA_SEARCH_QUERY)

        list.layoutManager = LinearLayoutManager(this)
        list.adapter = ItemAdapter()
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                // Only downward scrolls at the end of the list trigger a request. Example: with 20
                // items and the last visible index 19, page 2 is requested and requestedAtSize
                // becomes 20. Further scroll events are ignored until the list grows. If a page
                // adds nothing, the size stays 20 and no more pages are requested until reload.
                if (dy > 0 && layoutManager.findLastVisibleItemPosition() >= items.size - 1 && items.size != requestedAtSize) {
                    requestedAtSize = items.size
                    page++
                    presenter.onLoadNextPage(page)
                }
            }
        })
        // onQueryTextChange acts only when the box is cleared while the model still holds a query.
        // It then submits null. Ordinary typing returns false and leaves the list unchanged until
        // submit.
        search.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                // A cleared box stores null here, so the reload lists all activities again.
                // Returning true tells SearchView the submit is handled.
                presenter.model.searchQuery = query
                reload()
                return true
            }

            // Clearing the query (its x) lists all exercises again.
            override fun onQueryTextChange(newText: String?) =
                newText.isNullOrEmpty() && !presenter.model.searchQuery.isNullOrEmpty() && onQueryTextSubmit(null)
        })
        equipment_filter_button.setOnClickListener { presenter.onEquipmentFilterClicked() }
        level_filter_button.setOnClickListener { presenter.onLevelFilterClicked() }
        add_button.setOnClickListener { presenter.addSelectedActivities() }
        // setQuery with submit false only fills the box. The query already sits in the model for
        // the load below.
        presenter.model.searchQuery?.let { setSearchQuery(it) }
        showLoading()
        presenter.updateData()
    }

    private fun reload() {
        // Paging restarts together with the data: the next scroll request after a reload asks for
        // page 2 again.
        page = 1
        requestedAtSize = -1
        showLoading()
        presenter.updateData()
    }

    override fun showLoading() {
        loader.visible()
    }

    override fun hideLoading() {
        loader.gone()
    }

    override fun hideProgress() {
        loader.gone()
    }

    override fun showItems(items: List<ActivityBrowserItem>) {
        this.items.clear()
        this.items.addAll(items)
        list.adapter?.notifyDataSetChanged()
    }

    // Example: with 20 items shown and 20 appended, positions 20 to 39 are announced as inserted.
    override fun appendItems(items: List<ActivityBrowserItem>) {
        val start = this.items.size
        this.items.addAll(items)
        list.adapter?.notifyItemRangeInserted(start, items.size)
    }

    override fun showEmptyState() {
        add_button.gone()
    }

    override fun hideEmptyState() {
        add_button.visible()
    }

    override fun showFilters() {
        filter_container.visible()
    }

    override fun hideFilters() {
        filter_container.gone()
    }

    override fun resetFilters() {
        // Only the shown list is cleared. The filter values in presenter.model are left as they
        // are.
        items.clear()
        list.adapter?.notifyDataSetChanged()
    }

    override fun showSearch() {
        search.visible()
    }

    // Reads the text in the search box, not the query stored in the model.
    override fun isSearchActive() = !search.query.isNullOrEmpty()

    override fun getSearchQuery(): String? = search.query?.toString()

    override fun setSearchQuery(searchQuery: String) {
        search.setQuery(searchQuery, false)
    }

    override fun openActivityDetail(activityDefinitionRemoteId: Long) {
        navigator.openActivityDetailByDefinition(activityDefinitionRemoteId, getFlowConfig())
    }

    override fun clearSelection() {
        // Iterates over a copy, so deselectItem may change presenter.selectedItems while the loop
        // runs.
        presenter.selectedItems.toList().forEach { presenter.deselectItem(it) }
        list.adapter?.notifyDataSetChanged()
    }

    // In the coach app a mass assign goes through the exercise's detail, where the clients are picked.
    override fun isMultiSelectActive() = intent.getBooleanExtra(ActivityBrowserIntentBuilder.EXTRA_MULTI_SELECT, false) &&
        !(getFlowConfig().isMassAssignEnabled && resources.getBoolean(R.bool.has_coaching_features))

    override fun showSelectionCount(amountSelected: Int) {
        // The count is both the plural quantity and the format argument. For example, 3 picks the
        // plural form for 3 and fills in 3.
        add_button.text = resources.getQuantityString(R.plurals.activities_selected, amountSelected, amountSelected)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The exercise added from its detail (request 30) is handed back to the caller.
        if (requestCode == 30 && resultCode == Activity.RESULT_OK && data != null) {
            // The editable data from the detail is wrapped alone into a result, and this screen
            // finishes too, so the caller gets it as if it had been picked here.
            finishWithResult(ActivityBrowserResult(editableData = data.getSerializableExtra("extra_editable_data") as ActivityEditableData))
        }
    }

    override fun finishWithResult(result: ActivityBrowserResult) {
        // The caller reads the result under this key with RESULT_OK.
        setResult(Activity.RESULT_OK, Intent().putExtra("extra_activity_browser_result", result))
        finish()
    }

    // A missing flow config, or one of another type, gives a default built config.
    override fun getFlowConfig(): ActivityFlowConfig =
        intent.getSerializableExtra(ActivityBrowserIntentBuilder.EXTRA_FLOW_CONFIG) as? ActivityFlowConfig
            ?: ActivityFlowConfig.Builder().build()

    override fun showEquipmentFilter(setup: EquipmentFilterSetup) {
        equipmentFilterFragment.setupWith(setup, object : FilterEquipmentBottomSheetFragment.Listener {
            override fun onFilterApplied(setup: EquipmentFilterSetup) {
                // The first selected option's key becomes the filter. With none selected, the
                // filter is "all_equipment", which is the value isEquipmentFilterActive compares
                // against.
                presenter.model.equipmentFilter = setup.options.firstOrNull { it.isSelected }?.key ?: "all_equipment"
                presenter.trackFilterTap("equipment", AnalyticsEvent.ACTION_FILTER_APPLY)
                reload()
            }
        })
        equipmentFilterFragment.showFrom(screen_container)
    }

    override fun isEquipmentFilterActive() = presenter.model.equipmentFilter != "all_equipment"

    override fun setEquipmentFilterActive(equipmentName: String, isActive: Boolean) {
        // An active filter shows the equipment's name on the button; otherwise the default label
        // is shown.
        equipment_filter_button.text = if (isActive) equipmentName else getString(R.string.activity_browser_equipment)
    }

    override fun showMuscleGroupFilter() {
        muscle_group_filter_button.visible()
        muscle_group_filter_button.setOnClickListener {
            // Each open starts from the current filter and replaces the previous listener, so only
            // the latest callback acts.
            muscleGroupFilterFragment.selectedKey = presenter.model.muscleGroupFilter
            muscleGroupFilterFragment.listener = object : FilterMuscleGroupBottomSheetFragment.Listener {
                override fun onMuscleGroupSelected(muscleGroupKey: String?, muscleGroupName: String?) {
                    presenter.trackFilterTap("muscle_group", AnalyticsEvent.ACTION_FILTER_APPLY)
                    // A null key means no muscle group: the label is reset, and the null key
                    // clears the filter in the model before reloading.
                    setMuscleGroupActive(muscleGroupName, muscleGroupKey != null)
                    setMuscleGroupFilter(muscleGroupKey)
                }
            }
            muscleGroupFilterFragment.showFrom(screen_container)
        }
    }

    override fun setMuscleGroupFilter(muscleGroupFilter: String?) {
        presenter.model.muscleGroupFilter = muscleGroupFilter
        reload()
    }

    override fun setMuscleGroupActive(muscleGroupName: String?, isActive: Boolean) {
        muscle_group_filter_button.text = if (isActive) muscleGroupName else getString(R.string.activity_filter_muscle_group_title)
    }

    override fun setDifficulties(levels: List<Difficulty>) {
        presenter.model.difficulties = levels
        reload()
    }

    override fun showLevelFilter(levelOptions: List<BottomSheetFilterOptionItem>) {
        filterOptionFragment.setup(
            getString(R.string.activity_browser_level),
            BottomSheetFilterOptionAdapter.SelectionType.MULTIPLE,
            levelOptions,
            object : BottomSheetFilterOptionFragment.Listener {
                override fun onItemsSelected(items: List<BottomSheetFilterOptionItem>) {
                    filterOptionFragment.dismiss()
                    // Example: options with uniqueId 1 and 3 selected keep the Difficulty values
                    // whose id is 1 or 3, in enum order. With none selected the list is empty.
                    val selectedIds = items.filter { it.isSelected }.map { it.uniqueId }
                    presenter.trackFilterTap("level", AnalyticsEvent.ACTION_FILTER_APPLY)
                    setDifficulties(enumValues<Difficulty>().filter { it.id.toLong() in selectedIds })
                }
            })
        filterOptionFragment.showFrom(screen_container)
    }

    override fun showEquipmentLoading() {
        empty_text.visible()
    }

    override fun hideEquipmentLoading() {
        empty_text.gone()
    }

    // Inner class, so it reads the activity's items list and intent directly.
    private inner class ItemAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            object : RecyclerView.ViewHolder(parent.inflate(R.layout.view_holder_activity_browser_item)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = items[position]
            val view = holder.itemView
            view.findViewById<TextView>(R.id.title).text = item.title
            view.findViewById<TextView>(R.id.subtitle).text = item.getSubtitle()
            // When the thumbnail cannot be loaded, the item's fallback resource is shown.
            imageLoader.loadThumb(item.thumbnailImageId, ImageQualityPath.ACTIVITY_THUMB_180_180)
                .error(item.thumbnailFallbackResId)
                .into(view.findViewById<ImageView>(R.id.thumbnail))
            val checkBox = view.findViewById<CheckBox>(R.id.checkbox)
            // Set on every bind so recycled rows show this item's selection.
            checkBox.isChecked = item.isSelected()
            view.setOnClickListener {
                when {
                    // In preview mode without multi-select, a tap opens the detail and leaves the
                    // selection untouched. An exercise added there comes back through
                    // onActivityResult.
                    intent.getBooleanExtra(ActivityBrowserIntentBuilder.EXTRA_PREVIEW_ENABLED, false) && !isMultiSelectActive() ->
                        openActivityDetail(item.activityDefinitionRemoteId)
                    item.isSelected() -> presenter.deselectItem(item)
                    else -> {
                        // In single-select, a tap selects the item and at once adds it. The row is
                        // not refreshed, because adding the selection is the end of the pick.
                        if (!isMultiSelectActive()) {
                            presenter.selectItem(item)
                            presenter.addSelectedActivities()
                            return@setOnClickListener
                        }
                        presenter.selectItem(item)
                    }
                }
                // Rebinds the row at its current adapter position, so the checkbox shows the
                // presenter's new state. Example: in multi-select, tapping an unselected row
                // selects it and checks its box.
                notifyItemChanged(holder.adapterPosition)
            }
        }

        override fun getItemCount() = items.size
    }
}
