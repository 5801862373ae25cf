package velrato.android.virtuagym.presentation.widget.dialog.userProfile

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.text.InputType
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import velrato.android.common.VelratoAppBase
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

/**
 * Edits the user's name; the new value is stored in the profile and sent with the next sync.
 */
class EditNameDialog @Inject constructor() : DialogFragment() {

    interface Listener {
        fun onNameChanged()
    }

    var listener: Listener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val input = EditText(requireContext()).apply {
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME
            setText(VelratoAppBase.prefs.getString("profile.fullname", ""))
        }
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.edit_name)
            .setView(input)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                val value = input.text.toString().trim()
                if (value.isNotEmpty()) {
                    VelratoAppBase.prefs.putString("profile.fullname", value)
                    VelratoAppBase.prefs.putString("profile.firstname", value.substringBefore(" "))
                    VelratoAppBase.prefs.putString("profile.lastname", value.substringAfter(" ", ""))
                    VelratoAppBase.prefs.putLong("profile.lastmodified", System.currentTimeMillis())
                }
                listener?.onNameChanged()
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }
}
