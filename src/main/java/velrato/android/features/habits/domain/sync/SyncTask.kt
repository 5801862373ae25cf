package velrato.android.features.habits.domain.sync

import velrato.android.common.domain.api.habit.response.HabitsGetResponse

/**
 * Two-way sync of one kind of object: new local objects are posted, changed ones are put, then
 * the remote changes are downloaded page by page.
 */
abstract class SyncTask<T> {

    abstract val repository: SyncableObjectRepository

    abstract suspend fun getRemoteChanges(page: Int)
    abstract suspend fun sendPostRequest(localChange: T)
    abstract suspend fun sendPutRequest(localChange: T)

    private var hasMorePages = false

    @Suppress("UNCHECKED_CAST")
    suspend fun sync() {
        repository.findUnsynced().forEach { sendPostRequest(it as T) }
        repository.findUpdated().forEach { sendPutRequest(it as T) }
        downloadRemoteChanges()
    }

    /** Downloads the remote changes, page after page while the server has more. */
    suspend fun downloadRemoteChanges() {
        var page = 1
        do {
            hasMorePages = false
            getRemoteChanges(page++)
        } while (hasMorePages)
    }

    /** Keeps the server time of the download; asks for the next page while the server has more. */
    fun onRemoteSyncComplete(meta: HabitsGetResponse.Meta, timestamp: Long) {
        hasMorePages = meta.has_more
        if (!hasMorePages) repository.setLastSync(timestamp)
    }
}
