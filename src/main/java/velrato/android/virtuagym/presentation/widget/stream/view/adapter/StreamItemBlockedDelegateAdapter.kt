/*
 * Shows a stream item whose content is blocked, using the same base layout as ordinary stream
 * items but with its interactive parts removed. onCreateViewHolder inflates that shared layout.
 * onBindViewHolder casts the holder and item and hands them to the holder's bind. bind runs the
 * base binding, then disables the card and hides the like, comment, likers and menu controls. The
 * main-text and profile-image hooks are overridden, so a fixed blocked-content message and a
 * generic image replace the author's text and picture.
 */
package velrato.android.virtuagym.presentation.widget.stream.view.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import velrato.android.common.extensions.setTypefaceStyle
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.inflate

import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.common.presentation.widget.image.BrandAwareImageView
import velrato.android.common.presentation.widget.image.RoundedImageView
import velrato.android.virtuagym.presentation.widget.stream.model.StreamItem
import velrato.android.virtuagym.presentation.widget.stream.view.viewholder.base.view.StreamItemBaseViewHolder
import velrato.android.virtuagym.pro.nextlevelme.R

/**
 * itemCount is a function rather than a number, so each bind reads the list size as it is at that
 * moment.
 */
class StreamItemBlockedDelegateAdapter constructor(
    private val itemCount: () -> Int
) : ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = parent.inflate(velrato.android.virtuagym.pro.nextlevelme.R.layout.view_holder_stream_item_base)
        return StreamItemBlockedViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        // These casts throw a ClassCastException if this delegate is handed a holder or item of
        // another type.
        holder as StreamItemBlockedViewHolder
        item as StreamItem
        holder.bind(item)
    }

    /**
     * The holder is an inner class so that it can call the adapter's itemCount.
     */
    inner class StreamItemBlockedViewHolder(view: View) : StreamItemBaseViewHolder(view) {

        override fun bind(streamItem: StreamItem) {
            // Base binding runs first, so the disabled card and hidden controls below are applied
            // after it and it cannot undo them.
            super.bind(streamItem)
            itemView.findViewById<View>(R.id.card).isEnabled = false

            itemView.findViewById<View>(R.id.like_touch_area).gone()
            itemView.findViewById<ImageView>(R.id.like_icon).gone()

            itemView.findViewById<BrandAwareImageView>(R.id.state_liked).gone()
            itemView.findViewById<TextView>(R.id.number_of_likes).gone()

            itemView.findViewById<View>(R.id.comment_touch_area).gone()
            itemView.findViewById<ImageView>(R.id.comment_icon).gone()

            itemView.findViewById<TextView>(R.id.number_of_comments).gone()
            itemView.findViewById<TextView>(R.id.likers_button).gone()
            itemView.findViewById<ImageView>(R.id.menu_icon).gone()

            // The bottom shadow is set from the list size read at bind time.
            setBottomShadow(itemCount.invoke())
        }

        override fun bindMainText() {
            // The author's text is replaced with a fixed localized message; the style extension is
            // applied after the text is set.
            itemView.findViewById<TextView>(R.id.stream_main_text).text = itemView.context.getString(velrato.android.virtuagym.pro.nextlevelme.R.string.user_content_is_blocked)
            itemView.findViewById<TextView>(R.id.stream_main_text).setTypefaceStyle(2)
        }

        override fun bindProfileImage() {
            // A generic drawable replaces the author's profile picture.
            itemView.findViewById<RoundedImageView>(R.id.user_profile_image).setImageResource(R.drawable.ic_gender_neutral)
        }
    }
}
