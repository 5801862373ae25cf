/*
 * View holder for an event row that keeps the click listener and receives an injected image loader
 * when it is constructed.
 */
package velrato.android.virtuagym.presentation.screen.schedule.overview.view

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.schedule.overview.model.item.ScheduleEventItem

import javax.inject.Inject

class ScheduleEventItemViewHolder(itemView: View, val listener: EventItemListener) : RecyclerView.ViewHolder(itemView) {

    @Inject
    lateinit var imageLoader: ImageLoader

    /**
     * imageLoader is lateinit, so this injection must finish before any bind reads it. Running it
     * in init ensures that for every holder.
     */
    init {
        Injector.getViewComponent(itemView).injectScheduleEventItemViewHolder(this)
    }

    interface EventItemListener {
        fun onEventClicked(item: ScheduleEventItem)
    }
}
