/*
 * Binds the row that sums up a day's single activities: a thumbnail, the activity name, and a
 * done-of-total line in the primary colour. The done state, the menu and the click go to the
 * shared holder helper, with lambdas that report the holder's current item. The colour and the
 * image loader are injected into the holder when it is created.
 */
package velrato.android.virtuagym.presentation.screen.diary.overview.view.list

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import velrato.android.common.extensions.inflate

import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiarySingleActivitiesItem
import velrato.android.virtuagym.pro.nextlevelme.R

import javax.inject.Inject

/**
 * The single activities of a day: the thumb of the last added one, its name and the progress.
 */
class DiaryDaySingleActivitiesDelegateAdapter(val listener: DiaryAdapter.Listener) : ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = parent.inflate(R.layout.view_holder_diary_single_activities)
        val holder = ViewHolder(view)
        // Fills primaryColor and imageLoader before any bind reads them.
        Injector.getViewComponent(view).injectDiaryDaySingleActivitiesViewHolder(holder)
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        holder as ViewHolder
        item as DiarySingleActivitiesItem
        // Kept on the holder so the menu and click lambdas read the item bound at the moment they
        // fire.
        holder.item = item
        val card = holder.itemView.findViewById<View>(R.id.card)
        holder.setGridMargin(card, item.isFullGrid)
        // firstOrNull passes null instead of throwing when thumbs is empty.
        holder.imageLoader.loadThumb(item.thumbs.firstOrNull(), ImageQualityPath.ACTIVITY_THUMB_180_180)
            .error(R.drawable.ic_activity_default)
            .into(holder.itemView.findViewById<ImageView>(R.id.thumbnail))
        val resources = holder.itemView.resources
        holder.itemView.findViewById<TextView>(R.id.title).text = item.activityName
        // With 2 done out of 5, the string receives 2 and then 5, in that order.
        holder.itemView.findViewById<TextView>(R.id.subtitle).text =
            resources.getString(R.string.x_of_y_done, item.amountOfDoneActivities, item.amountOfActivities)
        holder.itemView.findViewById<TextView>(R.id.subtitle).setTextColor(holder.primaryColor.color)
        // The card, the done state and whether menu actions exist go to the helper. The first
        // lambda handles a menu request and the second a plain click.
        holder.bindDoneMenuAndClick(card, item.isDone(), item.hasMenuActions,
            { listener.onItemMenuRequested(holder.item) }, { listener.onItemClicked(holder.item) })
        holder.showDisplayAnimation(item)
    }

    class ViewHolder(view: View) : DiaryDayViewHolder(view) {
        @Inject
        lateinit var primaryColor: PrimaryColor
        @Inject
        lateinit var imageLoader: ImageLoader
        lateinit var item: DiarySingleActivitiesItem
    }
}
