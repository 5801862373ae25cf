/*
 * Builds the sheet's rows in code from actions, one text row per action in list order. Each tap
 * reports that action, together with item, to listener.
 */
package velrato.android.virtuagym.presentation.widget.calendar.view.filter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import velrato.android.common.presentation.adapter.ListItem

/**
 * Bottom sheet listing the actions for one calendar item; a tap hands the action to the listener.
 */
class CalendarActionsBottomSheetFragment : BottomSheetDialogFragment() {

    interface Listener {
        fun onActionSelected(action: CalendarActionsOptionItem, listItem: ListItem)
    }

    /**
     * Must be set before a row is tapped. Actions must be set before the view is created, since an
     * empty list yields an empty sheet.
     */
    lateinit var item: ListItem

    var actions: List<CalendarActionsOptionItem> = emptyList()

    var listener: Listener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        for (action in actions) {
            list.addView(TextView(requireContext()).apply {
                setText(action.titleResId)
                // setPadding takes pixels, so the rows' spacing changes with screen density.
                setPadding(48, 40, 48, 40)
                setOnClickListener { listener?.onActionSelected(action, item) }
            })
        }
        return list
    }
}
