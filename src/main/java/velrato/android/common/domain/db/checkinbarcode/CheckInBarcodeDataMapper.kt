package velrato.android.common.domain.db.checkinbarcode

import javax.inject.Inject

/** Writes check-in barcodes to their table; the operations beside it do the writing. */
class CheckInBarcodeDataMapper @Inject constructor()
