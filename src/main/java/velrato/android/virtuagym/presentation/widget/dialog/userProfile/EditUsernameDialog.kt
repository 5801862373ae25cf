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
 * Edits the user's username; the new value is stored in the profile and sent with the next sync.
 */
class EditUsernameDialog @Inject constructor() : DialogFragment() {

    interface Listener {
        fun onUsernameChanged()
    }

    var listener: Listener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val input = EditText(requireContext()).apply {
            inputType = InputType.TYPE_CLASS_TEXT
            setText(VelratoAppBase.prefs.getString("profile.username", ""))
        }
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.edit_username)
            .setView(input)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                val value = input.text.toString().trim()
                if (value.isNotEmpty()) {
                    VelratoAppBase.prefs.putString("profile.username", value)
                    VelratoAppBase.prefs.putLong("profile.lastmodified", System.currentTimeMillis())
                }
                listener?.onUsernameChanged()
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }
}
