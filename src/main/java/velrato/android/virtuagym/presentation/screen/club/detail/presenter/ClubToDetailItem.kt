/*
 * Maps a Club to the ClubDetailItem the detail screen shows, using the presenter's
 * clubDetailItemMapper for feature flags, the platform URL and the current user. Opening hours,
 * location and services each become null when the club lacks that data, and
 * ClubDetailItemLoadedHandler then hides those sections. A null club maps to null, which that
 * handler ignores.
 */
package velrato.android.virtuagym.presentation.screen.club.detail.presenter

import velrato.android.common.domain.api.club.ClubOpeningPeriodHandler
import velrato.android.common.domain.model.club.Club
import velrato.android.common.domain.model.club.service.ClubService
import velrato.android.virtuagym.presentation.screen.club.detail.model.ClubDetailItem
import velrato.android.virtuagym.presentation.screen.club.detail.view.contact.ClubContactItem
import velrato.android.virtuagym.presentation.screen.club.detail.view.location.ClubLocationItem
import velrato.android.virtuagym.presentation.screen.club.detail.view.openinghours.ClubOpeninghoursItem
import velrato.android.virtuagym.presentation.screen.club.detail.view.services.ClubServiceItem
import velrato.android.virtuagym.presentation.screen.club.detail.view.services.ClubServicesItem

import com.google.android.gms.maps.model.LatLng
import rx.functions.Func1

class ClubToDetailItem(private val presenter: ClubDetailPresenter) : Func1<Club, ClubDetailItem> {
    override fun call(club: Club?): ClubDetailItem? {
        return if (club == null) {
            null
        } else {
            with(presenter.clubDetailItemMapper) {
                val clubName = if (club.useSecondaryDescription) club.secondaryDescription else club.primaryDescription

                // The schedule flag comes from the mapper's club features, not from the club, and
                // is carried in the contact item.
                val hasSchedule = clubFeatures.hasSchedule()

                val clubContact = ClubContactItem(
                        club.remoteId,
                        clubName,
                        club.imageUrl,
                        club.colour,
                        club.email,
                        club.website,
                        club.phone,
                        club.socialUrl,
                        hasSchedule
                )

                // Built only when at least one opening period exists; ClubOpeningPeriodHandler
                // derives the list of hours from those periods.
                val clubOpeningHoursItem = if (club.openingPeriods.isNotEmpty()) {
                    ClubOpeninghoursItem(
                            if (club.openingPeriods.isEmpty()) ArrayList() else ClubOpeningPeriodHandler(club.openingPeriods).openingHours,
                            club.openingHoursRemark
                    )
                } else null

                // A null pair means no location section; otherwise first is used as latitude and
                // second as longitude.
                val latLng = club.coordinates()
                val clubLocationItem = if (latLng != null) {
                    ClubLocationItem(
                            club.name,
                            club.address,
                            LatLng(latLng.first, latLng.second)
                    )
                } else null

                val areServicesAvailable = club.services.isNotEmpty()
                val clubServicesItem = if (areServicesAvailable) {
                    // Each icon URL is the static hostname, then /images/club_services/, then the
                    // service's icon value, so every service shares one base.
                    val servicesIconBaseUrl = StringBuilder()
                            .append(platformUrl.staticHostname)
                            .append("/images/club_services/")
                            .toString()

                    club.services.map { ClubService(it) }.map {
                        ClubServiceItem(
                                servicesIconBaseUrl + it.icon,
                                it.name
                        )
                    }.let {
                        ClubServicesItem(it)
                    }
                } else null

                ClubDetailItem(
                        club.remoteId,
                        clubContact,
                        clubOpeningHoursItem,
                        clubLocationItem,
                        clubServicesItem
                ).apply {
                    // isMultiClub is true when the multi-club feature is on or the current user
                    // has more than one club id; for example, feature off with two club ids still
                    // gives true.
                    val clubIds = userMapper.loadCurrentUser().clubIds
                    this.isMultiClub = clubFeatures.isMultiClubEnabled() || clubIds.size > 1
                }
            }
        }
    }
}
