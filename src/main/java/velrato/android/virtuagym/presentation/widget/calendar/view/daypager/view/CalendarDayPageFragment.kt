/*
 * Shows one calendar day's diary items in a RecyclerView and acts as the view that
 * CalendarDayPagePagePresenter drives. onCreate injects the dependencies, and onViewCreated builds
 * the adapter, assigns itself to presenter.view and launches presenter.loadItems. The presenter
 * then calls back into setItems, removeItem, moveItem and the empty-state methods. A row's menu
 * opens an actions sheet, and the choice is stored on the presenter as selectedItem,
 * deleteTrainingOptions and selectedDeleteTrainingOption. Those fields carry the choice through
 * the options dialog and the confirmation dialog to the final delete call, so each step depends on
 * the one before it having set them.
 */
package velrato.android.virtuagym.presentation.widget.calendar.view.daypager.view

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.Transformation
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.visible
import velrato.android.common.extensions.showFrom
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.toPx
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.common.presentation.widget.dialog.prompt.PromptDialog
import velrato.android.common.presentation.widget.nocontent.NoContentView
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutContentType
import velrato.android.ui.activity.presentation.widget.monthcalendar.MonthCalendarBottomSheetFragment
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.diary.detail.model.DeleteTrainingOption
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiarySingleActivitiesItem
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryVideoWorkoutItem
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryWorkoutItem
import velrato.android.virtuagym.presentation.screen.diary.overview.view.CalendarWidgetVerticalSpaceItemDecoration
import velrato.android.virtuagym.presentation.screen.diary.overview.view.list.DiaryAdapter
import velrato.android.virtuagym.presentation.widget.calendar.view.daypager.presenter.CalendarDayPagePagePresenter
import velrato.android.virtuagym.presentation.widget.calendar.view.filter.CalendarActionsBottomSheetFragment
import velrato.android.virtuagym.presentation.widget.calendar.view.filter.CalendarActionsOptionItem
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.coroutines.launch
import javax.inject.Inject

class CalendarDayPageFragment :
    Fragment(),
    CalendarDayPagePagePresenter.View {
    companion object {
        /**
         * Arguments key under which the page's day is stored as a Serializable Timestamp;
         * getSelectedDay reads it back, so the fragment must be created with this argument set.
         */
        const val KEY_DAY = "extra_timestamp"
    }

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var presenter: CalendarDayPagePagePresenter

    @Inject
    lateinit var dialogFactory: DialogFactory

    lateinit var adapter: DiaryAdapter

    /**
     * Created once with the fragment and reused for every menu request; showActionsDialog
     * reassigns its item, actions and listener on each call, and that listener dismisses it after
     * a choice.
     */
    val actionsBottomSheet = CalendarActionsBottomSheetFragment()

    /**
     * Host callbacks: onNoContentAction is reached through showProgress, which the empty-day
     * action button triggers, and onConfirmation is reached through showConfirmationText.
     */
    interface Listener {
        fun onNoContentAction()

        fun onConfirmation(confirmationText: String)
    }

    var listener: Listener? = null

    /**
     * Shows nothing itself; it only forwards to the host's onNoContentAction, and it is what the
     * empty-state action button ends up calling via presenter.view.
     */
    override fun showProgress() {
        listener?.onNoContentAction()
    }

    /**
     * The child view is looked up before the adapter change, while the position still maps to the
     * row being removed. When the row is off screen, child is null and only the adapter is
     * updated, with no height animation.
     */
    override fun removeItem(index: Int) {
        val view = requireView().findViewById<RecyclerView>(R.id.list)
        val viewToRemove = view.layoutManager as LinearLayoutManager
        val child = viewToRemove.findViewByPosition(index)

        adapter.items.removeAt(index)
        adapter.notifyItemRemoved(index)

        if (child != null) {
            val initialHeight = requireView().findViewById<RecyclerView>(R.id.list).measuredHeight
            // With factor 2 the curve is t to the fourth power, so the shrink starts slowly. At
            // half the duration it is 0.0625, which makes a 900 px list with a 200 px child 888 px
            // tall.
            val interpolator = AccelerateInterpolator(2f)
            // Fix the list height before shrinking it by the removed child's height
            requireView().findViewById<RecyclerView>(R.id.list).layoutParams.height = initialHeight
            requireView().findViewById<RecyclerView>(R.id.list).requestLayout()

            // Animates the list's fixed height from initialHeight down by the child's height.
            // Example: 900 px list and 200 px child end at 700 px. The pinned height stays until
            // setItems resets it to WRAP_CONTENT.
            val a: Animation =
                object : Animation() {
                    override fun applyTransformation(
                        interpolatedTime: Float,
                        t: Transformation?,
                    ) {
                        requireView().findViewById<RecyclerView>(R.id.list).layoutParams.height =
                            initialHeight -
                            (child.measuredHeight * interpolatedTime).toInt()
                        requireView().findViewById<RecyclerView>(R.id.list).requestLayout()
                    }

                    // Returning true tells the animation framework that this animation changes the
                    // view's bounds, so layout is redone on each frame.
                    override fun willChangeBounds(): Boolean {
                        return true
                    }
                }

            a.duration = 500
            a.interpolator = interpolator
            requireView()
                .findViewById<RecyclerView>(R.id.list)
                .startAnimation(a)
        }
    }

    /**
     * Cancel only dismisses. OK dispatches on the option the presenter already holds, which the
     * actions sheet or showOptions set before calling here.
     */
    override fun showConfirmation(resId: Int) {
        val dialog: PromptDialog =
            dialogFactory.createPromptDialogWithButton(null, resId, R.string.dialog_button_ok)
        dialog.listener =
            object : OkCancelDialog.Listener {
                override fun onCancel(dialog: Dialog?) {
                    dialog?.dismiss()
                }

                override fun onOk(dialog: Dialog?) {
                    presenter.run {
                        // The casts to DiaryWorkoutItem hold because the multi-day options are
                        // offered only when selectedItem is a DiaryWorkoutItem with dayCount above
                        // 1. DELETE_THIS_DAY, set for every other item, falls to the else branch.
                        when (selectedDeleteTrainingOption) {
                            // TODAY_AND_FUTURE deletes from the start of the current day.
                            // THIS_DAY_AND_FUTURE deletes from the start of the selected item's
                            // own day. Both are called directly rather than launched.
                            DeleteTrainingOption.DELETE_TODAY_AND_FUTURE_DAYS ->
                                deletePlanFromDayOnwards(Timestamp.now().startOfDay())

                            DeleteTrainingOption.DELETE_THIS_DAY_AND_FUTURE_DAYS ->
                                deletePlanFromDayOnwards((selectedItem as DiaryWorkoutItem).timestamp.startOfDay())

                            DeleteTrainingOption.DELETE_ALL_DAYS -> {
                                val workoutItem = selectedItem as DiaryWorkoutItem
                                coroutineScope.launch {
                                    deletePlanFromAllDays(workoutItem)
                                }
                            }

                            else ->
                                coroutineScope.launch {
                                    deleteAllActivitiesFromItem()
                                }
                        }
                        // Tracked once for every option, right after dispatch, whether or not a
                        // launched delete has finished yet.
                        trackEvent(AnalyticsEvent.ACTION_ACTIVITY_DELETE)
                    }
                    dialog?.dismiss()
                }
            }
        dialog.show()
    }

    /**
     * Removes first and then inserts, so newIndex refers to the shortened list. Example: with 5
     * items, moving 1 to 4 leaves 4 items, and since 4 is not below 4 the item is appended.
     * notifyItemChanged rebinds the moved row at its new place.
     */
    override fun moveItem(
        item: ListItem,
        oldIndex: Int,
        newIndex: Int,
    ) {
        adapter.items.removeAt(oldIndex)
        if (newIndex < adapter.items.size) {
            adapter.items.add(newIndex, item)
        } else {
            adapter.items.add(item)
        }
        adapter.notifyItemMoved(oldIndex, newIndex)
        adapter.notifyItemChanged(newIndex)
    }

    /**
     * Each menu request builds a fresh listener bound to that request's item, then installs it on
     * the shared sheet.
     */
    override fun showActionsDialog(
        actions: List<CalendarActionsOptionItem>,
        item: ListItem,
    ) {
        val actionsListener =
            object : CalendarActionsBottomSheetFragment.Listener {
                override fun onActionSelected(
                    action: CalendarActionsOptionItem,
                    listItem: ListItem,
                ) {
                    presenter.run {
                        // Stored first so that the options dialog, the confirmation and the delete
                        // calls that follow all act on this row.
                        selectedItem = listItem
                        when (action) {
                            CalendarActionsOptionItem.MARK_AS_DONE ->
                                coroutineScope.launch {
                                    onMarkAsDoneClicked()
                                }

                            // Inside presenter.run, view resolves to presenter.view, which is this
                            // fragment; MOVE and DUPLICATE both open the date picker in
                            // onActionSelected.
                            CalendarActionsOptionItem.MOVE -> view.onActionSelected(CalendarActionsOptionItem.MOVE)
                            CalendarActionsOptionItem.DUPLICATE ->
                                view.onActionSelected(CalendarActionsOptionItem.DUPLICATE)

                            // Multi-day workouts get three choices. deleteTrainingOptions is
                            // filled in the same order as optionResIds because showOptions maps
                            // the picked index back into it. Example: an item dated today gives
                            // THIS_DAY, TODAY_AND_FUTURE_DAYS and ALL_DAYS, so picking index 1
                            // selects TODAY_AND_FUTURE_DAYS. Any other item skips the list and
                            // confirms DELETE_THIS_DAY directly.
                            CalendarActionsOptionItem.DELETE ->
                                if (selectedItem is DiaryWorkoutItem && (selectedItem as DiaryWorkoutItem).dayCount > 1) {
                                    val optionResIds = mutableListOf<Int>()
                                    deleteTrainingOptions = mutableListOf()
                                    deleteTrainingOptions.add(DeleteTrainingOption.DELETE_THIS_DAY)
                                    if ((selectedItem as DiaryWorkoutItem).timestamp.isToday()) {
                                        deleteTrainingOptions.add(
                                            DeleteTrainingOption.DELETE_TODAY_AND_FUTURE_DAYS,
                                        )
                                    } else {
                                        deleteTrainingOptions.add(
                                            DeleteTrainingOption.DELETE_THIS_DAY_AND_FUTURE_DAYS,
                                        )
                                    }
                                    deleteTrainingOptions.add(DeleteTrainingOption.DELETE_ALL_DAYS)
                                    for (option in deleteTrainingOptions) {
                                        optionResIds.add(option.nameResId)
                                    }

                                    view.showOptions(optionResIds)
                                } else {
                                    selectedDeleteTrainingOption = DeleteTrainingOption.DELETE_THIS_DAY
                                    view.showConfirmation(selectedDeleteTrainingOption.confirmationResId)
                                }
                        }
                    }
                    // Dismissed after every branch; coroutines already launched on the presenter's
                    // scope keep running.
                    actionsBottomSheet.dismiss()
                }
            }

        actionsBottomSheet.run {
            this.item = item
            this.actions = actions
            this.listener = actionsListener
            // The fragment's root ConstraintLayout is passed to showFrom together with the sheet;
            // this@ is needed because this refers to the sheet inside run.
            val rootView = this@CalendarDayPageFragment.requireView().findViewById<ConstraintLayout>(R.id.root)
            showFrom(this, rootView)
        }
    }

    /**
     * Hides only the list. The NoContentView is shown separately by showEmptyDayMessage, so these
     * methods pair with notifyDataChanged and hideEmptyState to switch back.
     */
    override fun showEmptyState() {
        requireView().findViewById<RecyclerView>(R.id.list).gone()
    }

    override fun notifyDataChanged() {
        requireView().findViewById<RecyclerView>(R.id.list).visible()
    }

    override fun hideEmptyState() {
        requireView().findViewById<NoContentView>(R.id.no_content_view).gone()
    }

    /**
     * Classifies the day three ways: today, before the start of today (past), or otherwise future.
     * Coaching users get one fixed message per case that includes a client name. Other users get a
     * random pick among four or five variants, so repeated calls for the same day can show
     * different text.
     */
    override fun showEmptyDayMessage(day: Timestamp) {
        val noContentView = requireView().findViewById<NoContentView>(R.id.no_content_view)
        val icon = R.drawable.ic_calendar_two_tone
        val title: String
        if (userDetails.hasCoachingFeatures) {
            var clientName =
                VelratoAppBase.prefs.sharedPreferences.getString(
                    "selected_coach_client.name",
                    null,
                )
            // A missing or blank stored name falls back to the generic your_client string, so the
            // format argument is never null.
            if (clientName.isNullOrBlank()) {
                clientName = resources.getString(R.string.your_client)
            }
            title =
                when {
                    day.isToday() -> resources.getString(R.string.calender_widget_no_data_today_1_coach, clientName)
                    day.isBefore(Timestamp.now().startOfDay()) -> {
                        resources.getString(R.string.calender_widget_no_data_past_1_coach, clientName)
                    }

                    else -> resources.getString(R.string.calender_widget_no_data_future_1_coach, clientName)
                }
        } else {
            val options =
                when {
                    day.isToday() ->
                        listOf(
                            R.string.calender_widget_no_data_today_1,
                            R.string.calender_widget_no_data_today_2,
                            R.string.calender_widget_no_data_today_3,
                            R.string.calender_widget_no_data_today_4,
                        )

                    day.isBefore(Timestamp.now().startOfDay()) ->
                        listOf(
                            R.string.calender_widget_no_data_past_1,
                            R.string.calender_widget_no_data_past_2,
                            R.string.calender_widget_no_data_past_3,
                            R.string.calender_widget_no_data_past_4,
                            R.string.calender_widget_no_data_past_5,
                        )

                    else ->
                        listOf(
                            R.string.calender_widget_no_data_future_1,
                            R.string.calender_widget_no_data_future_2,
                            R.string.calender_widget_no_data_future_3,
                            R.string.calender_widget_no_data_future_4,
                            R.string.calender_widget_no_data_future_5,
                        )
                }
            // random() on the resource list picks independently on each call, with no seed or
            // memory of the last pick.
            title = resources.getString(options.random())
        }
        // Not before the start of today covers both today and future days, so only past days get
        // the past action text.
        val actionText =
            if (!day.isBefore(Timestamp.now().startOfDay())) {
                resources.getString(R.string.calender_widget_no_data_today_future_action)
            } else {
                resources.getString(R.string.calender_widget_no_data_past_action)
            }
        // The action routes through presenter.view, which is this fragment, to showProgress and
        // from there to the host listener.
        noContentView.setContentWithAction(icon, title, actionText) {
            presenter.view.showProgress()
        }

        // 48 is converted with toPx for this context and used for both width and height, so the
        // icon stays square.
        val imageSize = toPx(48, requireContext())
        noContentView.run {
            setImageSize(imageSize, imageSize)
            tintImage()
            visibility = View.VISIBLE
        }
    }

    /**
     * The which index is a position in optionResIds, which matches presenter.deleteTrainingOptions
     * in order. The pick is stored before the confirmation opens, so that dialog's OK sees it.
     */
    override fun showOptions(optionResIds: List<Int>) {
        val options = optionResIds.map { resources.getString(it) }
        dialogFactory
            .createOptionsDialog(
                options,
                { dialogInterface, which ->
                    presenter.selectedDeleteTrainingOption =
                        presenter.deleteTrainingOptions[which]
                    presenter.view.showConfirmation(presenter.selectedDeleteTrainingOption.confirmationResId)
                    dialogInterface.dismiss()
                },
                resources.getString(R.string.delete_workout_plan),
            ).show()
    }

    override fun showConfirmationText(text: String) {
        listener?.onConfirmation(text)
    }

    /**
     * The cast to Timestamp assumes KEY_DAY was put into the arguments when the fragment was
     * created.
     */
    override fun getSelectedDay(): Timestamp = arguments?.getSerializable(KEY_DAY) as Timestamp

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs in onCreate so that presenter, dialogFactory and userDetails are set
        // before onViewCreated and any presenter callback use them.
        Injector.getFragmentComponent(this).injectCalendarDayPageFragment(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.fragment_calendar_day_pager_day_page, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        // The lateinit adapter is assigned here, so removeItem, moveItem and setItems must not run
        // before the view is created.
        adapter =
            DiaryAdapter(
                object : DiaryAdapter.Listener {
                    override fun onItemClicked(listItem: ListItem) {
                        presenter.diaryItemClickInteractor.onListItemClicked(listItem)
                    }

                    // Single activities and workouts offer MARK_AS_DONE only when the item is not
                    // done and not in the future, then MOVE, DUPLICATE and DELETE. Any other item
                    // type gets an empty list, yet the sheet is still shown.
                    override fun onItemMenuRequested(item: ListItem) {
                        val actions: List<CalendarActionsOptionItem> =
                            when (item) {
                                is DiarySingleActivitiesItem -> {
                                    val list = mutableListOf<CalendarActionsOptionItem>()
                                    if (!item.isDone && !item.timestamp.isInFuture()) {
                                        list.add(CalendarActionsOptionItem.MARK_AS_DONE)
                                    }
                                    list.add(CalendarActionsOptionItem.MOVE)
                                    list.add(CalendarActionsOptionItem.DUPLICATE)
                                    list.add(CalendarActionsOptionItem.DELETE)
                                    list
                                }

                                is DiaryWorkoutItem -> {
                                    val list = mutableListOf<CalendarActionsOptionItem>()
                                    if (!item.isDone && !item.timestamp.isInFuture()) {
                                        list.add(CalendarActionsOptionItem.MARK_AS_DONE)
                                    }
                                    list.add(CalendarActionsOptionItem.MOVE)
                                    list.add(CalendarActionsOptionItem.DUPLICATE)
                                    list.add(CalendarActionsOptionItem.DELETE)
                                    list
                                }

                                is DiaryVideoWorkoutItem -> {
                                    val list = mutableListOf<CalendarActionsOptionItem>()
                                    // Only club videos can be marked as done, moved or duplicated
                                    if (item.contentType == VideoWorkoutContentType.CLUB_VIDEO) {
                                        if (!item.isDone && !item.timestamp.isInFuture()) {
                                            list.add(CalendarActionsOptionItem.MARK_AS_DONE)
                                        }
                                        list.add(CalendarActionsOptionItem.MOVE)
                                        list.add(CalendarActionsOptionItem.DUPLICATE)
                                    }
                                    // DELETE is added for every video item, so a non-club video's
                                    // sheet holds DELETE alone.
                                    list.add(CalendarActionsOptionItem.DELETE)
                                    list
                                }

                                else -> emptyList()
                            }
                        presenter.view.showActionsDialog(actions, item)
                    }
                },
            )

        requireView().findViewById<RecyclerView>(R.id.list).layoutManager =
            LinearLayoutManager(context)
        requireView()
            .findViewById<RecyclerView>(R.id.list)
            .addItemDecoration(CalendarWidgetVerticalSpaceItemDecoration(requireContext()))
        requireView().findViewById<RecyclerView>(R.id.list).adapter = adapter
        // Assigned before loadItems is launched, since the presenter reports its results by
        // calling back into this view.
        presenter.view = this
        presenter.coroutineScope.launch {
            presenter.loadItems()
        }
    }

    /**
     * The posted block runs after the new items are laid out and undoes the fixed height that
     * removeItem's animation pinned. The view?. check skips it if the view is already gone when
     * the post runs.
     */
    override fun setItems(items: List<ListItem>) {
        adapter.setItems(items)
        requireView().findViewById<RecyclerView>(R.id.list).post {
            view?.findViewById<RecyclerView>(R.id.list)?.run {
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                requestLayout()
            }
        }
    }

    /**
     * Used for MOVE and DUPLICATE: the picker opens on this page's day, and the chosen day plus
     * the action go to the presenter in its coroutine scope. Nothing happens when the fragment has
     * no context.
     */
    override fun onActionSelected(action: CalendarActionsOptionItem) {
        if (context != null) {
            val datePickerFragment =
                MonthCalendarBottomSheetFragment
                    .newInstanceAsDatePicker(getSelectedDay()) { newDay ->
                        presenter.coroutineScope.launch {
                            presenter.onDatePickerDateSelected(newDay, action)
                        }
                    }
            val rootView = requireView().findViewById<ConstraintLayout>(R.id.root)
            showFrom(datePickerFragment, rootView)
        }
    }
}
