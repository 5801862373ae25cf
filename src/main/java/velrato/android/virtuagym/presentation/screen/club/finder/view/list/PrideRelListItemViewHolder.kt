/*
 * Shows one club of the club finder list. bind writes the club's name and address into text views
 * and loads its logo through the image loader; if the load fails, a map-marker drawable is shown
 * instead. A click listener built from this holder and the item is attached. Dependencies come
 * from the view's injector in init, so they are set before any bind runs.
 */
package velrato.android.virtuagym.presentation.screen.club.finder.view.list

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.priderel.actions.PrideRelListItemClickListener

import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.club.finder.view.PrideRelBus
import velrato.android.virtuagym.pro.nextlevelme.R

import javax.inject.Inject

/**
 * A club in the club finder: its logo, name and address. A tap opens the club.
 */
class PrideRelListItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    @Inject lateinit var imageLoader: ImageLoader
    @Inject lateinit var prideRelBus: PrideRelBus

    init {
        Injector.getViewComponent(view).injectPrideRelListItemViewHolder(this)
    }

    fun bind(item: PrideRelListItem) {
        val club = item.clubJsonModel
        itemView.findViewById<TextView>(R.id.club_name).text = club.name
        itemView.findViewById<TextView>(R.id.club_address).text = club.address
        imageLoader.loadUrl(club.logo).error(R.drawable.ic_location_mapmarker_unselected)
            .into(itemView.findViewById<ImageView>(R.id.club_logo))
        // Replaced on every bind, so a recycled holder reports the item it shows now.
        itemView.setOnClickListener(PrideRelListItemClickListener(this, item))
    }
}
