/*
 * Binds a booked event row: the thumbnail with a fallback image, the name, the start-to-end time
 * in the device's time format, a done mark, and a click that reports the row's current item. Each
 * holder gets its image loader injected when it is created. It also remembers the bound item, so a
 * click after recycling reports the right row.
 */
package velrato.android.virtuagym.presentation.screen.diary.overview.view.list

import android.text.format.DateFormat
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import velrato.android.common.extensions.setOnClickDebouncedListener
import velrato.android.common.extensions.visible
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.inflate

import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryEventItem
import velrato.android.virtuagym.pro.nextlevelme.R

import java.util.Date
import javax.inject.Inject

/**
 * A booked club event in the diary: its image, name and time.
 */
class DiaryDayEventDelegateAdapter(val listener: DiaryAdapter.Listener) : ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = parent.inflate(R.layout.view_holder_diary_event)
        val holder = ViewHolder(view)
        // Fills imageLoader, which bind reads, so it has to run here, before the first bind.
        Injector.getViewComponent(view).injectDiaryDayEventViewHolder(holder)
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        // Both casts throw if another item type arrives. The adapter routes rows here by view
        // type, so that type must belong only to DiaryEventItem.
        holder as ViewHolder
        item as DiaryEventItem
        // Stored so the click lambda reads the item bound at tap time, not one from an earlier
        // bind of this recycled holder.
        holder.item = item
        holder.setGridMargin(holder.itemView.findViewById(R.id.card), item.isFullGrid)
        holder.imageLoader.loadThumb(item.eventThumbnail, ImageQualityPath.SCHEDULE_STILL_600_600)
            .error(R.drawable.event_fallback_image)
            .into(holder.itemView.findViewById<ImageView>(R.id.background_picture))
        holder.itemView.findViewById<TextView>(R.id.title).text = item.eventName
        // getTimeFormat follows the device's 12/24-hour setting, giving for example 09:00 - 10:30
        // or 9:00 AM - 10:30 AM.
        val timeFormat = DateFormat.getTimeFormat(holder.itemView.context)
        holder.itemView.findViewById<TextView>(R.id.subtitle).text =
            "${timeFormat.format(Date(item.startTime.millis))} - ${timeFormat.format(Date(item.endTime.millis))}"
        val doneIcon = holder.itemView.findViewById<ImageView>(R.id.done_icon)
        // Both branches are needed because a recycled holder may still show the icon from a done
        // event.
        if (item.isDone()) doneIcon.visible() else doneIcon.gone()
        // Set again on every bind; the lambda reads holder.item when the tap happens.
        holder.itemView.findViewById<View>(R.id.card).setOnClickDebouncedListener { listener.onItemClicked(holder.item) }
        holder.showDisplayAnimation(item)
    }

    /**
     * The image loader is injected at creation, and item is replaced on every bind.
     */
    class ViewHolder(view: View) : DiaryDayViewHolder(view) {
        @Inject
        lateinit var imageLoader: ImageLoader
        lateinit var item: DiaryEventItem
    }
}
