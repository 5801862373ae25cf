/*
 * Error callback for the auto-save: it logs the failure and still closes the screen, so a failed
 * save does not keep the user on it.
 */
package velrato.android.ui.activity.presentation.screen.activity.notes.presenter

import velrato.android.logging.Logger

class NoteSaveErrorHandler(val presenter: ActivityNotesPresenter) : () -> Unit {
    override fun invoke() {
        Logger.log("Unable to save note changes")
        presenter.view.closeScreen()
    }
}
