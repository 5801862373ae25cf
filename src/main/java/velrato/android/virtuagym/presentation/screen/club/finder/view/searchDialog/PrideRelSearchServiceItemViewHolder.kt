package velrato.android.virtuagym.presentation.screen.club.finder.view.searchDialog

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import app.priderel.search.check.ServiceCheckChangeListener
import com.babylon.certificatetransparency.R4
import com.babylon.certificatetransparency.q4
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.domain.db.club.ClubRepository

import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.club.finder.view.PrideRelBus
import velrato.android.virtuagym.pro.nextlevelme.R

import javax.inject.Inject

/**
 * A service with its icon and a check box; changes are published on the bus.
 */
class PrideRelSearchServiceItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    @Inject lateinit var imageLoader: ImageLoader
    @Inject lateinit var prideRelBus: PrideRelBus
    @Inject lateinit var clubRepository: ClubRepository

    inner class ServiceCheckChanged(val position: Int, val isChecked: Boolean)

    init {
        Injector.getViewComponent(view).injectPrideRelSearchServiceItemViewHolder(this)
    }

    fun bind(item: PrideRelSearchServiceItem) {
        imageLoader.loadUrl(item.iconUrl).into(itemView.findViewById<ImageView>(R.id.icon))
        val checkBox = itemView.findViewById<CheckBox>(R.id.checkbox)
        checkBox.setOnCheckedChangeListener(null)
        checkBox.text = item.key
        // The service's name as the member's stored clubs list it (services[{id, name}]); its id while none offers it.
        clubRepository.select(SqlQueryBuilder().apply { from("club") }.build()).q4().R4 { clubs ->
            clubs.flatMap { it.services }.firstOrNull { it.id.toString() == item.key }?.name?.let { checkBox.text = it }
        }
        checkBox.isChecked = item.isChecked
        checkBox.setOnCheckedChangeListener(ServiceCheckChangeListener(this))
    }
}
