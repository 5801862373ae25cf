package velrato.android.common.domain.api.foodbarcode.requester

import velrato.android.common.data.api.requester.ApiRequester
import javax.inject.Inject

/** Sends food barcodes to the API. */
class FoodBarcodeRequester @Inject constructor() : ApiRequester()
