package velrato.android.coaching.domain.api.medicalinfo.requester

import com.babylon.certificatetransparency.CTInterceptorBuilderExtKt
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
        val response = apiClient.medicalInfoApi.value.get(coachClient.clubId,
                coachClient.memberId ?: 0, lastSync / 1000)
        return CTInterceptorBuilderExtKt.H1(response, medicalInfoMapper).onEach { it.localMemberId = coachClient.localId }
    }

    suspend fun post(coachClient: CoachClient, medicalInfo: MedicalInfo) =
            apiClient.medicalInfoApi.value.post(coachClient.clubId, coachClient.memberId ?: 0, toBody(medicalInfo))

    suspend fun put(medicalInfo: MedicalInfo) = apiClient.medicalInfoApi.value.put(VelratoAppBase.prefs.primaryClubId,
            medicalInfo.memberId ?: 0, medicalInfo.guid.toString(), toBody(medicalInfo))

    suspend fun delete(medicalInfo: MedicalInfo) = apiClient.medicalInfoApi.value.delete(VelratoAppBase.prefs.primaryClubId,
            medicalInfo.memberId ?: 0, medicalInfo.guid.toString())

    /** The entry as the API takes it; times in seconds. */
    private fun toBody(medicalInfo: MedicalInfo): Map<String, Any?> = mapOf(
            "type" to medicalInfo.type?.key,
            "value" to medicalInfo.value,
            "timestamp_created" to medicalInfo.timestampCreated.toMillis() / 1000,
            "timestamp_edit" to medicalInfo.timestampEdit.toMillis() / 1000)
}
