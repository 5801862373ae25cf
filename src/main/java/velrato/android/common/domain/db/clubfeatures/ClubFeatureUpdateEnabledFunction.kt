/*
 * Saves the set of feature names that some club has enabled to shared preferences; apply() writes
 * it in the background.
 */
package velrato.android.common.domain.db.clubfeatures

import velrato.android.common.VelratoAppBase
import rx.functions.Func1

class ClubFeatureUpdateEnabledFunction(private val mapper: ClubFeatureDataMapper) : Func1<Set<String>, Unit> {
    override fun call(t: Set<String>) {
        VelratoAppBase.prefs.sharedPreferences.edit().putStringSet("club_features_enabled_by_any_club", t).apply()
    }
}
