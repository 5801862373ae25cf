/*
 * Binds an ActivityListItem to a list row: a thumbnail loaded through the injected ImageLoader,
 * pro and note badges, equipment, title and subtitle text, and an optional checkbox. The holder
 * copies its flags and listeners from ActivityListItemViewHolderBuilder once, at construction, and
 * then injects its ImageLoader, which bind needs. bind stores the item, and the click and checkbox
 * callbacks read it back when they fire. refresh re-applies only the checkbox state from that
 * stored item, and whether the checkbox is shown also sets the width of the right action holder.
 */
package velrato.android.ui.activity.presentation.widget.activity.listitem

import android.graphics.Rect
import android.text.TextUtils
import android.view.TouchDelegate
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView

import velrato.android.common.extensions.gone
import velrato.android.common.extensions.toPx

import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.common.presentation.widget.checkbox.BrandAwareCheckBox
import velrato.android.common.presentation.widget.image.BrandAwareImageView
import velrato.android.common.presentation.widget.recyclerview.selectable.SelectableViewHolder
import velrato.android.common.presentation.widget.text.BrandAwareTextView
import velrato.android.ui.activity.injection.InjectorActivityUI
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemViewHolderBuilder.IActivityListItemViewHolder
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemViewHolderBuilder.OnCheckBoxChangedListener
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemViewHolderBuilder.OnItemClickedListener
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.CanMoveActivityItemViewHolder
import velrato.android.virtuagym.pro.nextlevelme.R

import javax.inject.Inject

class ActivityListItemViewHolder(
    itemView: View,
    builder: ActivityListItemViewHolderBuilder<ActivityListItem>
) :
    CanMoveActivityItemViewHolder(itemView), IActivityListItemViewHolder, SelectableViewHolder {
    @Inject
    lateinit var imageLoader: ImageLoader

    /**
     * Null until the first bind; the click and checkbox callbacks dereference it with !!, so they
     * expect bind to have run.
     */
    var item: ActivityListItem? = null
        protected set

    private val showCheckBox: Boolean
    private val elevationEnabled: Boolean
    private val itemClickedListener: OnItemClickedListener<ActivityListItem>?
    private val checkBoxChangedListener: OnCheckBoxChangedListener<ActivityListItem>?

    init {
        showCheckBox = builder.checkBoxEnabled
        elevationEnabled = builder.elevationEnabled
        itemClickedListener = builder.itemClickedListener
        checkBoxChangedListener = builder.checkBoxChangedListener

        // Injection fills imageLoader here, so it must finish before any call to bind.
        val component = InjectorActivityUI.viewComponent(itemView)
        component.injectActivityListItemViewHolder(this)
    }

    /**
     * With the checkbox enabled, updateCheckBox dereferences the item, so refresh expects a prior
     * bind.
     */
    override fun refresh() {
        updateCheckBox(item)
    }

    override fun bind(item: ActivityListItem) {
        // Prevent reloading the image and setting the image
        // when the item hasn't changed.
        if (this.item == null || item.uniqueLocalId != this.item!!.uniqueLocalId) {
            // Example: rebinding an item with the same uniqueLocalId but a different
            // thumbnailImageId skips this block, so the earlier image stays shown.
            val defaultImageRes = item.thumbnailFallbackResId
            val imagePath = item.thumbnailImageId
            // The thumb is requested at ACTIVITY_THUMB_180_180 quality, resized to
            // list_item_height_activity_thumb on both sides, and shows thumbnailFallbackResId if
            // loading fails.
            val builder = imageLoader.loadThumb(imagePath, ImageQualityPath.ACTIVITY_THUMB_180_180)

            builder.resizeDimen(R.dimen.list_item_height_activity_thumb, R.dimen.list_item_height_activity_thumb)
            builder.error(defaultImageRes)
            builder.into(itemView.findViewById<View>(R.id.thumbnail) as ImageView)
        }

        // Assigned only after the id comparison above, because that comparison needs the
        // previously bound item.
        this.item = item

        val proView = itemView.findViewById<View>(R.id.pro) as ImageView
        proView.visibility = if (item.isPro) View.VISIBLE else View.GONE

        // A null activity counts as having no note, so the note icon is hidden.
        val hasNote = item.activity?.hasNote ?: false
        itemView.findViewById<BrandAwareImageView>(R.id.note).visibility = if (hasNote) View.VISIBLE else View.GONE

        if (TextUtils.isEmpty(item.equipment)) {
            itemView.findViewById<BrandAwareTextView>(R.id.equipment).visibility = View.GONE
        } else {
            // Visibility is set back explicitly because a recycled row may have been hidden for an
            // earlier item; TextUtils.isEmpty treats null and empty equipment alike.
            itemView.findViewById<BrandAwareTextView>(R.id.equipment).visibility = View.VISIBLE
            itemView.findViewById<BrandAwareTextView>(R.id.equipment).text = item.equipment
        }

        itemView.findViewById<TextView>(R.id.title).text = item.title

        if (item.getSubtitle() != null)
            item.getSubtitle()

        (itemView.findViewById<View>(R.id.subtitle) as TextView).text = item.getSubtitle()

        updateCheckBox(item)

        // Translation, corner radius and elevation are zeroed only when elevation is off;
        // otherwise the card keeps the values from the layout.
        if (!elevationEnabled) {
            itemView.findViewById<CardView>(R.id.card).translationY = 0f
            itemView.findViewById<CardView>(R.id.card).radius = 0f
            itemView.findViewById<CardView>(R.id.card).elevation = 0f
        }

        // set up onClickListeners
        itemView.setOnClickListener(object : View.OnClickListener {
            // The listener is replaced on each bind but reads this.item at click time, so it
            // reports the item bound most recently.
            override fun onClick(v: View) {
                itemClickedListener?.onItemClicked(this@ActivityListItemViewHolder.item!!)
            }
        })
    }

    private fun updateCheckBox(item: ActivityListItem?) {
        if (showCheckBox) {
            // Increase the checkbox's hit region
            val parent = itemView.findViewById<View>(R.id.checkbox).getParent() as View
            // The hit rect is read in a posted runnable, after the checkbox has been laid out.
            // Each side is then widened by keyline1, and the TouchDelegate is set on the
            // checkbox's parent.
            parent.post(object : Runnable {
                override fun run() {
                    val rect = Rect()
                    val delegateArea = itemView.findViewById<View>(R.id.checkbox)
                    delegateArea.getHitRect(rect)
                    val padding = itemView.getResources().getDimensionPixelSize(R.dimen.keyline1)
                    rect.top -= padding
                    rect.left -= padding
                    rect.right += padding
                    rect.bottom += padding
                    val touchDelegate = TouchDelegate(rect, itemView.findViewById<View>(R.id.checkbox))
                    parent.setTouchDelegate(touchDelegate)
                }
            })

            // Draw the checkbox
            itemView.findViewById<View>(R.id.checkbox).visibility = View.VISIBLE
            // The change listener is detached before isChecked is set, so restoring a recycled
            // row's state does not fire onCheckBoxChanged; it is attached again right after.
            itemView.findViewById<BrandAwareCheckBox>(R.id.checkbox).setOnCheckedChangeListener(null)
            itemView.findViewById<BrandAwareCheckBox>(R.id.checkbox).isChecked = item!!.isChecked
            itemView.findViewById<BrandAwareCheckBox>(R.id.checkbox)
                .setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                    override fun onCheckedChanged(compoundButton: CompoundButton?, b: Boolean) {
                        checkBoxChangedListener?.onCheckBoxChanged(this@ActivityListItemViewHolder.item!!, b)
                    }
                })

            // Adjust right action holder width
            val params =
                itemView.findViewById<View>(R.id.right_action_holder).getLayoutParams() as RelativeLayout.LayoutParams
            // 48 dp, converted to pixels with toPx, leaves room for the checkbox; without the
            // checkbox the holder shrinks to 16 dp below.
            params.width = 48.toPx(itemView.getContext())
            itemView.findViewById<RelativeLayout>(R.id.right_action_holder).setLayoutParams(params)
        } else {
            itemView.findViewById<View>(R.id.checkbox).gone()
            val params =
                itemView.findViewById<View>(R.id.right_action_holder).getLayoutParams() as RelativeLayout.LayoutParams
            params.width = 16.toPx(itemView.getContext())
            itemView.findViewById<RelativeLayout>(R.id.right_action_holder).setLayoutParams(params)
        }
    }
}
