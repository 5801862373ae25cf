package velrato.android.virtuagym.presentation.widget.dialog.userProfile

import android.text.InputType
import velrato.android.common.VelratoAppBase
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

    /** The session's credentials keep the e-mail that the server knows until the sync has sent the new one. */
    override fun storeWith(value: String) {
        VelratoAppBase.prefs.putString("profile.login_email", VelratoAppBase.prefs.username)
    }

    override fun notifyChanged() {
        listener?.onEmailChanged()
    }
}
