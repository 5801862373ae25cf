package velrato.android.features.habits.domain.sync

/** Finds the objects to send to the server and keeps the time of the last download. */
abstract class SyncableObjectRepository {
    abstract suspend fun findUnsynced(): List<Any>
    abstract suspend fun findUpdated(): List<Any>
    abstract fun setLastSync(newValue: Long)
}
