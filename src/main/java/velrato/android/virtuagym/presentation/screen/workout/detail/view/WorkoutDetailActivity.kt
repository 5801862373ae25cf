/*
 * Shows a workout's header, day headers and activities in one RecyclerView, whose inner
 * ItemAdapter picks a delegate or an inline binding by item class. onCreate wires the list and the
 * schedule and edit buttons. onResume reloads the detail for the plan id from the intent and
 * replaces the items, and onPause clears that subscription. Scheduling is started for a result: an
 * OK result is forwarded to this screen's caller, and a result marking the workout deleted closes
 * the screen.
 */
package velrato.android.virtuagym.presentation.screen.workout.detail.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import velrato.android.common.extensions.gone
import velrato.android.common.extensions.subscribeLoggingErrors
import velrato.android.common.extensions.inflate
import velrato.android.common.extensions.subscribeOnIoObserveOnMain

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.ui.activity.presentation.screen.workout.detail.model.WorkoutDetailDayHeaderItem
import velrato.android.ui.activity.presentation.screen.workout.detail.model.WorkoutDetailHeaderItem
import velrato.android.ui.activity.presentation.screen.workout.detail.model.WorkoutDetailRetrieveInteractor
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItem
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.workout.detail.view.activity.WorkoutDetailDayHeaderItemDelegateAdapter
import velrato.android.virtuagym.presentation.screen.workout.detail.view.header.WorkoutDetailHeaderItemDelegateAdapter
import velrato.android.virtuagym.presentation.screen.workout.schedule.view.ScheduleWorkoutActivity
import velrato.android.virtuagym.pro.nextlevelme.R

import java.io.Serializable
import javax.inject.Inject

import rx.subscriptions.CompositeSubscription

import kotlinx.android.synthetic.main.activity_workout_detail.*

/**
 * A workout with its days and activities. It can be scheduled from the selected date on, or
 * edited. A scheduled workout is returned to the caller with RESULT_OK.
 */
class WorkoutDetailActivity : BaseActivity() {

    @Inject lateinit var retrieveInteractor: WorkoutDetailRetrieveInteractor
    @Inject lateinit var imageLoader: ImageLoader
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var navigator: Navigator

    private val subscriptions = CompositeSubscription()
    private val items = mutableListOf<ListItem>()
    private val headerDelegate = WorkoutDetailHeaderItemDelegateAdapter()
    private val dayHeaderDelegate = WorkoutDetailDayHeaderItemDelegateAdapter()

    // A missing extra gives 0.
    private val planDefinitionLocalId by lazy { intent.getLongExtra("extra_plan_definition_local_id", 0) }
    // The date is lazy, so a missing extra defaults to the clock at its first read, which is the
    // first button tap, and that value is then kept.
    private val selectedDate by lazy { intent.getLongExtra("extra_selected_date", System.currentTimeMillis()) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_workout_detail)
        // Injection comes before every use of the injected fields, since the button listeners and
        // onResume all run later.
        Injector.getActivityComponent(this).injectWorkoutDetailActivity(this)
        setSupportActionBar(toolbar)
        displayBackArrow(toolbar)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = ItemAdapter()
        schedule_button.setOnClickListener {
            startActivityForResult(Intent(this, ScheduleWorkoutActivity::class.java).apply {
                putExtra(ScheduleWorkoutActivity.EXTRA_PLAN_DEFINITION_LOCAL_ID, planDefinitionLocalId)
                putExtra(ScheduleWorkoutActivity.EXTRA_START_DATE, selectedDate)
                // The schedule screen gets a one-element list holding the current user's weight,
                // passed as a Serializable ArrayList.
                putExtra("extra_workout_user_weights", arrayListOf(userDetails.userWeight) as Serializable)
            }, REQUEST_SCHEDULE)
        }
        edit_button.setOnClickListener {
            // The editor gets the same date as scheduling, converted from millis to a Timestamp.
            navigator.openWorkoutEditor(planDefinitionLocalId, Timestamp.fromMillis(selectedDate))
        }
    }

    override fun onResume() {
        super.onResume()
        // Loading in onResume refreshes the detail each time the screen returns, for example after
        // editing; onPause clears it so no result lands while the screen is paused.
        subscriptions.add(retrieveInteractor.retrieveWorkoutDetail(planDefinitionLocalId).subscribeOnIoObserveOnMain().subscribeLoggingErrors { result ->
            loader.gone()
            // A null result only hides the loader and leaves the previous items.
            if (result != null) {
                toolbar.title = result.name
                imageLoader.loadThumb(result.planDefinition.thumbnail, ImageQualityPath.IMAGE_1280_720)
                    .error(R.drawable.workout_fallback_image)
                    .into(workout_image)
                // Items are replaced in place because ItemAdapter reads this same list.
                items.clear()
                items.addAll(result.listItems)
                list.adapter?.notifyDataSetChanged()
            }
        })
    }

    override fun onPause() {
        super.onPause()
        subscriptions.clear()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A successful schedule passes its result and data through to whoever started this screen,
        // and then closes it.
        if (requestCode == REQUEST_SCHEDULE && resultCode == Activity.RESULT_OK) {
            setResult(resultCode, data)
            finish()
        } else if (data?.hasExtra("extra_workout_deleted") == true) {
            // The editor deleted the workout shown here.
            finish()
        }
    }

    private inner class ItemAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * The type comes from the item's class; any item that is neither header kind is bound as
         * an activity row.
         */
        override fun getItemViewType(position: Int) = when (items[position]) {
            is WorkoutDetailHeaderItem -> TYPE_HEADER
            is WorkoutDetailDayHeaderItem -> TYPE_DAY
            else -> TYPE_ACTIVITY
        }

        /**
         * Header and day rows use their delegates; activity rows use a plain holder over
         * view_holder_activity_browser_item and are bound inline below.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
            TYPE_HEADER -> headerDelegate.onCreateViewHolder(parent)
            TYPE_DAY -> dayHeaderDelegate.onCreateViewHolder(parent)
            else -> object : RecyclerView.ViewHolder(parent.inflate(R.layout.view_holder_activity_browser_item)) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = items[position]
            // getItemViewType is used here so the binding matches the holder created for that
            // type.
            when (getItemViewType(position)) {
                TYPE_HEADER -> headerDelegate.onBindViewHolder(holder, item)
                TYPE_DAY -> dayHeaderDelegate.onBindViewHolder(holder, item)
                else -> {
                    // This is a safe cast: a non-activity item here gives a null title, a null
                    // subtitle and a null image id to the loader.
                    val activityItem = item as? ActivityListItem
                    holder.itemView.findViewById<TextView>(R.id.title).text = activityItem?.title
                    holder.itemView.findViewById<TextView>(R.id.subtitle).text = activityItem?.getSubtitle()
                    // The checkbox in the shared layout is always hidden on this screen.
                    holder.itemView.findViewById<android.view.View>(R.id.checkbox).gone()
                    imageLoader.loadThumb(activityItem?.thumbnailImageId, ImageQualityPath.ACTIVITY_THUMB_180_180)
                        .error(R.drawable.ic_activity_default)
                        .into(holder.itemView.findViewById<ImageView>(R.id.thumbnail))
                }
            }
        }

        override fun getItemCount() = items.size
    }

    companion object {
        /**
         * Only this request code forwards results to the caller.
         */
        private const val REQUEST_SCHEDULE = 35
        /**
         * The three view types must stay distinct, since they choose both the holder and the
         * binding.
         */
        private const val TYPE_HEADER = 0
        private const val TYPE_DAY = 1
        private const val TYPE_ACTIVITY = 2
    }
}
