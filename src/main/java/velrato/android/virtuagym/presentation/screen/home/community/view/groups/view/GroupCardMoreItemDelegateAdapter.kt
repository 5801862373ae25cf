/*
 * Provides the tile that opens the group overview: a square card with a search icon, a fixed title
 * and a dashed, rounded border in the accent color. It uses the same 0.425 width factor as the
 * group tile, so both kinds of tile are the same size. The holder ignores the bound item;
 * everything it shows comes from resources and the accent color, which the constructor injects
 * before bind uses it.
 */
package velrato.android.virtuagym.presentation.screen.home.community.view.groups.view

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.inflate
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.android.synthetic.main.view_holder_action_explore_item.view.*
import javax.inject.Inject

class GroupCardMoreItemDelegateAdapter : ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // Inflates the layout into the parent without attaching it
        val view = parent.inflate(R.layout.view_holder_action_explore_item, false)

        // Square item sized to a fraction of the parent's width
        val width = (parent.measuredWidth * 0.425f).toInt()

        view.layoutParams.width = width
        view.layoutParams.height = width

        return GroupCardMoreItemViewHolder(view)
    }

    /**
     * Any ListItem is accepted here; only the holder cast can fail.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        (holder as GroupCardMoreItemViewHolder).bind()
    }

    inner class GroupCardMoreItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        @Inject
        lateinit var accentColor: AccentColor
        @Inject
        lateinit var navigator: Navigator

        init {
            Injector.getViewComponent(view).injectGroupCardMoreItemViewHolder(this)
        }

        fun bind() {
            // The cast throws if the card's parent is not a ConstraintLayout; the 1:1 ratio keeps
            // the card square inside the already square tile.
            val params = itemView.card.layoutParams as ConstraintLayout.LayoutParams
            params.dimensionRatio = "1:1"

            itemView.card_icon.setImageResource(R.drawable.ic_search_24dp)
            itemView.card_text.text = itemView.resources.getString(R.string.group_card_item_more_title)
            // A new drawable is built on every bind, so no two tiles share one background.
            val backgroundImage = GradientDrawable()
            // The stroke width is truncated to whole pixels, while the dash width and gap stay as
            // floats and turn the outline into dashes.
            backgroundImage.setStroke(
                    itemView.resources.getDimension(R.dimen.empty_state_stroke_width).toInt(),
                    accentColor.color,
                    itemView.resources.getDimension(R.dimen.empty_state_dash_width),
                    itemView.resources.getDimension(R.dimen.empty_state_dash_gap)
            )

            backgroundImage.cornerRadius = itemView.resources.getDimension(R.dimen.items_corner_radius)

            itemView.stroke_view.background = backgroundImage

            // Each bind replaces the previous listener, so a recycled holder keeps a single click
            // action.
            itemView.setOnClickListener { navigator.openGroupOverview() }
        }
    }
}
