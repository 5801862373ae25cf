package velrato.android.common.presentation.widget.dialog.rate

import velrato.android.common.VelratoAppBase
import javax.inject.Inject

/** Remembers whether and when the user was asked to review the app. */
class ReviewDialogInteractor @Inject constructor() {

    fun hasBeenAsked(): Boolean = VelratoAppBase.prefs.sharedPreferences.getBoolean(KEY_ASKED, false)

    fun markAsked() {
        VelratoAppBase.prefs.sharedPreferences.edit().putBoolean(KEY_ASKED, true).apply()
    }

    companion object {
        const val KEY_ASKED = "review_dialog.asked"
    }
}
