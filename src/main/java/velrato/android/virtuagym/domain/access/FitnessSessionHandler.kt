/*
 * Clears session data by handing the work to the injected Cleaner, which must be set before
 * clearSessionData runs.
 */
package velrato.android.virtuagym.domain.access

import velrato.android.common.data.session.SessionHandler
import velrato.android.common.domain.cleaner.Cleaner

import javax.inject.Inject

class FitnessSessionHandler : SessionHandler {

    @Inject
    lateinit var cleaner: Cleaner

    override suspend fun clearSessionData() {
        cleaner.clean()
    }
}
