package velrato.android.virtuagym.presentation.widget.dialog.userProfile

import android.text.InputType
import velrato.android.common.VelratoAppBase
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

/**
 * Edits the user's name; the new value is stored in the profile and sent with the next sync.
 */
class EditNameDialog @Inject constructor() : EditProfileTextDialog(
    R.string.edit_name, InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME, "profile.fullname"
) {

    interface Listener {
        fun onNameChanged()
    }

    var listener: Listener? = null

    override fun storeWith(value: String) {
        VelratoAppBase.prefs.putString("profile.firstname", value.substringBefore(" "))
        VelratoAppBase.prefs.putString("profile.lastname", value.substringAfter(" ", ""))
    }

    override fun notifyChanged() {
        listener?.onNameChanged()
    }
}
