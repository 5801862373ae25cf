package velrato.android.common.domain.cleaner

/** Removes the logged-in user's data from the device, e.g. at logout. */
interface Cleaner {
    suspend fun clean()
}
