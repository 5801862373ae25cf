package velrato.android.coaching.domain.api.coachprofile.requester

import velrato.android.coaching.domain.api.CoachApiClient
import velrato.android.coaching.domain.model.coachprofile.CoachProfileMapper
import javax.inject.Inject

class CoachProfileRequester @Inject constructor() {
    @Inject lateinit var apiClient: CoachApiClient
    @Inject lateinit var mapper: CoachProfileMapper
}
