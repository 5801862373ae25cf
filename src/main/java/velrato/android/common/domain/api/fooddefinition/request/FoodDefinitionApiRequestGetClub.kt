/*
 * Builds the path that fetches the current user's club food definitions. It passes the last
 * recorded club sync timestamp as sync_from and the user's content language.
 */
package velrato.android.common.domain.api.fooddefinition.request

import android.net.Uri
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.api.request.ApiRequestGet
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import java.util.Locale

class FoodDefinitionApiRequestGetClub : ApiRequestGet() {

    override fun getPath(): String {
            // Uses the club tracker option, which is separate from the FOOD_DEFINITION option that
            // the used-definitions request reads.
            val syncTimestampTracker = CommonSyncTimestampTracker.forOption(CommonSyncTimestampTracker.Options.FOOD_DEFINITION_CLUB)

            // Read each time getPath runs, so the path depends on when it is built relative to
            // later sync updates.
            val lastSync = syncTimestampTracker.getLastSyncTimestamp().toString()
            val contentLanguage = VelratoAppBase.prefs.sharedPreferences
                .getString("profile.content_lang", Locale.getDefault().language)

            return Uri.parse("food/definition/club/mine").buildUpon()
                .appendQueryParameter("sync_from", lastSync)
                .appendQueryParameter("content_language", contentLanguage)
                .build()
                .toString()
        }
}
