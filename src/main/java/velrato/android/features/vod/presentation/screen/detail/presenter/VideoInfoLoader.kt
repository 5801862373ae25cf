/*
 * Fetches the video item named by the view's config through the retrieve interactor, stores it on
 * the presenter and fills the screen from it, then decides the cast button, the pro label and the
 * action button. When the interactor returns null, nothing is stored or shown, but the screen
 * event is still sent.
 */
package velrato.android.features.vod.presentation.screen.detail.presenter

import velrato.android.virtuagym.pro.nextlevelme.R
import java.util.Locale

/**
 * Loads the video and shows the relevant info
 */
class VideoInfoLoader(
    private val presenter: VideoWorkoutDetailPresenter
) {
    suspend fun load() {
        val videoId = presenter.view.config.videoId
        val videoType = presenter.view.config.contentType

        // A null result leaves videoWorkoutDetailItem unassigned, and presenter code that reads it
        // depends on the assignment below.
        val videoWorkoutItem = presenter.videoWorkoutRetrieveInteractor.getVideoById(videoType, videoId)

        videoWorkoutItem?.let {
            presenter.videoWorkoutDetailItem = videoWorkoutItem

            presenter.view.setVideoTitle(videoWorkoutItem.name)
            presenter.view.setSubtitle(videoWorkoutItem.subtitle)

            // Calories are hidden when zero or negative and for skippable videos; 250 becomes "250
            // " followed by the calories resource lowercased in the default locale.
            if (videoWorkoutItem.calories > 0 && !presenter.view.config.isSkippable) {
                presenter.view.showCalories(videoWorkoutItem.calories.toString() + " " + presenter.resourceRetriever.getString(R.string.calories).toLowerCase(Locale.getDefault()))
                presenter.view.showCaloriesIcon()
            }

            if (videoWorkoutItem.categoryText.isNotEmpty()) {
                presenter.view.showCategory(videoWorkoutItem.categoryText)
                presenter.view.showCategoryIcon()
            }

            presenter.view.setDescription(videoWorkoutItem.description)

            if (videoWorkoutItem.instructorText.isNotEmpty()) {
                presenter.view.setInstructor(videoWorkoutItem.instructorText)
                presenter.view.showInstructorIcon()
            }

            // An empty equipment text falls back to the "none" filter option string, so the field
            // is never blank.
            if (videoWorkoutItem.equipmentText.isEmpty()) {
                presenter.view.showEquipment(presenter.resourceRetriever.getString(R.string.filter_option_equipment_none))
            } else {
                presenter.view.showEquipment(videoWorkoutItem.equipmentText)
            }

            val isRestrictedVideo = videoWorkoutItem.isProOnly

            // The label depends only on being logged in with club pro video access; the cast rule
            // below also accepts a pro user, so the two can differ.
            val showProLabel = isRestrictedVideo &&
                !(presenter.userDetails.isLoggedIn && presenter.clubFeatures.hasProVideoAccess())

            // A pro-only video watched by a logged-out, non-pro user gives false; a video that is
            // not pro-only always gives true.
            val enableCastButton = !isRestrictedVideo || presenter.userDetails.isProUser || (presenter.userDetails.isLoggedIn && presenter.clubFeatures.hasProVideoAccess())

            presenter.view.isCastEnabled = enableCastButton

            if (!presenter.view.isCastEnabled) {
                presenter.view.lockPortrait()
            }

            if (showProLabel) {
                presenter.view.showProLabel()
            }

            presenter.updateActionButtonState()
            presenter.view.showThumbnail(videoWorkoutItem.thumbUrl)
            presenter.view.invalidateMenu()
        }

        // Runs even when no item was found; sendScreenEvent then skips logging.
        presenter.sendScreenEvent()
    }
}
