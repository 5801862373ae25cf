/*
 * Handles a loaded privacy record. A non-null result becomes the presenter's shared record, each
 * of the nine settings is shown in the view, and the loader gives way to the content. A null
 * result shows the load error instead.
 */
package velrato.android.virtuagym.presentation.screen.settings.privacy.presenter

import velrato.android.common.domain.api.userprivacy.jsonmodel.UserPrivacyJsonModel
import velrato.android.virtuagym.presentation.screen.settings.privacy.model.UserPrivacySettingsValueOption
import rx.functions.Action1

class LoadDataAction(private val presenter: UserPrivacySettingsPresenter) : Action1<Any?> {
    override fun call(value: Any?) {
        // The cast is to a nullable type, so null passes through to the error branch, while a
        // non-null value of any other type makes the cast throw.
        val userPrivacy = value as UserPrivacyJsonModel?
        if (userPrivacy != null) {
            presenter.userPrivacy = userPrivacy

            // A stored value that matches no option is skipped: that row's setter is not called,
            // and the rest of the load goes on.
            UserPrivacySettingsValueOption.findByTechnicalValue(presenter.userPrivacy.visibleName)?.let {
                presenter.view.setVisibleName(it)
            }
            UserPrivacySettingsValueOption.findByTechnicalValue(presenter.userPrivacy.fitProfile)?.let {
                presenter.view.setFitProfile(it)
            }
            UserPrivacySettingsValueOption.findByTechnicalValue(presenter.userPrivacy.postAndFollow)?.let {
                presenter.view.setPostAndFollow(it)
            }
            UserPrivacySettingsValueOption.findByTechnicalValue(presenter.userPrivacy.progressPicture)?.let {
                presenter.view.setProgressPicture(it)
            }
            UserPrivacySettingsValueOption.findByTechnicalValue(presenter.userPrivacy.nutritionUpdatesAwards)?.let {
                presenter.view.setNutritionUpdatesAwards(it)
            }
            UserPrivacySettingsValueOption.findByTechnicalValue(presenter.userPrivacy.achievementsChallenges)?.let {
                presenter.view.setAchievementsChallenges(it)
            }
            UserPrivacySettingsValueOption.findByTechnicalValue(presenter.userPrivacy.followers)?.let {
                presenter.view.setFollowers(it)
            }
            UserPrivacySettingsValueOption.findByTechnicalValue(presenter.userPrivacy.activities)?.let {
                presenter.view.setActivities(it)
            }
            UserPrivacySettingsValueOption.findByTechnicalValue(presenter.userPrivacy.leaderboard)?.let {
                presenter.view.setLeaderboard(it)
            }

            // These calls run only after every setting has been passed to the view, so the content
            // appears already filled in.
            presenter.view.hideLoader()
            presenter.view.showSettings()
            presenter.view.showContent()
        } else {
            presenter.showDataLoadError()
        }
    }
}
