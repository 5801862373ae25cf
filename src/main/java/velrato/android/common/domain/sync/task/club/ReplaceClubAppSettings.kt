package velrato.android.common.domain.sync.task.club

import rx.Single
import rx.functions.Func1
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.db.customhomescreensettings.CustomHomeScreenSettingsDataMapper
import velrato.android.common.domain.db.navigationitem.NavigationItemDataMapper
import velrato.android.common.domain.model.club.appsettings.ClubAppSettings
import velrato.android.common.domain.prefs.ClubPrefsDataMapper
import javax.inject.Inject

/**
 * Stores the app settings of clubs: each club's home screen settings and navigation items (the
 * old items of the club are removed first). The settings of the user's primary club also go to
 * the preferences. Emits the number of clubs stored.
 */
class ReplaceClubAppSettings @Inject constructor() : Func1<List<ClubAppSettings>, Single<Number>> {

    @Inject
    lateinit var customHomeScreenSettingsDataMapper: CustomHomeScreenSettingsDataMapper

    @Inject
    lateinit var navigationItemDataMapper: NavigationItemDataMapper

    @Inject
    lateinit var clubPrefsDataMapper: ClubPrefsDataMapper

    override fun call(settingsList: List<ClubAppSettings>): Single<Number> {
        if (settingsList.isEmpty()) return Single.just(0)
        val primaryClubId = VelratoAppBase.prefs.getPrimaryClubId()
        val steps = ArrayList<Single<*>>()
        steps.add(customHomeScreenSettingsDataMapper.replace(settingsList.map { it.homeScreenSettings }))
        for (settings in settingsList) {
            steps.add(
                navigationItemDataMapper.deleteForClub(settings.clubId)
                    .flatMap { navigationItemDataMapper.insert(settings.navigationItems) }
            )
            if (settings.clubId == primaryClubId) {
                clubPrefsDataMapper.saveHomeScreenSettings(settings.homeScreenSettings)
            }
        }
        return Single.zip<Number>(steps) { settingsList.size }
    }
}
