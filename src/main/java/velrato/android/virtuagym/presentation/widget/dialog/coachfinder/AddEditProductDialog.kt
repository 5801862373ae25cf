package velrato.android.virtuagym.presentation.widget.dialog.coachfinder

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import velrato.android.coaching.domain.model.coachprofile.CoachProfileProduct
import velrato.android.virtuagym.pro.nextlevelme.R

/**
 * Adds a product to the coach's profile or edits one; saving hands the product to the listener.
 */
class AddEditProductDialog : DialogFragment() {

    interface Listener {
        fun onSave(product: CoachProfileProduct)
    }

    lateinit var product: CoachProfileProduct

    var listener: Listener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The product and the listener are the opening screen's, which a dialog rebuilt by the system (a turn, a
        // restored process) is not given again: such a dialog closes instead of showing.
        if (!::product.isInitialized) {
            showsDialog = false
            dismiss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val nameInput = EditText(requireContext()).apply {
            hint = getString(R.string.product_name)
            setText(product.name)
        }
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.product)
            .setView(nameInput)
            .setPositiveButton(R.string.save) { _, _ ->
                product.name = nameInput.text.toString().trim()
                listener?.onSave(product)
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }
}
