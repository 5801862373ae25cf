/*
 * Success callback for the auto-save: it ignores the emitted Int and closes the screen through the
 * presenter's view.
 */
package velrato.android.ui.activity.presentation.screen.activity.notes.presenter

import rx.functions.Action1

class NoteSaveSuccessAction(val presenter: ActivityNotesPresenter) : Action1<Int> {
    override fun call(t: Int?) {
        presenter.view.closeScreen()
    }
}
