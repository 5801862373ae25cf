package velrato.android.features.habits.domain.sync

/** Maps an object that is kept in step with the server. */
interface SyncableObjectMapper<T>
