/*
 * Declares the requester for club app settings, whose response parser and model mapper are
 * field-injected. Both are lateinit, so reading either before injection has run throws.
 */
package velrato.android.common.domain.api.clubsettings.requester

import velrato.android.common.data.api.requester.ApiRequester
import velrato.android.common.domain.api.clubsettings.response.ClubAppSettingsApiResponseParser
import velrato.android.common.domain.model.club.appsettings.ClubAppSettingsMapper
import javax.inject.Inject

/** Requests the app settings of the user's clubs. */
class ClubAppSettingsRequester @Inject constructor() : ApiRequester() {

    @Inject
    lateinit var apiResponseParser: ClubAppSettingsApiResponseParser

    @Inject
    lateinit var mapper: ClubAppSettingsMapper
}
