package velrato.android.common.domain.preloader

/** Fills the database from the data files shipped with the app, so a new user starts with content. */
interface Preloader {

    suspend fun preload()

    fun isPreloadNeeded(): Boolean
}
