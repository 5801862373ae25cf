/*
 * Drives the schedule overview screen: it loads a week of events for a club, manages the filter
 * bottom sheets and the filter tip, and opens event details. The screen implements View and must
 * set view before any call, because view is lateinit. Initial loading and filter changes run
 * through InitialLoad and OnFilterClicked, which reach back into this presenter's public fields
 * and methods. Loading work runs in the inherited coroutineScope, and results are reported back
 * through View calls.
 */
package velrato.android.virtuagym.presentation.screen.schedule.overview.presenter

import android.content.Intent
import androidx.annotation.StringRes
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.navigation.ActivityTransition
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetFilterOptionAdapter
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetFilterOptionItem
import velrato.android.virtuagym.domain.model.schedule.ScheduleEvent
import velrato.android.virtuagym.domain.prefs.TabTipPrefsInteractor
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.schedule.detail.view.ScheduleEventDetailActivity
import velrato.android.virtuagym.presentation.screen.schedule.overview.model.ScheduleFilterInteractor
import velrato.android.virtuagym.presentation.screen.schedule.overview.model.ScheduleFilterInteractor.FilterType
import velrato.android.virtuagym.presentation.screen.schedule.overview.model.ScheduleFilterModel
import velrato.android.virtuagym.presentation.screen.schedule.overview.model.ScheduleInteractor
import velrato.android.virtuagym.presentation.screen.schedule.overview.model.item.ScheduleEventItem
import javax.inject.Inject
import kotlinx.coroutines.launch

@Suppress("TooManyFunctions")
class SchedulePresenter @Inject constructor() : Presenter() {

    @Inject lateinit var clubFeatures: ClubFeatures
    @Inject lateinit var networkDetector: NetworkDetector
    @Inject lateinit var navigator: Navigator
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var tipPrefsInteractor: TabTipPrefsInteractor
    @Inject lateinit var analyticsInteractor: FirebaseAnalyticsInteractor
    @Inject lateinit var interactor: ScheduleInteractor

    /**
     * This is the week to load, relative to the current one; loadWeekViewItems passes it to the
     * interactor unchanged.
     */
    var weekOffset = 0

    /** The day the week pager has selected; the screen sets it on creation. */
    lateinit var currentSelectedDay: Timestamp

    /**
     * Implemented by the screen; the presenter pushes states and data through it and reads the
     * selected club, date and filter model from it.
     */
    interface View {

        // Overall screen states
        fun showLoading()
        fun hideLoading()
        fun showError()
        fun showNoResults()
        fun showNoResultsForFilter()

        fun refreshFilters()
        fun scrollToToday(smoothScroll: Boolean)
        fun scrollToDate(date: Timestamp, smoothScroll: Boolean)

        fun showItems(items: List<ListItem>)

        fun showFilters(filters: Map<ScheduleFilterInteractor.FilterType,
                List<BottomSheetFilterOptionItem>>)
        fun showFilterTip()
        fun hideFilterTip()

        fun getWeekOffset(): Int
        fun showEventDetail(event: ScheduleEvent)

        fun getFilterModel(): ScheduleFilterModel?
        fun getSelectedClubId(): Long
        fun getSelectedDate(): Timestamp

        fun showFilterSheet(
            @StringRes titleResId: Int,
            selectionType: BottomSheetFilterOptionAdapter.SelectionType,
            options: List<BottomSheetFilterOptionItem>,
            onFilterChanged: (List<BottomSheetFilterOptionItem>) -> Unit
        )
        fun hideFilterSheet()
        fun setSelectedDate(date: Timestamp)

        fun setProgressVisible(shouldShow: Boolean)
    }

    lateinit var view: View

    /**
     * A positive club id selected on the screen wins; otherwise, for example 0 or -1, the
     * logged-in user's club is used.
     */
    fun getClubId(): Long = view.getSelectedClubId().takeIf { it > 0 } ?: userDetails.clubId

    fun startInitialLoad() {
        // InitialLoad receives the launched coroutine's scope, so its async children belong to
        // this job.
        coroutineScope.launch { InitialLoad(this@SchedulePresenter)(this) }
    }

    /**
     * Opens the sheet of one filter; each change is applied by OnFilterClicked.
     */
    fun onFilterClicked(filterType: FilterType) {
        // Returns silently when no options are known for this type, so neither a sheet nor an
        // analytics event appears.
        val options = interactor.filterInteractor.filterOptions[filterType] ?: return
        trackFilterAnalytics(filterType, AnalyticsEvent.ACTION_FILTER_TAP)
        // Every sheet allows multiple selection, and the OnFilterClicked instance remembers the
        // type for the later apply.
        view.showFilterSheet(filterType.filterTitleResId, BottomSheetFilterOptionAdapter.SelectionType.MULTIPLE, options, OnFilterClicked(this, filterType))
    }

    // only nearby dates are scrolled to smoothly
    fun scrollToDate(from: Timestamp, to: Timestamp) {
        // Example: if daysBetween gives 2 or -2, the scroll animates; with 3 or more days in
        // either direction it jumps directly.
        view.scrollToDate(to, Math.abs(from.daysBetween(to)) <= 2)
    }

    fun loadWeekViewItems() {
        // When offline, no request is made and the error state is shown at once.
        if (networkDetector.isConnected()) {
            coroutineScope.launch {
                try {
                    val items = interactor.getEventListItemsForWeek(getClubId(), weekOffset)
                    if (items.isNotEmpty()) {
                        showFilterTipIfNeeded()
                        view.showItems(items)
                    } else if (interactor.filterInteractor.filterModel.hasFilters()) {
                        showFilterTipIfNeeded()
                        view.showNoResultsForFilter()
                    } else {
                        view.showNoResults()
                    }
                } catch (e: Throwable) {
                    // Any exception thrown by the fetch ends in the error state.
                    view.showError()
                }
            }
        } else {
            view.showError()
        }
    }

    fun openEventDetail(item: ScheduleEventItem) {
        // the category name is only passed on when there is more than one category
        var name: String? = null
        val categoryOptions = interactor.filterInteractor.filterOptions.get(FilterType.SCHEDULE_CATEGORY)
        // Example: with categories 5 and 8 and an event in category 5, the name of option 5 is
        // passed; with one category, no match or no options, null is sent.
        if ((categoryOptions?.size ?: 0) > 1) {
            name =
                categoryOptions?.firstOrNull {
                    it.uniqueId == item.scheduleEvent.categoryId
                }?.name
        }

        val scheduleEvent = item.scheduleEvent
        val clubId = getClubId()
        // The event, the club id and the optional schedule name travel as intent extras to
        // ScheduleEventDetailActivity.
        val intent = Intent(navigator.activity, ScheduleEventDetailActivity::class.java)
        intent.putExtra("extra_event", scheduleEvent)
        intent.putExtra("extra_club_id", clubId)
        intent.putExtra("extra_schedule_name", name)
        navigator.startActivityForResultWithTransition(intent, 24, ActivityTransition.PUSH_IN_FROM_RIGHT)
    }

    fun trackFilterAnalytics(filterType: FilterType, filterAction: AnalyticsEvent) {
        // Selected ids come from the loaded options, not from the filter model; for example,
        // selected 3 and 7 give "3,7", and the result is null when the type has no options.
        val selection = interactor.filterInteractor.filterOptions[filterType]?.filter { it.isSelected }?.joinToString(",") {
            it.uniqueId.toString()
        }
        val analyticsParameters = AnalyticsParameterBuilder().apply {
            add(AnalyticsParameterEvent.FILTER, "schedule")
            add(AnalyticsParameterEvent.CONTENT_NAME, filterType.technicalValue)
            // CONTENT_ID is added only when at least one option is selected.
            if (!selection.isNullOrEmpty()) {
                add(AnalyticsParameterEvent.CONTENT_ID, selection)
            }
        }
        analyticsInteractor.logEvent(filterAction, analyticsParameters)
    }

    fun showFilterTipIfNeeded() {

        // The filter row is pushed to the view on every call, whether or not the tip shows.
        view.showFilters(interactor.filterInteractor.filterOptions)

        // whether there is more than one category to choose from
        val multipleChoices = (interactor.filterInteractor.filterOptions.get(FilterType.SCHEDULE_CATEGORY)?.size ?: 0) > 1

        // employees never see the tip; otherwise it needs to be enabled, without active filters
        val showTip = !userDetails.isEmployee &&
            VelratoAppBase.prefs.getBoolean(PREF_TIP_ENABLED, true) &&
            !interactor.filterInteractor.filterModel.hasFilters() &&
            multipleChoices

        // Example: a non-employee with the preference unset (read as true), no active filters and
        // two categories sees the tip; with only one category it is hidden.
        if (showTip) {
            view.showFilterTip()
        } else {
            view.hideFilterTip()
        }
    }

    companion object {
        /**
         * Read from the app-wide VelratoAppBase.prefs; an absent key means the tip is enabled.
         */
        private const val PREF_TIP_ENABLED = "schedule_filter_tip_enabled"
    }
}
