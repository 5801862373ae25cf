/*
 * Shows one workout preview card. bindItem stores the item, loads its image into the card, toggles
 * the pro badge, sets the name and subtitle, and wires the card click. Clicks go to the listener
 * passed in from the delegate adapter, or to WorkoutBus when none was given. imageLoader is
 * injected in init, so it is ready before the first bindItem.
 */
package velrato.android.virtuagym.presentation.adapter.workoutcompact

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.prefs.AppHelpers
import velrato.android.common.extensions.visible
import velrato.android.common.extensions.emit
import velrato.android.common.extensions.gone
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.common.presentation.widget.image.RoundedCornersImageView
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.adapter.workoutcompact.model.WorkoutPreviewListItem
import velrato.android.virtuagym.presentation.screen.workout.browser.main.model.WorkoutBus
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

class WorkoutPreviewViewHolder(view: View, val listener: CompactWorkoutAdapter.Listener? = null) :
    RecyclerView.ViewHolder(view) {

    init {
        Injector.getViewComponent(view).injectWorkoutPreviewViewHolder(this)
    }

    @Inject
    lateinit var imageLoader: ImageLoader

    @Inject
    lateinit var workoutBus: WorkoutBus

    /**
     * Holds the item bound most recently; reading it before the first bindItem throws
     * UninitializedPropertyAccessException.
     */
    lateinit var listItem: WorkoutPreviewListItem

    fun bindItem(listItem: WorkoutPreviewListItem) {
        this.listItem = listItem

        // The image is requested at the 1280x720 quality path, with workout_fallback_image as the
        // fallback drawable.
        AppHelpers.loadImage(imageLoader, listItem.image, ImageQualityPath.IMAGE_1280_720, R.drawable.workout_fallback_image)
            .into(itemView.findViewById<RoundedCornersImageView>(R.id.workout_image))

        // Both branches are needed because holders are recycled: a badge shown for a pro item
        // would otherwise stay visible for the next item bound to this holder.
        if (listItem.isPro) {
            visible(itemView.findViewById<ImageView>(R.id.pro_icon))
        } else {
            gone(itemView.findViewById<ImageView>(R.id.pro_icon))
        }
        itemView.findViewById<TextView>(R.id.workout_name).text = listItem.name
        itemView.findViewById<TextView>(R.id.workout_subtitle).text = listItem.subtitle

        // Without a listener the click is published on the workout bus
        itemView.findViewById<CardView>(R.id.card).setOnClickListener {
            // onItemClicked returns Unit, which is non-null, so the run block runs only when
            // listener itself is null. The click reads this.listItem at click time, which is the
            // item bound last.
            listener?.onItemClicked(this.listItem) ?: run { emit(WorkoutBus.sOnWorkoutListItemClicked, this.listItem) }
        }
    }
}
