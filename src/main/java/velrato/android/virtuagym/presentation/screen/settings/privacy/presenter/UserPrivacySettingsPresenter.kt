package velrato.android.virtuagym.presentation.screen.settings.privacy.presenter

import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.domain.api.userprivacy.jsonmodel.UserPrivacyJsonModel
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.presentation.screen.settings.privacy.model.UserPrivacyRemoteInteractor
import velrato.android.virtuagym.presentation.screen.settings.privacy.model.UserPrivacySettingsModel
import velrato.android.virtuagym.presentation.screen.settings.privacy.model.UserPrivacySettingsOption
import velrato.android.virtuagym.presentation.screen.settings.privacy.model.UserPrivacySettingsValueOption
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

/**
 * Presenter for the privacy settings screen; the action and click handler classes work on its view
 * and userPrivacy.
 */
class UserPrivacySettingsPresenter @Inject constructor() : ScreenPresenter() {

    /**
     * Must be assigned before any action or handler runs, as they all call the view directly.
     */
    lateinit var view: View

    @Inject
    lateinit var networkDetector: NetworkDetector
    @Inject
    lateinit var resourceRetriever: ResourceRetriever
    @Inject
    lateinit var userPrivacySettingsModel: UserPrivacySettingsModel
    @Inject
    lateinit var userPrivacyRemoteInteractor: UserPrivacyRemoteInteractor
    @Inject
    lateinit var firebaseAnalyticsInteractor: FirebaseAnalyticsInteractor

    /**
     * Set only by LoadDataAction; reading it earlier, e.g. from a click handler, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var userPrivacy: UserPrivacyJsonModel
    val subscriptions = CompositeSubscription()

    fun hasUserPrivacy(): Boolean = ::userPrivacy.isInitialized

    /**
     * Hides the loader and shows both the load error and the no-connection state.
     */
    fun showDataLoadError() {
        view.hideLoader()
        view.showLoadError()
        view.showNoConnection()
    }

    fun showOptionsDialog(selectedValue: String, settingsOption: UserPrivacySettingsOption,
                          options: List<UserPrivacySettingsValueOption>,
                          onSelectedListener: (UserPrivacySettingsValueOption) -> Unit) {
        // When selectedValue matches no option, no dialog is shown and the listener never fires.
        UserPrivacySettingsValueOption.findByTechnicalValue(selectedValue)?.let {
            selectedOption ->
            // The dialog reports a position, which is mapped back to its option.
            view.showOptionsDialog(settingsOption.nameResId, options, options.indexOf(selectedOption)) {
                onSelectedListener(options[it])
            }
        }
    }

    interface View {
        fun showSettings()
        fun hideSettings()

        fun showLoader()
        fun hideLoader()

        fun showContent()
        fun showNoConnection()
        fun showLoadError()

        fun showOptionsDialog(titleResId: Int, options: List<UserPrivacySettingsValueOption>,
                              defaultIndex: Int, onOptionSelected: (Int) -> Unit)

        fun showSettingTitle(model: UserPrivacySettingsOption)

        fun setVisibleName(option: UserPrivacySettingsValueOption)
        fun setFitProfile(option: UserPrivacySettingsValueOption)
        fun setPostAndFollow(option: UserPrivacySettingsValueOption)
        fun setProgressPicture(option: UserPrivacySettingsValueOption)
        fun setNutritionUpdatesAwards(option: UserPrivacySettingsValueOption)
        fun setAchievementsChallenges(option: UserPrivacySettingsValueOption)
        fun setFollowers(option: UserPrivacySettingsValueOption)
        fun setActivities(option: UserPrivacySettingsValueOption)
        fun setLeaderboard(option: UserPrivacySettingsValueOption)

        fun showSaving()
        fun showSaveButton()
        fun showPrivacyNotice()
        fun hideSaveLoader()
        fun showSaveSuccess()
        fun showError(error: String)
    }
}
