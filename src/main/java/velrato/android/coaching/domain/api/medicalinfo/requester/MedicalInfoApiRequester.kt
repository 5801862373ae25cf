/*
 * Syncs a coach client's medical info with the server. get pulls changed entries; post, put and
 * delete push single entries; toJsonModel builds the API form shared by post and put. get and post
 * address the client's own club, while put and delete use the primary club id from the app
 * preferences.
 */
package velrato.android.coaching.domain.api.medicalinfo.requester

import velrato.android.common.extensions.Helpers
import velrato.android.coaching.domain.api.CoachApiClient
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfo
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfoMapper
import velrato.android.common.VelratoAppBase
import javax.inject.Inject

class MedicalInfoApiRequester @Inject constructor() {

    @Inject lateinit var medicalInfoMapper: MedicalInfoMapper
    @Inject lateinit var apiClient: CoachApiClient

    /** The client's medical info changed since lastSync (millis), each with the client's local id set. */
    suspend fun get(coachClient: CoachClient, lastSync: Long): List<MedicalInfo> {
        // lastSync is in milliseconds and the API takes seconds, so integer division drops the
        // remainder, e.g. 12345 becomes 12. A client without memberId is requested as member 0.
        val response = apiClient.medicalInfoApi.value.get(coachClient.clubId,
                coachClient.memberId ?: 0, lastSync / 1000)
        // onEach sets localMemberId on every entry and returns the same list.
        return Helpers.toEntities(response, medicalInfoMapper).onEach { it.localMemberId = coachClient.localId }
    }

    /** Sends a new entry of the client; the answer holds it with the guid the server gave it. */
    suspend fun post(coachClient: CoachClient, medicalInfo: MedicalInfo) =
            apiClient.medicalInfoApi.value.post(coachClient.clubId, coachClient.memberId ?: 0, toJsonModel(medicalInfo))

    suspend fun put(medicalInfo: MedicalInfo) = apiClient.medicalInfoApi.value.put(VelratoAppBase.prefs.primaryClubId,
            medicalInfo.memberId ?: 0, medicalInfo.guid.orEmpty(), toJsonModel(medicalInfo))

    suspend fun delete(medicalInfo: MedicalInfo) = apiClient.medicalInfoApi.value.delete(VelratoAppBase.prefs.primaryClubId,
            medicalInfo.memberId ?: 0, medicalInfo.guid.orEmpty())

    /**
     * type becomes its key, and a null type stays null. Both timestamps go out in seconds.
     */
    private fun toJsonModel(medicalInfo: MedicalInfo) = MedicalInfoJsonModel(medicalInfo.guid, medicalInfo.memberId,
            medicalInfo.type?.key, medicalInfo.value, medicalInfo.timestampCreated.toSeconds(),
            medicalInfo.timestampEdit.toSeconds(), medicalInfo.deleted)
}
