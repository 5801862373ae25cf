/*
 * Binds the header row of a group detail list: the group's trimmed description, which for members
 * collapses to one line with tap-to-expand when it overflows, and a row of member avatars sized to
 * the screen width. onCreateViewHolder inflates the layout and builds a ViewHolder whose init
 * fills its injected fields, and onBindViewHolder reads them on every bind. Holders are recycled,
 * so each bind resets listeners, line limits and added avatar views before it applies the new
 * item. Taps on the avatar row push the bound item to GroupDetailBus.memberImagesClicked.
 */
package velrato.android.virtuagym.presentation.screen.group.detail.view

import android.animation.ObjectAnimator
import android.widget.TextView
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.setOnClickDebouncedListener
import velrato.android.common.extensions.visible
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.inflate
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.common.presentation.widget.image.RoundedImageView
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.group.detail.GroupDetailBus
import velrato.android.virtuagym.presentation.screen.group.detail.model.GroupHeaderItem
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.android.synthetic.main.view_holder_group_header.view.*
import javax.inject.Inject

class GroupDetailHeaderItemDelegateAdapter : ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val inflatedView = parent.inflate(R.layout.view_holder_group_header)
        return ViewHolder(inflatedView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        holder as ViewHolder
        item as GroupHeaderItem
        // Assigned before anything else so the click lambdas below read this item when they run,
        // not one captured from an older bind.
        holder.item = item

        // A null description becomes empty, and trimming means a whitespace-only description hides
        // the view just like a missing one.
        val description = item.description?.trim() ?: ""
        if (description.isNotEmpty()) {
            holder.itemView.apply {
                group_description.text = description
                group_description.visible()
                // Reset the state a previous bind may have left on this holder
                group_description.maxLines = Int.MAX_VALUE
                group_description.setOnClickListener(null)
                group_description.isClickable = false
                group_description_more.setOnClickListener(null)
                group_description_more.gone()

                if (holder.item.isMember) {
                    // Collapse the description and allow expanding it when it does not fit
                    group_description.maxLines = 1
                    group_description.post {
                        val isEllipsized = group_description.lineCount > group_description.maxLines || group_description.layout.getEllipsisCount(0) > 0
                        if (isEllipsized) {
                            val onClickListener: (View) -> Unit = {
                                ObjectAnimator.ofInt(group_description, "maxLines", 500).apply {
                                    duration = 800
                                    start()
                                }
                                group_description_more.gone()
                            }
                            group_description.setOnClickDebouncedListener(onClickListener)
                            group_description_more.setOnClickDebouncedListener(onClickListener)
                            group_description_more.visible()
                        }
                    }
                }
            }
        } else {
            holder.itemView.group_description.gone()
            holder.itemView.group_description_more.gone()
        }

        // When the club hides group members, the avatar row and its click listener are left
        // untouched.
        if (!holder.clubFeatures.hideGroupMembers()) {
            // Clear previously added member images
            holder.itemView.profile_image_items.removeAllViews()
            // The current user takes one extra slot when they are a member, so a member of a group
            // with 3 other members gives 4.
            val itemCount = item.memberCount + if (item.isMember) 1 else 0

            if (itemCount > 0) {
                val resources = holder.itemView.resources
                val keyline1 = resources.getDimensionPixelSize(R.dimen.keyline1)
                val availableWidth = resources.displayMetrics.widthPixels - keyline1
                val ch2mSize = resources.getDimensionPixelSize(R.dimen.community_profile_picture_size)

                // Slots are derived from screen width, for example a 1080 px screen, 16 px
                // keyline1 and 40 px picture size give 1064 / 56 = 19 slots.
                val maxItemsToShow: Int = (availableWidth.toFloat() / (ch2mSize + keyline1)).toInt()
                holder.itemView.profile_image_items.weightSum = maxItemsToShow.toFloat()

                // How many members do not fit; zero or negative means everyone fits.
                val count = itemCount - maxItemsToShow

                for (i in 0 until maxItemsToShow) {
                    // The last slot shows the number of members that do not fit
                    if (maxItemsToShow == i + 1 && count > 0) {
                        val view = holder.itemView.profile_image_items.inflate(R.layout.view_holder_group_header_item_excess, false)
                        val countStr = (count + 1).toString()
                        // Counts of five or more digits are shrunk to 10 sp so they fit the slot.
                        if (countStr.length > 4) {
                            view.findViewById<TextView>(R.id.label).setTextSize(10f)
                        }
                        view.findViewById<TextView>(R.id.label).text = countStr
                        holder.itemView.profile_image_items.addView(view)
                    } else {
                        val view = holder.itemView.profile_image_items.inflate(R.layout.view_holder_group_header_item, false)
                        // Slots past itemCount are still added, empty, so each row always holds
                        // maxItemsToShow views.
                        if (i < itemCount) {
                            val imageView = view.findViewById<View>(R.id.image) as RoundedImageView
                            // The loaded members list can be shorter than itemCount; those extra
                            // slots get the neutral avatar, but only when at least one member was
                            // loaded.
                            if (i < item.members.count()) {
                                val imageRequest = holder.imageLoader.loadThumb(item.members[i].user_avatar, ImageQualityPath.ACTIVITY_STREAM_THUMB_64_64)
                                imageRequest.error(R.drawable.ic_gender_neutral)
                                imageRequest.centerCrop()
                                imageRequest.into(imageView)
                            } else if (item.members.count() > 0) {
                                imageView.setImageResource(R.drawable.ic_gender_neutral)
                            }
                        }
                        holder.itemView.profile_image_items.addView(view)
                    }
                }

                holder.itemView.profile_image_items.setOnClickDebouncedListener {
                    GroupDetailBus.memberImagesClicked.onNext(holder.item)
                }
            }
        }

        // With neither a description nor members, the divider is hidden and keyline1 padding is
        // applied on all four sides.
        if (description.isEmpty() && item.memberCount + (if (item.isMember) 1 else 0) <= 0) {
            holder.itemView.divider.gone()
            holder.itemView.setPadding(holder.itemView.resources.getDimensionPixelSize(R.dimen.keyline1), holder.itemView.resources.getDimensionPixelSize(R.dimen.keyline1), holder.itemView.resources.getDimensionPixelSize(R.dimen.keyline1), holder.itemView.resources.getDimensionPixelSize(R.dimen.keyline1))
        } else {
            holder.itemView.divider.visible()
        }

    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * Set at the start of each bind; reading it before the first bind throws.
         */
        lateinit var item: GroupHeaderItem

        @Inject lateinit var imageLoader: ImageLoader

        @Inject lateinit var groupDetailBus: GroupDetailBus

        @Inject lateinit var clubFeatures: ClubFeatures

        /**
         * Injection runs while the holder is built, so the fields are set before onBindViewHolder
         * first reads them.
         */
        init {
            Injector.getViewComponent(view).injectGroupDetailHeaderViewHolder(this)
        }

        companion object {
            /**
             * View type id this delegate is registered under.
             */
            const val viewType = 0
        }
    }
}
