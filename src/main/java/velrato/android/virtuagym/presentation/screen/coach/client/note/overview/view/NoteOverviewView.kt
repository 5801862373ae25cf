/*
 * Contract the presenter uses to drive the client notes screen. It switches between the list and
 * the empty state, shows the count, avatar, notes and edit options, mirrors the type filter and
 * stops the refresh indicator.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.note.overview.view

import velrato.android.coaching.domain.model.note.MemberNoteType
import velrato.android.virtuagym.presentation.screen.coach.client.note.overview.model.NoteOverViewNoteItem

interface NoteOverviewView {
    fun showMemberPicture(imageId: String)
    fun showNoContent()
    fun showAmount(amount: Int)
    fun hideNoContent()
    fun showTipCard()
    fun hideNotesList()
    fun showNotesList()
    fun showNotes(memberNotes: List<NoteOverViewNoteItem>)
    fun showEditOptions(noteOverviewItems: NoteOverViewNoteItem)
    fun selectCategory(type: MemberNoteType?)
    fun stopRefreshing()
}
