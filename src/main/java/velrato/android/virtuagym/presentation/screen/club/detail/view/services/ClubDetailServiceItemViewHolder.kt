/*
 * Binds one ClubServiceItem into a row. Its dependencies are injected when the holder is
 * constructed, so bind can use them straight away.
 */
package velrato.android.virtuagym.presentation.screen.club.detail.view.services

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.pro.nextlevelme.R

import javax.inject.Inject

/**
 * One service of the club: its icon, tinted in the accent colour, and its name.
 */
class ClubDetailServiceItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    @Inject lateinit var imageLoader: ImageLoader
    @Inject lateinit var accentColor: AccentColor

    init {
        Injector.getViewComponent(view).injectClubDetailServiceItemViewHolder(this)
    }

    fun bind(item: ClubServiceItem) {
        val icon = itemView.findViewById<ImageView>(R.id.icon)
        // The tint is set on the ImageView rather than on a drawable, so it also applies to the
        // icon the loader puts in afterwards.
        icon.setColorFilter(accentColor.color)
        imageLoader.loadUrl(item.iconUrl).into(icon)
        // A null name leaves the text empty.
        itemView.findViewById<TextView>(R.id.name).text = item.name
    }
}
