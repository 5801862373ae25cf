/*
 * Shows a full-height bottom sheet where the user picks filter options and confirms with a primary
 * button. setup() must run before the view is created: it stores the title, the selection mode,
 * the caller's items and a callback, and it builds an editable copy of each item. onViewCreated
 * then connects that copy to the injected adapter, and the selection and clear actions change only
 * the copy. On confirm, selections are copied back onto the caller's items by uniqueId, and that
 * list is passed to Listener.onItemsSelected.
 */
package velrato.android.common.presentation.widget.filterbottomsheet

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.setOnClickDebouncedListener
import velrato.android.common.extensions.setupAsPrimary
import velrato.android.common.extensions.visible
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.widget.bottomsheet.CustomBottomSheetDialog
import velrato.android.common.presentation.widget.button.BrandAwareRaisedButton
import velrato.android.common.presentation.widget.text.BrandAwareTextView
import velrato.android.logging.Logger
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

/**
 * The title, selectionType and listener fields stay unset until setup() runs, so every code path
 * must check listener before it reads them.
 */
class BottomSheetFilterOptionFragment : BottomSheetDialogFragment() {

    private lateinit var title: String
    private lateinit var selectionType: BottomSheetFilterOptionAdapter.SelectionType
    private var items: List<BottomSheetFilterOptionItem> = listOf()
    /**
     * Holds the copies that the adapter shows and the user toggles. The caller's items keep their
     * state until the user confirms.
     */
    private var displayedItems: List<BottomSheetFilterOptionItem> = listOf()

    @Inject
    lateinit var adapter: BottomSheetFilterOptionAdapter

    private lateinit var listener: Listener

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return CustomBottomSheetDialog(requireContext()).apply { skipCollapsedState() }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_filter_options_bottom_sheet, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A fragment that the system re-creates with its no-argument constructor has lost
        // everything setup() stored, so it closes itself instead of reading unset fields.
        if (!::listener.isInitialized) {
            Logger.log("setup() was not called or fragment was GC'ed")
            dismissAllowingStateLoss()
            return
        }

        // Injection runs only after the check above, so adapter is assigned only for a fragment
        // that has been set up.
        CommonInjector.getFragmentComponent(this).injectBottomSheetFilterOptionFragment(this)

        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { dismiss() }
        requireView().findViewById<Toolbar>(R.id.toolbar).title = title

        // Single mode hides the clear action. Multi mode uses it to unselect every displayed copy
        // at once.
        if (selectionType == BottomSheetFilterOptionAdapter.SelectionType.SINGLE) {
            requireView().findViewById<BrandAwareTextView>(R.id.top_action_text).gone()
        } else {
            requireView().findViewById<BrandAwareTextView>(R.id.top_action_text).setOnClickDebouncedListener {
                displayedItems.forEach { it.isSelected = false }
                adapter.notifyDataSetChanged()
            }
            requireView().findViewById<BrandAwareTextView>(R.id.top_action_text).visible()
        }

        requireView().findViewById<RecyclerView>(R.id.list).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.list).adapter = adapter
        // In single mode every copy is cleared before the tapped one is set. For example, with A
        // selected, tapping B leaves only B selected.
        adapter.listener = object : BottomSheetFilterOptionAdapter.ViewHolder.Listener {
            override fun onOptionSelected(item: BottomSheetFilterOptionItem, isSelected: Boolean) {
                if (adapter.selectionType == BottomSheetFilterOptionAdapter.SelectionType.SINGLE) {
                    displayedItems.forEach { it.isSelected = false }
                    adapter.notifyDataSetChanged()
                }
                item.isSelected = isSelected
            }
        }
        // The selection mode must reach the adapter before the list is submitted.
        adapter.selectionType = selectionType
        adapter.submitList(displayedItems)

        // The primary button is configured when the dialog is shown, and the dialog is cast to
        // BottomSheetDialog for setupAsPrimary.
        dialog?.setOnShowListener { _dialog ->
            val bottomSheetDialog = _dialog as BottomSheetDialog
            bottomSheetDialog.setupAsPrimary(requireView().findViewById<BrandAwareRaisedButton>(R.id.positive_button))
            requireView().findViewById<BrandAwareRaisedButton>(R.id.positive_button).visible()
            requireView().findViewById<BrandAwareRaisedButton>(R.id.positive_button).setOnClickDebouncedListener {

                // First we update the original list with the selected items
                items.forEach { currItem ->
                    val selectedItem = displayedItems.find { it.uniqueId == currItem.uniqueId }
                    // An original item with no copy of the same uniqueId keeps its earlier
                    // selection.
                    if (selectedItem != null) {
                        currItem.isSelected = selectedItem.isSelected
                    }

                }
                // Then we send the updated items back to the caller
                listener.onItemsSelected(items)
            }
        }
    }


    /**
     * Call this before the fragment's view is created. The caller's items are later changed in
     * place when the user confirms.
     */
    fun setup(
        title: String,
        selectionType: BottomSheetFilterOptionAdapter.SelectionType,
        items: List<BottomSheetFilterOptionItem>,
        listener: Listener
    ) {
        this.items = items
        // We intentionally make a copy and keep the original, since we do not want changes to be persisted if user cancel
        this.displayedItems = items.map { it ->
            BottomSheetFilterOptionItem(it.uniqueId, it.imageId, it.imageFallbackResId, it.name, it.isSelected)
        }
        this.listener = listener
        this.title = title
        this.selectionType = selectionType
    }

    /**
     * Receives the caller's own list, with each item's isSelected updated in place.
     */
    interface Listener {
        fun onItemsSelected(selectedItems: List<BottomSheetFilterOptionItem>)
    }
}
