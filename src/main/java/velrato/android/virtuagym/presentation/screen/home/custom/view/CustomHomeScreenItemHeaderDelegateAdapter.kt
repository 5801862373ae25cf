/*
 * Binds the custom home screen's header row: a background chosen by the item's type, the club
 * logo, and a border line colour. The background is a view filled with the injected primary
 * colour, an image loaded from the item's URL, or neither. Every branch sets both background
 * views, so a reused holder never keeps the state of an earlier item. The holder receives its
 * image loader and primary colour by injection when it is constructed, before any bind reads them.
 */
package velrato.android.virtuagym.presentation.screen.home.custom.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.parseColorOr
import velrato.android.common.extensions.visible
import velrato.android.common.extensions.inflate
import velrato.android.common.extensions.invisible
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.home.custom.model.CustomHomeScreenHeaderItem
import velrato.android.virtuagym.presentation.screen.home.custom.model.CustomHomeScreenHeaderItem.BackgroundType
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.android.synthetic.main.view_holder_custom_home_screen_header.view.*
import javax.inject.Inject

class CustomHomeScreenItemHeaderDelegateAdapter : ViewTypeDelegateAdapter {
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val v = parent.inflate(R.layout.view_holder_custom_home_screen_header)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        val vh = holder as ViewHolder
        vh.item = item as CustomHomeScreenHeaderItem

        // Each branch sets the visibility of both background views explicitly, because holders are
        // reused across items.
        when (vh.item.type) {
            BackgroundType.COLOR -> {
                vh.itemView.header_background_color.run {
                    visible()
                    // Fills the view with the injected primary colour, not with any colour stored
                    // on the item.
                    val color = ColorDrawable(vh.primaryColor.color)
                    background = color
                }

                vh.itemView.header_background_image.run {
                    invisible()
                }
            }

            BackgroundType.IMAGE -> {
                vh.itemView.header_background_image.run {
                    visible()
                    // Loads backgroundUrl center-cropped into the image view. The request creator
                    // is replaced by one with the error drawable before into() starts the load, so
                    // the error setting has to come first.
                    val builder = vh.imageLoader.loadUrl(vh.item.backgroundUrl)
                    builder.centerCrop()
                    // Show a transparent drawable when the image fails to load
                    builder.requestCreator = builder.requestCreator.error(ColorDrawable(Color.TRANSPARENT))
                    builder.into(this)
                }

                vh.itemView.header_background_color.run {
                    invisible()
                }
            }

            BackgroundType.NONE -> {
                vh.itemView.header_background_image.run {
                    invisible()
                }

                vh.itemView.header_background_color.run {
                    invisible()
                }
            }
        }

        // An empty logo URL clears the image instead of loading one, so a reused holder does not
        // keep the previous club's logo.
        if (vh.item.logoUrl.isNotEmpty()) {
            vh.imageLoader.loadUrl(vh.item.logoUrl).centerInside().into(vh.itemView.club_logo)
        } else {
            vh.itemView.club_logo.setImageDrawable(null)
        }

        vh.itemView.border_line.run {
            // Despite its name, this holds a colour int. With the tile border feature on, the
            // colour comes from the stored hex string prefixed with "#". A missing preference
            // gives just "#", and parseColorOr is given transparent as its fallback. With the
            // feature off, the line is always white.
            val borderLineVisibility =
                if (vh.item.clubFeatures.hasHomeScreenTileBorder()) {
                    val prefsLine = "#${VelratoAppBase.prefs.sharedPreferences.getString(
                        "primary_club.homescreen_tile_border_color", "")}"
                    prefsLine.parseColorOr(Color.TRANSPARENT)
                } else {
                    Color.WHITE
                }
            setBackgroundColor(borderLineVisibility)
        }
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        @Inject
        lateinit var imageLoader: ImageLoader

        @Inject
        lateinit var primaryColor: PrimaryColor

        /**
         * Assigned at the start of every bind. Reading it before the first bind throws, because it
         * is lateinit.
         */
        lateinit var item: CustomHomeScreenHeaderItem

        init {
            // Fills imageLoader and primaryColor from the component found for this view, which
            // bind relies on.
            Injector.getViewComponent(view).injectCustomHomeScreenItemHeaderViewHolder(this)
        }
    }
}
