/*
 * Clears the stored check-in barcodes by executing DeleteAllCheckInBarcodes. Unlike the group and
 * banner tasks, it resets no sync timestamp.
 */
package velrato.android.virtuagym.domain.cleaner.task

import velrato.android.common.domain.cleaner.task.RepoCleanTask
import velrato.android.common.domain.db.checkinbarcode.CheckInBarcodeDataMapper
import velrato.android.common.domain.db.checkinbarcode.operation.DeleteAllCheckInBarcodes
import javax.inject.Inject

class CheckInBarcodeCleanTask @Inject constructor() : RepoCleanTask() {

    @Inject
    lateinit var checkInBarcodeDataMapper: CheckInBarcodeDataMapper

    override suspend fun clean() {
        DeleteAllCheckInBarcodes().execute()
    }
}
