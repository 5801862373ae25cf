/*
 * Shows one search-filter service as its icon plus a check box. The box is labelled first with the
 * service key, then with a name looked up asynchronously. Check changes go to a listener built
 * from this holder, and ServiceCheckChanged carries a position and a state for them. boundKey
 * records which key the holder currently shows, so a lookup that finishes after the holder was
 * rebound to another service is dropped.
 */
package velrato.android.virtuagym.presentation.screen.club.finder.view.searchDialog

import android.content.ContextWrapper
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import app.priderel.search.check.ServiceCheckChangeListener
import velrato.android.common.extensions.subscribeLoggingErrors
import velrato.android.common.extensions.subscribeOnIoObserveOnMain
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.domain.api.club.requester.IClubRequester
import velrato.android.common.domain.db.club.ClubRepository

import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.club.finder.view.PrideRelActivity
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
    @Inject lateinit var clubRequester: IClubRequester

    /**
     * Written on every bind; each asynchronous callback compares it with its own key before
     * touching the box.
     */
    private var boundKey: String? = null

    inner class ServiceCheckChanged(val position: Int, val isChecked: Boolean)

    init {
        Injector.getViewComponent(view).injectPrideRelSearchServiceItemViewHolder(this)
    }

    fun bind(item: PrideRelSearchServiceItem) {
        imageLoader.loadUrl(item.iconUrl).into(itemView.findViewById<ImageView>(R.id.icon))
        val checkBox = itemView.findViewById<CheckBox>(R.id.checkbox)
        // Detached first, so setting the text and the checked state during bind does not report a
        // change for the previous item.
        checkBox.setOnCheckedChangeListener(null)
        checkBox.text = item.key
        // Set before the lookups start, so their callbacks can tell whether the holder still shows
        // this key.
        boundKey = item.key
        // The service's name as a club lists it (services[{id, name}]): the member's stored clubs, else a club that the
        // finder just found with it; its id while none offers it.
        val found = generateSequence(itemView.context) { (it as? ContextWrapper)?.baseContext }.filterIsInstance<PrideRelActivity>()
            .firstOrNull()?.listItems?.firstOrNull { it.clubJsonModel.services.orEmpty().contains(item.key) }
        // Every stored club is loaded. The first service whose id, as text, equals the key
        // supplies the name.
        clubRepository.select(SqlQueryBuilder().apply { from("club") }.build()).subscribeOnIoObserveOnMain().subscribeLoggingErrors { clubs ->
            if (boundKey != item.key) return@subscribeLoggingErrors
            val name = clubs.flatMap { it.services }.firstOrNull { it.id.toString() == item.key }?.name
            if (name != null) {
                checkBox.text = name
            } else if (found != null) {
                // Reached only when no stored club names the service and the finder's list has a
                // club whose services contain the key. That club is then fetched from the server.
                clubRequester.fetchClub(found.clubJsonModel.club_id).subscribeOnIoObserveOnMain().subscribeLoggingErrors { club ->
                    if (boundKey != item.key) return@subscribeLoggingErrors
                    club.services.firstOrNull { it.id.toString() == item.key }?.name?.let { checkBox.text = it }
                }
            }
        }
        // Restored before the listener is attached again, so rebinding publishes nothing.
        checkBox.isChecked = item.isChecked
        checkBox.setOnCheckedChangeListener(ServiceCheckChangeListener(this))
    }
}
