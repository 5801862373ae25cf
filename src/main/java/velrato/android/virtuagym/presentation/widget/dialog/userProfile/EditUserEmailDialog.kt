package velrato.android.virtuagym.presentation.widget.dialog.userProfile

import android.text.InputType
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

/**
 * Edits the user's email address; the new value is stored in the profile and sent with the next sync.
 */
class EditUserEmailDialog @Inject constructor() : EditProfileTextDialog(
    R.string.edit_email, InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, "profile.email"
) {

    interface Listener {
        fun onEmailChanged()
    }

    var listener: Listener? = null

    override fun notifyChanged() {
        listener?.onEmailChanged()
    }
}
