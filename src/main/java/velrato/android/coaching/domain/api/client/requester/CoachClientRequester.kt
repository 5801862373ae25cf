/*
 * Loads every coach client for a club and user by following the API's next-page tokens, then maps
 * the collected JSON models to domain CoachClient objects. Results from all pages are gathered in
 * one list, and the loop stops when the status reports no results remaining or gives no next page.
 * An unsuccessful response or a thrown error ends the loop and is rethrown as a Throwable, so
 * callers receive either the full list or an exception.
 */
package velrato.android.coaching.domain.api.client.requester

import velrato.android.common.extensions.Helpers
import velrato.android.coaching.domain.api.CoachApiClient
import velrato.android.coaching.domain.api.client.jsonmodel.CoachClientJsonModel
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.coaching.domain.model.client.CoachClientMapper
import velrato.android.common.data.api.requester.ApiRequester
import javax.inject.Inject

class CoachClientRequester @Inject constructor() : ApiRequester() {

    @Inject
    lateinit var mapper: CoachClientMapper

    @Inject
    lateinit var coachApiClient: CoachApiClient

    /**
     * Retrieve coach clients using pagination
     */
    suspend fun getAllByPagination(clubId: Long, userId: Int): List<CoachClient> {
        val clients = mutableListOf<CoachClientJsonModel>()
        var nextPage: String? = null
        var errorMessage: String? = null
        var isLastPage = false

        // Keep requesting pages until the last one is reached or an error occurred
        while (!isLastPage && errorMessage == null) {
            try {
                // next_page is expected to be a single key=value pair; for example, "page=2"
                // becomes mapOf("page" to "2"). The first request sends an empty map. A token with
                // no '=' or with several '=' throws, and the catch below records that as the
                // error.
                val nextPageDictionary = nextPage?.let { next ->
                    val keyValuePair = next.split("=")
                    if (keyValuePair.size != 2) {
                        throw Throwable("Invalid next page parameter : $next")
                    }
                    mapOf(keyValuePair[0] to keyValuePair[1])
                } ?: emptyMap()

                val response = coachApiClient.coachClientApi.value.get(
                    clubId,
                    userId,
                    500L,
                    clubId,
                    nextPageDictionary
                )

                if (response.isSuccessful && response.body() != null) {
                    val item = response.body()!!
                    clients.addAll(item.result)
                    // Paging continues only when the remaining count is positive and the token is
                    // non-empty; if either condition fails, this page is treated as the last one.
                    if (item.status.results_remaining > 0 && !item.status.next_page.isNullOrEmpty()) {
                        nextPage = item.status.next_page!!
                    } else {
                        isLastPage = true
                    }
                } else {
                    errorMessage = response.message() ?: "Pagination Error - Coach Client"
                }
            } catch (e: Throwable) {
                errorMessage = e.message ?: "Pagination Error - Coach Client"
            }
        }

        if (errorMessage != null) {
            throw Throwable(errorMessage)
        }

        return Helpers.toEntities(clients, mapper)
    }
}
