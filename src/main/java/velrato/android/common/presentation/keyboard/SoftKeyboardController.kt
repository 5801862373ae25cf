/*
 * Shows and hides the soft keyboard using the application context's InputMethodManager, which is
 * fetched again on every call.
 */
package velrato.android.common.presentation.keyboard

import android.content.Context
import android.os.IBinder
import android.view.View
import android.view.inputmethod.InputMethodManager
import velrato.android.common.injection.qualifier.Application
import javax.inject.Inject

/** Opens the soft keyboard for a field and closes it again. */
class SoftKeyboardController @Inject constructor(@Application private val context: Context) {

    private val inputMethodManager: InputMethodManager
        get() = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

    fun showKeyboard(view: View?) {
        // A null view does nothing.
        if (view == null) return
        // The view is focused first so the input method has a target to attach to.
        view.requestFocus()
        inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    fun hideKeyboard(windowToken: IBinder?) {
        // Flags 0 hide the keyboard even if it was opened explicitly.
        inputMethodManager.hideSoftInputFromWindow(windowToken, 0)
    }
}
