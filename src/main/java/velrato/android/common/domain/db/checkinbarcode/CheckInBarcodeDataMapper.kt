package velrato.android.common.domain.db.checkinbarcode

import velrato.android.common.data.db.DataMapper
import javax.inject.Inject

/**
 * Writes the check-in barcodes of the user to the database.
 */
class CheckInBarcodeDataMapper @Inject constructor() : DataMapper()
