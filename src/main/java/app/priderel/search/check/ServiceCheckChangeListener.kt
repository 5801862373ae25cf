package app.priderel.search.check

import android.widget.CompoundButton
import velrato.android.common.extensions.emit
import velrato.android.virtuagym.presentation.screen.club.finder.view.PrideRelBus
import velrato.android.virtuagym.presentation.screen.club.finder.view.searchDialog.PrideRelSearchServiceItemViewHolder

/**
 * Publishes a service check change on the club finder bus whenever the check value changes.
 */
class ServiceCheckChangeListener(val viewHolder: PrideRelSearchServiceItemViewHolder) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // The position is read when the check changes and is -1 when the holder is unbound.
        // Setting checked from code also triggers this.
        emit(PrideRelBus.sOnServiceCheckChanged,
                viewHolder.ServiceCheckChanged(viewHolder.adapterPosition, isChecked))
    }

}
