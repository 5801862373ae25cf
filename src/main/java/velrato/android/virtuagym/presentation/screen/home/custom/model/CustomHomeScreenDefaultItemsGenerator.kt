/*
 * Turns the banner list into the default home screen list. It starts with a header built from the
 * primary club's stored logo, background and background type. Next come tiles picked by the club's
 * enabled features and, for some of them, the user's login state. Last comes one banner row if
 * there are any banners. Each tile is made through the interactor's createTileItem, and the order
 * of the checks below sets the order of the tiles on screen.
 */
package velrato.android.virtuagym.presentation.screen.home.custom.model

import velrato.android.common.domain.model.club.feature.ClubFeatureOption
import com.google.android.gms.vision.barcode.BarcodeDetector
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.Gender
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.virtuagym.pro.nextlevelme.R
import rx.functions.Func1

class CustomHomeScreenDefaultItemsGenerator(private val interactor: CustomHomeScreenDefaultInteractor) : Func1<List<ClubBannerItem>, List<ListItem>> {
    override fun call(banners: List<ClubBannerItem>): List<ListItem> {
        val result = mutableListOf<ListItem>()

        val backgroundTypeString = VelratoAppBase.prefs.sharedPreferences
          .getString("primary_club.header_background_type", "")
        val logoUrl = VelratoAppBase.prefs.sharedPreferences
          .getString("primary_club.logo", "")
        val backgroundUrl = VelratoAppBase.prefs.sharedPreferences
          .getString("primary_club.logo_bg", "")
        // An empty stored type gives NONE and any unknown string gives COLOR.
        val type = CustomHomeScreenHeaderItem.BackgroundType.fromType(backgroundTypeString)

        val headerItem = CustomHomeScreenHeaderItem(logoUrl, backgroundUrl, type)
        result.add(headerItem)

        // Tiles are collected apart from the header and then appended after it in one step.
        val items = mutableListOf<ListItem>()
        val features = interactor.clubFeatures

        if (features.hasActivities()) {
            items.add(interactor.createTileItem(R.string.activities, R.drawable.default_chs_exercises, "fitnessapp://app.fitnessapp.example/fitness/activity/search"))
        }

        if (features.hasWorkouts()) {
            items.add(interactor.createTileItem(R.string.workouts, R.drawable.default_chs_workouts, "fitnessapp://app.fitnessapp.example/fitness/workout"))
        }

        // The calendar tile uses the same activities check as the activities tile, so the two
        // appear together or not at all.
        if (features.hasActivities()) {
            items.add(interactor.createTileItem(R.string.calendar, R.drawable.default_chs_calendar, "fitnessapp://app.fitnessapp.example/fitness/calendar"))
        }

        // The schedule, club and membership tiles need a logged-in user as well as their feature.
        if (interactor.userDetails.isLoggedIn) {
            if (features.hasSchedule()) {
                items.add(interactor.createTileItem(R.string.schedule, R.drawable.default_chs_schedule, "fitnessapp://app.fitnessapp.example/fitness/club/schedule"))
            }

            if (features.hasClubInfo()) {
                items.add(interactor.createTileItem(R.string.club, R.drawable.default_chs_clubinfo, "fitnessapp://app.fitnessapp.example/fitness/club"))
                // Any gender value other than MALE gets the female account icon.
                val icon = if (interactor.userDetails.gender == Gender.MALE) R.drawable.default_chs_myclubaccount_m else R.drawable.default_chs_myclubaccount_f
                items.add(interactor.createTileItem(R.string.membership, icon, "fitnessapp://app.fitnessapp.example/fitness/myservices"))
            }
        }

        if (features.isProgressEnabled()) {
            items.add(interactor.createTileItem(R.string.progress, R.drawable.default_chs_progress, "fitnessapp://app.fitnessapp.example/fitness/progresstracker"))
        }

        if (features.hasChallenges()) {
            items.add(interactor.createTileItem(R.string.challenges, R.drawable.default_chs_challenges, "fitnessapp://app.fitnessapp.example/fitness/challenge"))
        }

        // The detector is built only to ask whether barcode detection works on this device. It is
        // released right after, whether or not the scanner tile is added.
        val barcodeDetector = BarcodeDetector.Builder(interactor.context).build()
        // The feature check comes first, so isOperational is read only when QR codes are enabled
        // for the club.
        if (features.isFeatureEnabled(ClubFeatureOption.QR_CODES) && barcodeDetector.isOperational) {
            items.add(interactor.createTileItem(R.string.scanner, R.drawable.default_chs_scanner, "fitnessapp://app.fitnessapp.example/fitness/qrscanner"))
        }
        barcodeDetector.release()

        result.addAll(items)

        // The banners go into one row at the end, and with no banners that row is left out.
        if (banners.isNotEmpty()) {
            val bannerListItem = CustomHomeScreenBannerItem(banners.toMutableList())
            result.add(bannerListItem)
        }

        return result
    }
}
