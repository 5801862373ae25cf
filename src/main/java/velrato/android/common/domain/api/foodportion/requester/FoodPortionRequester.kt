package velrato.android.common.domain.api.foodportion.requester

import velrato.android.common.data.api.requester.ApiRequester
import javax.inject.Inject

/** Sends food portions to the API. */
class FoodPortionRequester @Inject constructor() : ApiRequester()
