package velrato.android.features.habits.domain.sync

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
        var page = 1
        do {
            hasMorePages = false
            getRemoteChanges(page++)
        } while (hasMorePages)
    }

    /** Keeps the server time of the download; asks for the next page while the server has more. */
    fun onRemoteSyncComplete(meta: Any?, timestamp: Long) {
        val pagination = meta as? Map<*, *>
        val current = (pagination?.get("current_page") as? Number)?.toInt() ?: 0
        val last = (pagination?.get("last_page") as? Number)?.toInt() ?: 0
        hasMorePages = current in 1 until last
        if (!hasMorePages) repository.setLastSync(timestamp)
    }
}
