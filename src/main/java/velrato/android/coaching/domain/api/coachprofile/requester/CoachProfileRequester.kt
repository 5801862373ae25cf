/*
 * Sends coach profiles to the server: create posts and update puts the body the mapper builds,
 * both under the club id held in mapper.userDetails. Update also addresses the profile by its id,
 * and both calls fail through check.
 */
package velrato.android.coaching.domain.api.coachprofile.requester

import velrato.android.coaching.domain.api.CoachApiClient
import velrato.android.coaching.domain.model.coachprofile.CoachProfile
import velrato.android.coaching.domain.model.coachprofile.CoachProfileMapper
import javax.inject.Inject
import retrofit2.HttpException
import retrofit2.Response

class CoachProfileRequester @Inject constructor() {
    @Inject lateinit var apiClient: CoachApiClient
    @Inject lateinit var mapper: CoachProfileMapper

    /** Throws when the server refuses the profile. */
    suspend fun createCoachProfile(coachProfile: CoachProfile) =
            check(apiClient.coachProfileApi.value.post(mapper.userDetails.clubId, mapper.toRequestBody(coachProfile)))

    suspend fun updateCoachProfile(coachProfile: CoachProfile) =
            check(apiClient.coachProfileApi.value.put(mapper.userDetails.clubId, coachProfile.id, mapper.toRequestBody(coachProfile)))

    /**
     * Throws HttpException wrapping the response for any non-2xx status; on success the callers
     * return Unit.
     */
    private fun check(response: Response<Any>) {
        if (!response.isSuccessful) throw HttpException(response)
    }
}
