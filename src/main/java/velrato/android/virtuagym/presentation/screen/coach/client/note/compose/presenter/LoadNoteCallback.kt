/*
 * Stores the note read from the database on the presenter and shows its text.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.note.compose.presenter

import velrato.android.coaching.domain.model.note.MemberNote

class LoadNoteCallback(private val presenter: ComposeNotePresenter):Function1<MemberNote, Unit> {
  override fun invoke(note:MemberNote) {
    presenter.note = note
    presenter.view.showNote(note.noteText)
  }
}
