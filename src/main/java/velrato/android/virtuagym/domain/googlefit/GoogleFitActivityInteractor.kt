package velrato.android.virtuagym.domain.googlefit

import android.Manifest
import android.os.Build
import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.fitness.request.DataReadRequest
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.permission.PermissionChecker
import velrato.android.virtuagym.domain.model.connection.googlefit.GoogleFit
import velrato.android.virtuagym.domain.model.connection.googlefit.GoogleFitActivityMapper
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Reads the activities Google Fit recorded since the last import.
 */
class GoogleFitActivityInteractor @Inject constructor() {

    @Inject lateinit var googleFitClient: GoogleFitClient
    @Inject lateinit var googleFit: GoogleFit
    @Inject lateinit var googleFitActivityMapper: GoogleFitActivityMapper
    @Inject lateinit var permissionChecker: PermissionChecker
    @Inject lateinit var activityDataMapper: ActivityDataMapper
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var activityRepository: ActivityRepository

    /**
     * Reads the activity segments since the last import; returns null when Google Fit is not
     * connected or may not be read.
     */
    fun readActivities(): GoogleFitReadResult? {
        if (!googleFit.isEnabled()) {
            return null
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
            !permissionChecker.isPermissionGranted(Manifest.permission.ACTIVITY_RECOGNITION)) {
            return null
        }
        val historyClient = googleFitClient.getHistoryClient() ?: return null
        val now = Timestamp.now().getMillis()
        val from = googleFit.getLastSyncTimestamp()?.getMillis() ?: (now - TimeUnit.DAYS.toMillis(7))
        val readRequest = DataReadRequest.Builder()
            .read(DataType.TYPE_ACTIVITY_SEGMENT)
            .setTimeRange(from, now, TimeUnit.MILLISECONDS)
            .build()
        return googleFitClient.readData(historyClient, readRequest)
    }
}
