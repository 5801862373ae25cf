package velrato.android.coaching.domain.db.medical

import velrato.android.coaching.domain.db.client.CoachClientRepository
import javax.inject.Inject

/** Builds medical info entries for the selected client. */
class MedicalInfoFactory @Inject constructor() {
    @Inject lateinit var coachClientRepository: CoachClientRepository
}
