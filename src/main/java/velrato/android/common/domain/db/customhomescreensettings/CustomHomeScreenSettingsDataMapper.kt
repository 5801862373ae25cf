/*
 * Returns Rx Singles for the two writes on stored custom home screen settings, replacing them with
 * a given list or deleting them all. Each method only builds the matching operation object and
 * hands back its toSingle() result.
 */
package velrato.android.common.domain.db.customhomescreensettings

import velrato.android.common.domain.db.customhomescreensettings.operation.DeleteAllCustomHomeScreenSettings
import velrato.android.common.domain.db.customhomescreensettings.operation.ReplaceCustomHomeScreenSettings
import velrato.android.common.domain.model.club.customhomescreensettings.CustomHomeScreenSettings
import javax.inject.Inject

/** Writes clubs' custom home screen settings. */
class CustomHomeScreenSettingsDataMapper @Inject constructor() {

    fun replace(settings: List<CustomHomeScreenSettings>) = ReplaceCustomHomeScreenSettings(settings).toSingle()

    fun deleteAll() = DeleteAllCustomHomeScreenSettings().toSingle()
}
