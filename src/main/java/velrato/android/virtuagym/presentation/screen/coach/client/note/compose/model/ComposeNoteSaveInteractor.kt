package velrato.android.virtuagym.presentation.screen.coach.client.note.compose.model

import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.coaching.domain.db.note.MemberNoteDataMapper
import velrato.android.common.domain.UserDetails
import javax.inject.Inject

/**
 * What the compose note screen needs to store a note of the selected client.
 */
class ComposeNoteSaveInteractor @Inject constructor() {
    @Inject lateinit var coachClientRepository: CoachClientRepository
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var dataMapper: MemberNoteDataMapper
}
