package velrato.android.common.domain.sync.worker

/** The queue a sync runs in: syncs of the same type run one after another. */
enum class SyncType(val type: String) {
    DEFAULT("sync")
}
