package velrato.android.common.domain.sync

/** What a sync ran for; the sync bus passes it to those waiting for that sync. */
interface SyncOptions
