/*
 * Clears locally stored medical info by running a fresh DeleteAllMedicalInfo operation. It then
 * resets the MEDICAL_INFO entry of CoachClientSyncTimestampTracker, in that order, inside the
 * single suspend clean() step.
 */
package velrato.android.virtuagym.domain.cleaner.task.coach.medical

import velrato.android.coaching.data.api.CoachClientSyncTimestampTracker
import velrato.android.coaching.domain.db.medical.MedicalInfoDataMapper
import velrato.android.coaching.domain.db.medical.operation.DeleteAllMedicalInfo
import velrato.android.common.domain.cleaner.task.RepoCleanTask
import javax.inject.Inject

class MedicalInfoCleanTask @Inject constructor() : RepoCleanTask() {

    @Inject
    lateinit var dataMapper: MedicalInfoDataMapper

    override suspend fun clean() {
        DeleteAllMedicalInfo().execute()
        CoachClientSyncTimestampTracker.resetTimestamp(CoachClientSyncTimestampTracker.Options.MEDICAL_INFO)
    }
}
