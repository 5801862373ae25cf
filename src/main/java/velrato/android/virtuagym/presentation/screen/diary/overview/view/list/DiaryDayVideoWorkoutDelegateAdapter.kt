/*
 * Binds a video-workout diary entry into a RecyclerView row. `onCreateViewHolder` inflates the row
 * layout and has the view component inject the adapter's fields. `onBindViewHolder` first stores
 * the item on the holder. It then sets the card margin, the background image, the title, the
 * subtitle, the done and menu icons, and the click handlers. Click callbacks go to the shared
 * `DiaryAdapter.Listener`. The injected fields are only filled once a holder has been created, so
 * binding depends on RecyclerView creating a holder before binding it.
 */
package velrato.android.virtuagym.presentation.screen.diary.overview.view.list

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import velrato.android.common.extensions.setOnClickDebouncedListener
import velrato.android.common.extensions.visible
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.expandTouchArea
import velrato.android.common.extensions.inflate

import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.widget.image.RoundedCornersImageView
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryVideoWorkoutItem
import velrato.android.virtuagym.pro.nextlevelme.R

import javax.inject.Inject

class DiaryDayVideoWorkoutDelegateAdapter(
    val listener: DiaryAdapter.Listener
) : ViewTypeDelegateAdapter {

    @Inject
    lateinit var primaryColor: PrimaryColor
    /**
     * Lateinit and filled in `onCreateViewHolder`, so reading it before any holder is created
     * throws `UninitializedPropertyAccessException`.
     */
    @Inject
    lateinit var imageLoader: ImageLoader

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = parent.inflate(R.layout.view_holder_diary_video_workout)
        // Injection runs on every holder creation and reassigns the fields of this single adapter
        // instance each time.
        Injector.getViewComponent(view).injectDiaryDayVideoWorkoutDelegateAdapter(this)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        // Both casts throw `ClassCastException` if this delegate receives a holder or item of
        // another type; the bare `item as` cast smart-casts `item` for the rest of the method.
        val viewHolder = holder as ViewHolder
        item as DiaryVideoWorkoutItem
        // The click lambdas below read `viewHolder.item` when tapped, so they act on whatever item
        // is bound at tap time.
        viewHolder.item = item

        val card = viewHolder.itemView.findViewById<CardView>(R.id.card)
        viewHolder.setGridMargin(card, item.isFullGrid)

        // A null or empty URL skips the loader and sets the fallback drawable directly; a failed
        // load also ends on the same drawable through `error`.
        if (viewHolder.item.imageUrl.isNullOrEmpty()) {
            val fallbackDrawable =
                AppCompatResources.getDrawable(viewHolder.itemView.context, R.drawable.vod_fallback_image)
            val backgroundView = viewHolder.itemView.findViewById<RoundedCornersImageView>(R.id.background_picture)
            backgroundView.setImageDrawable(fallbackDrawable)
        } else {
            imageLoader
                .loadUrl(viewHolder.item.imageUrl)
                .centerCrop()
                .error(R.drawable.vod_fallback_image)
                .into(viewHolder.itemView.findViewById<RoundedCornersImageView>(R.id.background_picture))
        }

        viewHolder.itemView.findViewById<TextView>(R.id.title).text = viewHolder.item.title

        val resources = viewHolder.itemView.resources
        // The duration string comes first; when calories are above zero, a bullet separator and
        // the kcal string are appended, so 0 or negative calories leave only the duration.
        var subtitleString = resources.getString(
            R.string.duration_minute_short,
            viewHolder.item.duration.totalMinutes()
        )
        if (viewHolder.item.calories > 0) {
            subtitleString = subtitleString.plus(
                "   \u2022   "
            ).plus(resources.getString(R.string.amount_kcal, viewHolder.item.calories))
        }
        viewHolder.itemView.findViewById<TextView>(R.id.subtitle).text = subtitleString

        val doneIcon = viewHolder.itemView.findViewById<ImageView>(R.id.done_icon)
        if (viewHolder.item.isDone()) {
            doneIcon.visible()
        } else {
            doneIcon.gone()
        }

        // Both branches set visibility and the listener because a recycled holder keeps the state
        // of its previous item.
        if (viewHolder.item.showMenu) {
            viewHolder.itemView.findViewById<ImageView>(R.id.menu_icon).visible()
            viewHolder.itemView.findViewById<ImageView>(R.id.menu_icon).setOnClickDebouncedListener {
                listener.onItemMenuRequested(viewHolder.item)
            }
            viewHolder.itemView.findViewById<ImageView>(R.id.menu_icon).expandTouchArea()
        } else {
            viewHolder.itemView.findViewById<ImageView>(R.id.menu_icon).gone()
            viewHolder.itemView.findViewById<ImageView>(R.id.menu_icon).setOnClickListener(null)
        }

        // The card listener is set on every bind, replacing the one left by the previous item.
        viewHolder.itemView.findViewById<CardView>(R.id.card).setOnClickDebouncedListener {
            listener.onItemClicked(viewHolder.item)
        }

        // Animates only when the item is flagged as newly added.
        viewHolder.showDisplayAnimation(item)
    }

    /**
     * `item` is assigned at the start of each bind, before any code or listener reads it.
     */
    inner class ViewHolder(view: View) : DiaryDayViewHolder(view) {
        @Suppress("LateinitUsage")
        lateinit var item: DiaryVideoWorkoutItem
    }
}
