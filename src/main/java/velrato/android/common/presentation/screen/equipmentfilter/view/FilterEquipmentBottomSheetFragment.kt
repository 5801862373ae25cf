/*
 * Shows equipment options in a bottom sheet that opens fully expanded and passes the choice to a
 * Listener. setupWith must run before the view is created: onViewCreated then injects the
 * presenter, gives it this view, the setup and its options list, and draws the options. Taps go
 * through the adapter listener: single selection applies at once, while multiple selection toggles
 * the row, lets the presenter update the top action, and applies from the positive button. The
 * presenter answers through the View methods here, ending in sendResult, which informs the
 * listener and closes the sheet.
 */
package velrato.android.common.presentation.screen.equipmentfilter.view

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.setOnClickDebouncedListener
import velrato.android.common.extensions.visible
import velrato.android.common.injection.CommonInjector
import velrato.android.common.domain.model.equipment.FilterEquipmentItem
import velrato.android.common.presentation.screen.equipmentfilter.presenter.EquipmentFilterSetup
import velrato.android.common.presentation.screen.equipmentfilter.presenter.FilterEquipmentPresenter
import velrato.android.common.presentation.widget.bottomsheet.CustomBottomSheetDialog
import velrato.android.common.presentation.widget.button.BrandAwareRaisedButton
import velrato.android.common.presentation.widget.text.BrandAwareTextView
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

/** A bottom sheet to pick the equipment a list is filtered on; applying hands the setup to the listener. */
class FilterEquipmentBottomSheetFragment : BottomSheetDialogFragment(), FilterEquipmentPresenter.View {

    interface Listener {
        fun onFilterApplied(setup: EquipmentFilterSetup)
    }

    @Inject
    lateinit var presenter: FilterEquipmentPresenter

    /**
     * Held only in memory: a recreated fragment has no setup, and onViewCreated then dismisses it.
     */
    private var setup: EquipmentFilterSetup? = null
    private var listener: Listener? = null

    /**
     * Built with the fragment, but its handler reads presenter, which is injected only in
     * onViewCreated, the same place the adapter is attached.
     */
    private val equipmentAdapter: FilterEquipmentAdapter = FilterEquipmentAdapter(object : FilterEquipmentAdapter.Listener {
        override fun onItemClick(item: FilterEquipmentItem) {
            if (presenter.setup.selectionType == EquipmentFilterSetup.SelectionType.SINGLE) {
                // Single selection clears every option first so only the tapped one stays
                // selected, then applies without the positive button.
                presenter.filterOptions.forEach { it.isSelected = false }
                item.isSelected = true
                presenter.applyFilterOptions()
            } else {
                item.isSelected = !item.isSelected
                // Redraws all rows, then lets the presenter choose which top action fits the new
                // selection.
                refreshOptions()
                presenter.updateTopActionState()
            }
        }
    })

    /** Must be called before the sheet is shown. */
    fun setupWith(setup: EquipmentFilterSetup, listener: Listener) {
        this.setup = setup
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        CustomBottomSheetDialog(requireContext()).apply { skipCollapsedState() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_filter_options_bottom_sheet, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val currentSetup = setup
        if (currentSetup == null) {
            // Allowing state loss so closing also works when the fragment's state is already
            // saved.
            dismissAllowingStateLoss()
            return
        }
        // Injection must come before any use of presenter, a lateinit field that throws when read
        // earlier.
        CommonInjector.getFragmentComponent(this).injectFilterEquipmentBottomSheetFragment(this)
        presenter.view = this
        presenter.setup = currentSetup
        // The same list object as setup.options, which showOptions below also gives the adapter,
        // so a selection flag set on one of its items is seen by the presenter, the adapter and
        // the setup alike.
        presenter.filterOptions = currentSetup.options

        view.findViewById<Toolbar>(R.id.toolbar).apply {
            setTitle(R.string.equipment)
            setNavigationOnClickListener { dismiss() }
        }
        view.findViewById<RecyclerView>(R.id.list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = equipmentAdapter
        }
        showOptions(currentSetup.options)
        presenter.updateTopActionState()

        view.findViewById<BrandAwareRaisedButton>(R.id.positive_button).apply {
            if (currentSetup.selectionType == EquipmentFilterSetup.SelectionType.MULTIPLE) {
                visible()
                setOnClickDebouncedListener { presenter.applyFilterOptions() }
            } else {
                gone()
            }
        }
    }

    private fun topAction(textResId: Int, onClick: () -> Unit) {
        // All three top actions share this one text view, so showing one replaces the text of the
        // previous one.
        requireView().findViewById<BrandAwareTextView>(R.id.top_action_text).apply {
            setText(textResId)
            visible()
            setOnClickDebouncedListener { onClick() }
        }
    }

    override fun showSingleSelectAction(onClick: () -> Unit) = topAction(R.string.all, onClick)
    override fun showSelectAllAction(onClick: () -> Unit) = topAction(R.string.select_all, onClick)
    override fun showDeselectAllAction(onClick: () -> Unit) = topAction(R.string.deselect_all, onClick)

    override fun hideTopAction() {
        requireView().findViewById<BrandAwareTextView>(R.id.top_action_text).gone()
    }

    override fun showOptions(items: List<FilterEquipmentItem>) {
        equipmentAdapter.items = items
        equipmentAdapter.notifyDataSetChanged()
    }

    override fun refreshOptions() = equipmentAdapter.notifyDataSetChanged()

    override fun sendResult(setup: EquipmentFilterSetup) {
        listener?.onFilterApplied(setup)
        dismiss()
    }
}
