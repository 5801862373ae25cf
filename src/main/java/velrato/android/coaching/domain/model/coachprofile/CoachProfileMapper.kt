package velrato.android.coaching.domain.model.coachprofile

import velrato.android.common.domain.UserDetails
import javax.inject.Inject

class CoachProfileMapper @Inject constructor() {
    @Inject lateinit var userDetails: UserDetails
}
