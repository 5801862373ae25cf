package velrato.android.common.data.api.requester

import velrato.android.common.data.ZipSinglesAction
import velrato.android.common.data.api.ApiClient
import velrato.android.common.data.api.request.ApiRequest
import velrato.android.common.data.api.response.ApiResponse
import rx.Single
import javax.inject.Inject

/**
 * Takes an ApiRequest instance and returns the response at the end of the call chain.
 */
open class ApiRequester @Inject constructor() {

    /**
     * Filled by injection after construction; calling sendRequest before that throws, since
     * lateinit fields cannot be read uninitialised.
     */
    @Inject lateinit var apiClient: ApiClient

    /**
     * Sends a request and returns a response.
     *
     * @param request The request
     */
    fun sendRequest(request: ApiRequest): Single<ApiResponse> {
        return apiClient.fetch(request)
    }

    /**
     * Runs all [singles] and emits the sum of their numeric results (non-numbers count 0).
     * Each subscription to the returned Single runs a new ZipSinglesAction over the same list.
     */
    fun zipSingles(singles: List<Single<*>>): Single<Number> {
        val numeric: List<Single<Number>> = singles.map { single -> single.map<Number> { value -> (value as? Number) ?: 0 } }
        return Single.create(ZipSinglesAction(numeric))
    }
}
