/*
 * Bundles one club's home screen look and its navigation entries under that club's id, as built by
 * ClubAppSettingsMapper.
 */
package velrato.android.common.domain.model.club.appsettings

import velrato.android.common.domain.model.club.customhomescreensettings.CustomHomeScreenSettings
import velrato.android.common.domain.model.club.navigationitem.NavigationItem

class ClubAppSettings(val clubId: Long,
                      val homeScreenSettings: CustomHomeScreenSettings,
                      val navigationItems: List<NavigationItem>)
