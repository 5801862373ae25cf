/*
 * Binds a plan day row: the plan image on the IMAGE_1280_720 path with a default fallback, and the
 * title. The subtitle shows the day within a multi-day plan, or otherwise the number of
 * activities. The done state, menu and click go through the shared holder helper. The image loader
 * is injected into the holder when it is created.
 */
package velrato.android.virtuagym.presentation.screen.diary.overview.view.list

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import velrato.android.common.extensions.inflate

import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryWorkoutItem
import velrato.android.virtuagym.pro.nextlevelme.R

import javax.inject.Inject

/**
 * A plan day in the diary: the plan image and name, the day of the plan and the progress.
 */
class DiaryDayWorkoutsDelegateAdapter(val listener: DiaryAdapter.Listener) : ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = parent.inflate(R.layout.view_holder_diary_workout)
        val holder = ViewHolder(view)
        Injector.getViewComponent(view).injectDiaryDayWorkoutsViewHolder(holder)
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        holder as ViewHolder
        item as DiaryWorkoutItem
        // Stored so the menu and click lambdas report the item bound at the time they fire.
        holder.item = item
        val card = holder.itemView.findViewById<View>(R.id.card)
        holder.setGridMargin(card, item.isFullGrid)
        holder.imageLoader.loadThumb(item.imageId, ImageQualityPath.IMAGE_1280_720)
            .error(R.drawable.ic_activity_default)
            .into(holder.itemView.findViewById<ImageView>(R.id.background_picture))
        holder.itemView.findViewById<TextView>(R.id.title).text = item.title
        val resources = holder.itemView.resources
        // A dayCount of 4 with dayNumber 2 gives day 2 of 4. A dayCount of 1 or 0 falls through to
        // the activity count.
        holder.itemView.findViewById<TextView>(R.id.subtitle).text = if (item.dayCount > 1) {
            resources.getString(R.string.day_x_of_y, item.dayNumber, item.dayCount)
        } else {
            // The count is passed twice: once to pick the plural form and once as the format
            // argument, so 1 and 3 each get their own wording.
            resources.getQuantityString(R.plurals.amount_activities, item.amountOfActivities, item.amountOfActivities)
        }
        // isDone needs at least one activity and all of them done, so a plan day with no
        // activities never shows as done.
        holder.bindDoneMenuAndClick(card, item.isDone(), item.hasMenuActions,
            { listener.onItemMenuRequested(holder.item) }, { listener.onItemClicked(holder.item) })
        holder.showDisplayAnimation(item)
    }

    class ViewHolder(view: View) : DiaryDayViewHolder(view) {
        @Inject
        lateinit var imageLoader: ImageLoader
        lateinit var item: DiaryWorkoutItem
    }
}
