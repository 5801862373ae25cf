/*
 * Runs three definition preloaders concurrently on the IO dispatcher and records a completion
 * timestamp in shared preferences. The mutex lets only one run execute at a time. isPreloadNeeded
 * reads that timestamp, so it stays true until a run completes in a supported device language.
 */
package velrato.android.virtuagym.domain.preload

import velrato.android.activity_core.domain.preloader.ActivityDefinitionPreloader
import velrato.android.activity_core.domain.preloader.PlanDefinitionPreloader
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.preloader.BodyMetricDefinitionPreloader
import velrato.android.common.domain.preloader.Preloader
import velrato.android.logging.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import java.util.Locale
import javax.inject.Inject

class FitnessPreloader @Inject constructor() : Preloader {

    @Inject lateinit var activityDefinitionPreloader: ActivityDefinitionPreloader
    @Inject lateinit var bodyMetricDefinitionPreloader: BodyMetricDefinitionPreloader
    @Inject lateinit var planDefinitionPreloader: PlanDefinitionPreloader

    private val preloadMutex = Mutex()

    /**
     * The mutex keeps preload runs from overlapping.
     */
    override suspend fun preload() = withContext(Dispatchers.IO) {
        preloadMutex.withLock {
            if (!isSupportedLanguage()) {
                // Leaving withContext from inside withLock still releases the mutex, and no
                // timestamp is written.
                return@withContext
            }

            val timeStart = System.currentTimeMillis()

            // awaitAll waits for all three loaders; if any fails, the exception propagates and the
            // timestamp write below is skipped.
            listOf(
                async { activityDefinitionPreloader.preload() },
                async { bodyMetricDefinitionPreloader.preload() },
                async { planDefinitionPreloader.preload() }
            ).awaitAll()

            // The stored time is nonzero, which is what makes isPreloadNeeded return false
            // afterwards.
            VelratoAppBase.prefs.sharedPreferences.edit().putLong("preload_timestamp", System.currentTimeMillis()).apply()
            Logger.log("Preloader execution time total: ${System.currentTimeMillis() - timeStart}ms")
        }
    }

    companion object {
        /**
         * Preloading is skipped if the user is running in a language
         * other than the ones listed here.
         */
        private fun isSupportedLanguage(): Boolean {
            // Only the language part is compared, so a locale such as en_GB yields "en".
            val languageCode = Locale.getDefault().language

            return listOf("en", "nl", "de", "es", "fr", "pt", "it").contains(languageCode)
        }
    }

    /**
     * Returns true when the key is absent, because the default of 0 is then returned.
     */
    override fun isPreloadNeeded() = VelratoAppBase.prefs.sharedPreferences.getLong("preload_timestamp", 0L) == 0L
}
