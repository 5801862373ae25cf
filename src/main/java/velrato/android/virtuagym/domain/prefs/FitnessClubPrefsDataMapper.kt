package velrato.android.virtuagym.domain.prefs

import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.prefs.ClubPrefsDataMapper
import velrato.android.common.domain.prefs.IClubPrefsDataMapper
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.domain.cleaner.task.coach.CoachClientsCleanTask
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.coroutines.runBlocking
import javax.inject.Inject

class FitnessClubPrefsDataMapper @Inject constructor() : ClubPrefsDataMapper(), IClubPrefsDataMapper {

    @Inject lateinit var coachClientsCleanTask: CoachClientsCleanTask
    @Inject lateinit var clubFeatures: ClubFeatures

    @Inject lateinit var resourceRetriever: ResourceRetriever

    /**
     * We override this function from [ClubPrefsDataMapper] to check if the "coaches coach all clients" setting has changed.
     * When it changes, the coach clients clean task runs before the new value is saved.
     */
    override fun saveFeatureEnabled(featureName: String, enabled: Boolean) {
        if (resourceRetriever.getBoolean(R.bool.has_coaching_features) && featureName == "feature.enable_coaches_coach_all_clients") {
            // Fails early if the club features were not injected.
            clubFeatures
            // This is read before super saves, so it still holds the old value. The clean task
            // runs only when the setting actually flips.
            if (VelratoAppBase.prefs.getBoolean("feature.enable_coaches_coach_all_clients", false) != enabled) {
                // Blocks the caller until cleaning finishes, so the new value is saved only
                // afterwards.
                runBlocking {
                    coachClientsCleanTask.clean()
                }
            }
        }
        // Every feature is saved, whatever the checks above decided.
        super.saveFeatureEnabled(featureName, enabled)
    }
}
