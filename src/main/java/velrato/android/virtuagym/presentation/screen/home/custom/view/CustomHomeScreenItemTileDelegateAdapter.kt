/*
 * Binds a custom home-screen tile into a RecyclerView row. onCreateViewHolder inflates the tile
 * layout. onBindViewHolder stores the item on the holder and then sets the borders, aspect ratio,
 * colors, icon, label and click handling from it. Each ViewHolder has its ImageLoader injected
 * when it is built, so the loader is ready before the first bind. The click lambda reads
 * holder.item when the click happens, so a recycled holder reports the item it was most recently
 * bound to.
 */
package velrato.android.virtuagym.presentation.screen.home.custom.view

import android.text.Html
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.setOnClickDebouncedListener
import velrato.android.common.extensions.parseColorOr
import velrato.android.common.extensions.inflate
import velrato.android.common.VelratoAppBase
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.home.custom.model.CustomHomeScreenTileItem
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.android.synthetic.main.view_holder_custom_home_screen_tile.view.*
import javax.inject.Inject

class CustomHomeScreenItemTileDelegateAdapter(private val listener: Listener) : ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = parent.inflate(
            R.layout.view_holder_custom_home_screen_tile
        )

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        // These casts throw ClassCastException if this delegate is given any other holder or item
        // type.
        holder as ViewHolder
        item as CustomHomeScreenTileItem
        holder.item = item

        // The enabled flag controls the bottom border and the visible flag controls the right
        // border, so each border can be shown or hidden on its own.
        val visibility = if (item.enabled) View.VISIBLE else View.GONE
        val rightVisibility = if (item.visible) View.VISIBLE else View.GONE

        holder.itemView.border_line_bottom.visibility = visibility
        holder.itemView.border_line_right.visibility = rightVisibility

        holder.itemView.border_line_bottom.setBackgroundColor(holder.item.borderColor)
        holder.itemView.border_line_right.setBackgroundColor(holder.item.borderColor)

        val params = holder.itemView.tile_size.layoutParams as ConstraintLayout.LayoutParams

        // The tile shape comes from a shared preference. Only the exact value "rectangle" gives a
        // 4:3 ratio; any other value, or a missing key (default "square"), gives 1:1.
        params.dimensionRatio = if (VelratoAppBase.prefs.getString("primary_club.homescreen_items_shape", "square") == "rectangle") "4:3" else "1:1"

        holder.itemView.tile_size.layoutParams = params

        // A background hex string that cannot be parsed falls back to 0, which is a fully
        // transparent color.
        val color = holder.item.backgroundHexColor.parseColorOr(0)

        holder.itemView.tile_background.setBackgroundColor(color)

        // A positive local resource id takes priority over iconUrl. With an id of 0 or below, the
        // icon is loaded from the URL and center-cropped.
        if (holder.item.localIconResId > 0) {
            holder.itemView.tile_icon.setImageResource(holder.item.localIconResId)
        } else {
            holder
                .imageLoader
                .loadUrl(holder.item.iconUrl)
                .centerCrop()
                .into(holder.itemView.tile_icon)
        }

        // The label is parsed as HTML and then flattened with toString, so markup is removed and
        // only plain text is shown.
        holder.itemView.tile_label.text = Html.fromHtml(holder.item.label).toString()

        when (holder.item.textAlignment) {
            CustomHomeScreenTileItem.TextAlignment.LEFT -> {
                holder.itemView.tile_label.gravity = Gravity.START.or(Gravity.CENTER_VERTICAL)
            }

            CustomHomeScreenTileItem.TextAlignment.RIGHT -> {
                holder.itemView.tile_label.gravity = Gravity.END.or(Gravity.CENTER_VERTICAL)
            }

            CustomHomeScreenTileItem.TextAlignment.CENTER -> {
                holder.itemView.tile_label.gravity = Gravity.CENTER
            }
        }

        // Set label background color
        val labelBackgroundColor = if (holder.item.isTextShadowEnabled) {
            R.color.text_image_background
        } else {
            R.color.transparent
        }

        holder.itemView.tile_label.setBackgroundResource(labelBackgroundColor)

        holder.itemView.touch_view.setOnClickDebouncedListener {
            listener.onItemClicked(holder.item)
        }

        // This runs after the listener is set, so tiles with an empty deeplink end up
        // non-clickable whatever state the listener setup left behind.
        holder.itemView.touch_view.isClickable = holder.item.deeplink.isNotEmpty()
    }

    interface Listener {
        fun onItemClicked(item: CustomHomeScreenTileItem)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        @Inject
        lateinit var imageLoader: ImageLoader
        lateinit var item: CustomHomeScreenTileItem

        init {
            // Injection runs in init, so imageLoader is set before onBindViewHolder can use it.
            Injector.getViewComponent(view).injectCustomHomeScreenItemTileViewHolder(this)
        }
    }
}
