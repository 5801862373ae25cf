/*
 * Turns one schedule event into an explore tile titled with the event's title, and loads the
 * event's image center-cropped into the tile's image view.
 */
package velrato.android.virtuagym.presentation.widget.card.explore.event.view

import android.content.Context
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.virtuagym.domain.model.schedule.ScheduleEvent
import velrato.android.virtuagym.presentation.widget.explore.ExploreItemView
import javax.inject.Inject

/**
 * Builds the tiles of the event explore card.
 */
class EventExploreCardAdapter @Inject constructor() {

    @Inject
    lateinit var imageLoader: ImageLoader

    fun createItemView(context: Context, event: ScheduleEvent, onClick: (ScheduleEvent) -> Unit): ExploreItemView {
        // The tile's click calls onClick with the event captured here.
        val itemView = ExploreItemView(context, event.title) { onClick(event) }
        imageLoader.loadUrl(event.imageUrl).centerCrop().into(itemView.image)
        return itemView
    }
}
