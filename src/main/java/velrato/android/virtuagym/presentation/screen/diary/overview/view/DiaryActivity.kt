/*
 * Shows a scrolling diary of days and their items, acting as the View that DiaryPresenter drives.
 * onCreate injects dependencies, wires the adapter, layout manager, spacing decoration and a
 * scroll listener, then hands itself to the presenter and reloads from the day given in the
 * intent. The presenter pushes rows back through setItems, appendItems and prependItems. Scrolling
 * near either end asks the presenter for more days, and the first visible day header sets the
 * toolbar title. Results from other screens trigger reloads, and onPause drops presenter
 * subscriptions and queues a dirty-activity sync.
 */
package velrato.android.virtuagym.presentation.screen.diary.overview.view

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import android.content.Intent
import android.os.Bundle
import android.text.format.DateUtils
import android.view.Menu
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.visible
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.addSystemTopPadding
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.ui.activity.presentation.screen.activity.browser.Flow
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryDayItem
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryModifiedActivitiesData
import velrato.android.virtuagym.presentation.screen.diary.overview.presenter.DiaryPresenter
import velrato.android.virtuagym.presentation.screen.diary.overview.view.list.DiaryAdapter
import velrato.android.virtuagym.presentation.screen.diary.overview.view.list.DiaryGridLayoutManager
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.android.synthetic.main.activity_diary.*
import javax.inject.Inject

class DiaryActivity : BaseActivity(), DiaryPresenter.View {

    companion object

    /**
     * Injected in onCreate through Injector. The scroll listener, the menu click and the result
     * handling read and write its loadedStartDay, loadedEndDay, today and isLoading state.
     */
    @Inject lateinit var presenter: DiaryPresenter
    @Inject lateinit var accentColor: AccentColor

    /**
     * Assigned in onCreate before the list is wired. The list update methods post their work, so
     * they touch it only after creation.
     */
    private lateinit var adapter: DiaryAdapter

    /**
     * Falls back to the current time when the intent carries no start date.
     */
    override fun getSelectedDay(): Timestamp =
            Timestamp.Factory.fromMillis(
                intent.getLongExtra("extra_start_load_date", System.currentTimeMillis()))

    override fun getModifiedActivities(): DiaryModifiedActivitiesData? =
            intent.getSerializableExtra("extra_diary_modified_data") as DiaryModifiedActivitiesData?

    override fun showLoader() {
        loader.visible()
    }

    override fun hideLoader() {
        loader.gone()
    }

    /**
     * Posting queues the swap behind any pending layout or scroll pass of the list instead of
     * changing data in the middle of one.
     */
    override fun setItems(items: List<ListItem>) {
        list.post {
            adapter.setItems(items)
        }
    }

    /**
     * Relies on the adapter already holding at least one item. With 5 items, position is 4: the
     * new rows fill index 4 onward and the former last row moves to the end.
     */
    override fun appendItems(items: List<ListItem>) {
        list.post {
            // New items go in front of the last item of the list
            val position = adapter.items.size - 1
            adapter.items.addAll(position, items)
            adapter.notifyItemRangeInserted(position, items.size)
        }
    }

    /**
     * Every existing row shifts by items.size. With 3 rows prepended, the row that was at 0 is now
     * at 3.
     */
    override fun prependItems(items: List<ListItem>) {
        list.post {
            adapter.items.addAll(0, items)

            adapter.notifyItemRangeInserted(0, items.size)
        }
    }

    /**
     * Stopping first keeps an ongoing fling from carrying the list past the jump. The position is
     * found by equality in the adapter's list.
     */
    override fun scrollToItem(item: ListItem) {
        list.post {
            list.stopScroll()
            list.scrollToPosition(adapter.items.indexOf(item))
        }
    }

    /**
     * A null timestamp leaves the title unchanged. getMonth is reduced by one because
     * getMonthString takes a zero-based month, so a month of 3 with day 14 gives "March 14".
     */
    override fun scrollToDate(timestamp: Timestamp?) {
        val dateStamp = timestamp ?: return
        // The title is the long month name, with a space and the day number.
        val title = DateUtils.getMonthString(dateStamp.getMonth() - 1, DateUtils.LENGTH_LONG) + " " + dateStamp.getDayOfMonth()
        supportActionBar?.title = title
    }

    override fun showConfirmationMessage(confirmationText: String) {
        confirmation_view.setTitle(confirmationText)
        confirmation_view.show()
    }

    /**
     * Removing the extra makes later getModifiedActivities calls return null. onCreate calls this
     * after reading the data, so a recreated activity with the same intent does not apply it
     * again.
     */
    override fun showEmptyState() {
        intent.removeExtra("extra_diary_modified_data")
    }

    /**
     * A null menu or a missing item turns every step into a no-op through safe calls. The custom
     * action view shows the day number and takes the taps itself.
     */
    override fun updateMenuForDay(menu: Menu?, dayNumber: Int) {
        val toTodayItem = menu?.findItem(R.id.menu_to_today)

        toTodayItem?.setActionView(R.layout.menu_day_number_calendar_branded)

        val actionView = toTodayItem?.actionView
        actionView?.findViewById<TextView>(R.id.day_number)?.text =
                dayNumber.toString()

        actionView
                ?.findViewById<ImageView>(R.id.menu_calendar_today)
                ?.setOnClickListener {
                    // Both loaded bounds collapse to the current instant, so the reload rebuilds
                    // the range around today from scratch.
                    presenter.apply {
                        loadedStartDay = Timestamp.Factory.now()
                        loadedEndDay = Timestamp.Factory.now()
                        today = Timestamp.Factory.now()
                        reloadDiaryFromDay(Timestamp.Factory.now(), null)
                    } }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_diary)

        // Must run before anything below touches presenter or accentColor.
        Injector.getActivityComponent(this).injectDiaryActivity(this)

        setSupportActionBar(toolbar)
        displayBackArrow(toolbar)

        // The title starts at today and is then kept in step by onScrolled.
        scrollToDate(Timestamp.Factory.now())
        toolbar.addSystemTopPadding()

        setSystemUI(SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)

        setNavigationBarColor(R.color.white_fifty_percent_alpha, screen_container)
        
        adapter = DiaryAdapter(object: DiaryAdapter.Listener {
            override fun onItemClicked(listItem: ListItem) {
                presenter.diaryItemClickInteractor.onListItemClicked(listItem)
            }

            // Menu requests are ignored.
            override fun onItemMenuRequested(item: ListItem) { }
        })

        list.apply {
            this.adapter = this@DiaryActivity.adapter

            val layoutManager =
                    DiaryGridLayoutManager(
                            this@DiaryActivity,
                            this@DiaryActivity.adapter)

            this.layoutManager = layoutManager

            val spaceDecoration =
                    DiaryVerticalSpaceItemDecoration(
                            this@DiaryActivity,
                            this@DiaryActivity.adapter)

            addItemDecoration(spaceDecoration)

            addOnScrollListener(object: RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)

                    // Paging is checked only while the list is dragging or settling.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        return
                    }

                    val lm = this@DiaryActivity.list.layoutManager as DiaryGridLayoutManager
                    val firstVisibleItem = lm.findFirstVisibleItemPosition()
                    val lastVisibleItem = lm.findLastVisibleItemPosition()

                    // The presenter's diary bounds may not be set yet. Catching the uninitialized
                    // access treats them as absent and skips paging until the first load sets
                    // them.
                    val startDay = try { presenter.diaryStartDay } catch (e: UninitializedPropertyAccessException) { null }
                    val endDay = try { presenter.diaryEndDay } catch (e: UninitializedPropertyAccessException) { null }
                    if (startDay == null || endDay == null || presenter.isLoading) {
                        return
                    }

                    val loadedEndDay = presenter.loadedEndDay
                    val loadedStartDay = presenter.loadedStartDay
                    // A loaded end earlier than the diary end means future days remain. A loaded
                    // start later than the diary start means past days remain. These flags only
                    // decide whether to go on at all.
                    val needToLoadMoreFuture = loadedEndDay.getMillis() < endDay.getMillis()
                    val needToLoadMoreHistory = loadedStartDay.getMillis() > startDay.getMillis()

                    if (!needToLoadMoreFuture && !needToLoadMoreHistory) {
                        return
                    }

                    // We need to load more data, we still have more days
                    // and we've come within 10 items of one of the ends
                    val lastItem = presenter.loadedItemCount - lastVisibleItem
                    if (firstVisibleItem < 10) {
                        presenter.startLoading()
                        presenter.loadPastDiaryItems()
                    }

                    // Load future items
                    if (lastItem < 10 && !presenter.isLoading) {
                        presenter.startLoading()
                        presenter.loadFutureDiaryItems()
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    val lm = this@DiaryActivity.list.layoutManager as DiaryGridLayoutManager
                    val firstVisibleItem = lm.findFirstVisibleItemPosition()

                    // Only DiaryDayItem rows carry a timestamp. When another kind of row is on
                    // top, today and the title stay as they were.
                    val firstItem = this@DiaryActivity.adapter.getItemAt(firstVisibleItem)

                    val timestamp = (firstItem as? DiaryDayItem)?.timestamp
                    if (timestamp != null) {
                        presenter.today = timestamp
                        presenter.view.scrollToDate(timestamp)
                    }
                }
            })
        }
        // Must be set before reloadDiaryFromDay, which calls back into this View.
        presenter.view = this
        val timestamp: Timestamp = getSelectedDay()

        val data: DiaryModifiedActivitiesData? = getModifiedActivities()

        // Runs after the modified data was captured above, so it is consumed once.
        showEmptyState()
        presenter.reloadDiaryFromDay(timestamp, data)

        if (presenter.clubFeatures.isUndoneEventActivitiesEnabled) {
            // Tied to lifecycleScope, so the call is cancelled when the activity is destroyed.
            lifecycleScope.launch { presenter.markUndoneEventActivitiesDone() }
        }
    }

    override fun onPause() {
        super.onPause()

        // Clearing subscriptions can drop an in-flight load, so finishLoading resets the loading
        // state and later scrolls are not blocked.
        presenter.diaryItemClickInteractor.subscriptions.clear()
        presenter.syncWorkerManager.enqueueSync(FitnessSyncWorkerType.ACTIVITY_DIRTY_SYNC.type)
        presenter.subscriptions.clear()

        presenter.finishLoading()

        confirmation_view.resetView()
    }

    override fun onResume() {
        super.onResume()

        // Logged on every resume, including returns from other screens.
        presenter.firebaseAnalyticsInteractor.logScreenView(AnalyticsScreen.DIARY_OVERVIEW)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // The menu always shows today's day number, not the scrolled-to day.
        toolbar.inflateMenu(R.menu.menu_diary_options)

        val day = Timestamp.Factory.now().getDayOfMonth()

        presenter.view.updateMenuForDay(menu, day)

        return super.onCreateOptionsMenu(menu)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results and results without data are ignored.
        if (resultCode != RESULT_CANCELED && data != null) {
            when (requestCode) {
                24 -> {
                    // The modified data is read from a nested bundle, not from the result intent
                    // directly.
                    if (data.hasExtra("extra_flow_data")) {
                        val bundle = data.getBundleExtra("extra_flow_data")
                        val diaryModifiedData =
                                bundle?.getSerializable("extra_diary_modified_data")
                                as DiaryModifiedActivitiesData?

                        if (diaryModifiedData != null) {
                            presenter.reloadDiaryFromDay(diaryModifiedData.timestamp, diaryModifiedData)

                            // Only booked and cancelled event flows show a confirmation. Any other
                            // flow just reloads.
                            when (diaryModifiedData.eventFlow) {
                                Flow.EVENT_BOOKED ->
                                    presenter.showConfirmation(presenter.confirmationTextFactory
                                            .describeJoinedEvent(
                                                    diaryModifiedData.eventName,
                                                    diaryModifiedData.timestamp)
                                    )
                                Flow.EVENT_CANCELLED ->
                                    presenter.showConfirmation(presenter.confirmationTextFactory
                                            .describeCancelledEvent(
                                                    diaryModifiedData.eventName,
                                                    diaryModifiedData.timestamp)
                                    )
                                else -> {}
                            }
                        }
                    }
                }
                // Reloads from the returned timestamp without modified data. A missing extra does
                // nothing.
                23 ->
                    (data.getSerializableExtra("extra_timestamp") as Timestamp?)
                            ?.let { day -> presenter.reloadDiaryFromDay(day, null) }
            }
        }
    }

    override fun finish() {
        super.finish()
        // Applied after finish so the exit uses these animations instead of the default
        // transition.
        overridePendingTransition(R.anim.push_in_from_background_right, R.anim.push_out_to_right)
    }

}
