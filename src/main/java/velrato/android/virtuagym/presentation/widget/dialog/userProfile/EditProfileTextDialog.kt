package velrato.android.virtuagym.presentation.widget.dialog.userProfile

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import velrato.android.common.VelratoAppBase

/**
 * Edits one text value of the user's profile, stored under [prefKey]: a new value that isn't
 * empty is kept with the time of the change and sent with the next sync.
 */
abstract class EditProfileTextDialog(
    private val titleResId: Int,
    private val inputType: Int,
    private val prefKey: String
) : DialogFragment() {

    /** Stores what else the new [value] sets, before the value itself and the time of the change. */
    protected open fun storeWith(value: String) = Unit

    /** Tells the listener; after OK, whether or not a value was stored. */
    protected abstract fun notifyChanged()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val input = EditText(requireContext()).apply {
            inputType = this@EditProfileTextDialog.inputType
            setText(VelratoAppBase.prefs.getString(prefKey, ""))
        }
        return AlertDialog.Builder(requireContext())
            .setTitle(titleResId)
            .setView(input)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                val value = input.text.toString().trim()
                if (value.isNotEmpty()) {
                    storeWith(value)
                    VelratoAppBase.prefs.putString(prefKey, value)
                    VelratoAppBase.prefs.putLong("profile.lastmodified", System.currentTimeMillis())
                }
                notifyChanged()
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }
}
