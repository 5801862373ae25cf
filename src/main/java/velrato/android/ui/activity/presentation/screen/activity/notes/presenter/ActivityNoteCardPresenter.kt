package velrato.android.ui.activity.presentation.screen.activity.notes.presenter

import velrato.android.common.presentation.base.Presenter
import javax.inject.Inject

/** Keeps the note a note card shows and puts it on its view once that is set. */
class ActivityNoteCardPresenter @Inject constructor() : Presenter() {

    interface ActivityNoteView {
        fun setCardNote(note: String)
    }

    private var view: ActivityNoteView? = null

    var note: String = ""
        set(value) {
            field = value
            refresh()
        }

    fun setView(view: ActivityNoteView) {
        this.view = view
        refresh()
    }

    fun refresh() {
        view?.setCardNote(note)
    }
}
