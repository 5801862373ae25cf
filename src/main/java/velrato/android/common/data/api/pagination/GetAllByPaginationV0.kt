package velrato.android.common.data.api.pagination

import rx.Single
import rx.SingleSubscriber
import velrato.android.common.data.api.response.ApiResponse

/**
 * Fetches every page of a v0 list endpoint, starting at page 1, until a page holds fewer than
 * [pageSize] entities, and emits all of them in order. Use with `Single.create(...)`; the pages
 * are fetched one after another on the subscribing thread.
 */
abstract class GetAllByPaginationV0<T>(val pageSize: Int) : Single.OnSubscribe<List<T>> {

    /** The request for one page (1-based) of at most [maxResults] entities. */
    abstract fun requestPage(page: Int, maxResults: Int): Single<ApiResponse>

    /** The entities of one page. */
    abstract fun mapResponse(apiResponse: ApiResponse): Single<List<T>>

    override fun call(subscriber: SingleSubscriber<in List<T>>) {
        val all = ArrayList<T>()
        try {
            var page = 1
            while (!subscriber.isUnsubscribed) {
                val response = requestPage(page, pageSize).toBlocking().value()
                val entities = mapResponse(response).toBlocking().value()
                all.addAll(entities)
                if (entities.size < pageSize) break
                page++
            }
            subscriber.onSuccess(all)
        } catch (e: Throwable) {
            subscriber.onError(e)
        }
    }
}
