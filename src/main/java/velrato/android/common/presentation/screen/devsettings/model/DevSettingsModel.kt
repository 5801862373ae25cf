/*
 * Reads the acting user id from the developer settings in app preferences and treats the default 0
 * as no override.
 */
package velrato.android.common.presentation.screen.devsettings.model

import velrato.android.common.VelratoAppBase
import javax.inject.Inject

class DevSettingsModel @Inject constructor() {

    fun getActingUserId(): Int? {
        val id = VelratoAppBase.prefs.getInt("dev.act_as_user_id", 0)

        return if (id == 0) null else id
    }
}
