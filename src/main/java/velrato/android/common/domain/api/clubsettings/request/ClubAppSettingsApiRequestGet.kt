package velrato.android.common.domain.api.clubsettings.request

import velrato.android.common.data.api.request.ApiRequestGet

/** The app settings (home screen look, navigation items) of the user's clubs. */
class ClubAppSettingsApiRequestGet : ApiRequestGet() {
    override fun getPath(): String = "club/appsettings"
}
