/*
 * Displays the user's privacy settings as a list of rows, lets the user pick a new value for each
 * in a radio dialog, and uploads the whole set when the save menu item is pressed. The activity
 * both implements the presenter's View callbacks and drives the work itself: it fills the
 * presenter's option lists in onCreate, fetches the settings in onResume when the presenter holds
 * none, and sends them back from the menu handler. Network calls run on the IO scheduler and
 * report on the main thread through action objects built around the presenter. Each call is added
 * to the presenter's subscriptions, which onPause unsubscribes.
 */
package velrato.android.virtuagym.presentation.screen.settings.privacy.view

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import velrato.android.common.extensions.visible
import velrato.android.common.extensions.fadeInAnimated
import velrato.android.common.extensions.fadeOutAnimated
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.elevateToolbarOnScroll
import velrato.android.common.extensions.subscribeOnIoObserveOnMain
import velrato.android.common.extensions.addSystemTopPadding
import velrato.android.common.extensions.addNavigationBarPadding
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.domain.api.userprivacy.request.UserPrivacyApiRequestGet
import velrato.android.common.domain.api.userprivacy.request.UserPrivacyApiRequestPut
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.dialog.view.RadioGroupDialogImpl
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.base.RadioGroupDialog
import velrato.android.common.presentation.widget.dialog.loading.LoadingDialog
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.settings.privacy.model.UserPrivacySettingsOption
import velrato.android.virtuagym.presentation.screen.settings.privacy.model.UserPrivacySettingsValueOption
import velrato.android.virtuagym.presentation.screen.settings.privacy.presenter.UserPrivacySettingsPresenter
import velrato.android.virtuagym.presentation.screen.settings.privacy.presenter.*
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.android.synthetic.main.activity_user_privacy_settings.*
import javax.inject.Inject

/**
 * Screen and presenter View in one class: click handlers call into the presenter, and the
 * presenter calls back through the overrides below to update rows, loaders and dialogs.
 */
class UserPrivacySettingsActivity : BaseActivity(), UserPrivacySettingsPresenter.View {
    @Inject lateinit var presenter: UserPrivacySettingsPresenter
    @Inject lateinit var accent: AccentColor
    @Inject lateinit var dialogFactory: DialogFactory

    /**
     * Controls whether the save menu item is shown; it stays false until showContent sets it.
     */
    private var saveEnabled = false

    /**
     * The most recent dialog created by showPrivacyNotice, kept so hideSaveLoader can dismiss it;
     * it stays null until the first save.
     */
    private var loadingDialog: LoadingDialog? = null

    companion object

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before any synthetic view reference below is touched, and
        // injection must run before presenter, accent or dialogFactory is read.
        setContentView(R.layout.activity_user_privacy_settings)
        Injector.getActivityComponent(this).injectPrivacySettingsActivity(this)
        setSupportActionBar(toolbar)
        displayCancel(toolbar)
        toolbar.title = getString(R.string.privacy)
        toolbar.addSystemTopPadding()
        privacy_content_holder.elevateToolbarOnScroll(toolbar)
        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)
        setNavigationBarColor(R.color.white_fifty_percent_alpha, root_view)

        // Each row passes the presenter its current value, the setting it edits, the candidate
        // list filled at the end of onCreate, and a handler built around the presenter for the
        // chosen index.
        visible_name_holder.setOnClickListener {
            val model = presenter.userPrivacy
            presenter.showOptionsDialog(model.visibleName, UserPrivacySettingsOption.VISIBLE_NAME, presenter.userPrivacySettingsModel.visibleNameOptions, VisibleNameSettingClicked(presenter))
        }

        fit_profile_holder.setOnClickListener {
            presenter.showOptionsDialog(presenter.userPrivacy.fitProfile, UserPrivacySettingsOption.FIT_PROFILE, presenter.userPrivacySettingsModel.generalOptions, FitProfileSettingClicked(presenter))
        }

        post_and_folow_holder.setOnClickListener {
            presenter.showOptionsDialog(presenter.userPrivacy.postAndFollow, UserPrivacySettingsOption.PROFILE_POST_AND_FOLLOW, presenter.userPrivacySettingsModel.postAndFollowOptions, PostAndFollowSettingClicked(presenter))
        }

        progress_pictures_holder.setOnClickListener {
            presenter.showOptionsDialog(presenter.userPrivacy.progressPicture, UserPrivacySettingsOption.PROGRESS_PICTURES, presenter.userPrivacySettingsModel.generalOptions, ProgressPictureSettingClicked(presenter))
        }

        nutrition_updates_awards_holder.setOnClickListener {
            presenter.showOptionsDialog(presenter.userPrivacy.nutritionUpdatesAwards, UserPrivacySettingsOption.NUTRITION_UPDATES_AWARDS, presenter.userPrivacySettingsModel.generalOptions, NutritionUpdatesAwardsSettingClicked(presenter))
        }

        achievements_challenges_holder.setOnClickListener {
            presenter.showOptionsDialog(presenter.userPrivacy.achievementsChallenges, UserPrivacySettingsOption.PROGRESS_CHALLENGES, presenter.userPrivacySettingsModel.generalOptions, AchievementsChallengesSettingClicked(presenter))
        }

        followers_holder.setOnClickListener {
            presenter.showOptionsDialog(presenter.userPrivacy.followers, UserPrivacySettingsOption.FOLLOWERS_AND_FOLLOWING, presenter.userPrivacySettingsModel.generalOptions, FollowersSettingClicked(presenter))
        }

        activities_holder.setOnClickListener {
            presenter.showOptionsDialog(presenter.userPrivacy.activities, UserPrivacySettingsOption.ACTIVITY_UPDATES, presenter.userPrivacySettingsModel.generalOptions, ActivitiesSettingClicked(presenter))
        }

        leaderboard_holder.setOnClickListener {
            presenter.showOptionsDialog(presenter.userPrivacy.leaderboard, UserPrivacySettingsOption.LEADERBOARD, presenter.userPrivacySettingsModel.leaderboardOptions, LeaderboardSettingClicked(presenter))
        }

        // Info buttons route through presenter.view, which is assigned further down; this works
        // because a click cannot arrive before onCreate returns.
        visible_name_info_button.setOnClickListener {
            presenter.view.showSettingTitle(UserPrivacySettingsOption.VISIBLE_NAME)
        }

        fit_profile_info_button.setOnClickListener {
            presenter.view.showSettingTitle(UserPrivacySettingsOption.FIT_PROFILE)
        }

        post_and_folow_info_button.setOnClickListener {
            presenter.view.showSettingTitle(UserPrivacySettingsOption.PROFILE_POST_AND_FOLLOW)
        }

        progress_pictures_info_button.setOnClickListener {
            presenter.view.showSettingTitle(UserPrivacySettingsOption.PROGRESS_PICTURES)
        }

        nutrition_updates_awards_info_button.setOnClickListener {
            presenter.view.showSettingTitle(UserPrivacySettingsOption.NUTRITION_UPDATES_AWARDS)
        }

        achievements_challenges_info_button.setOnClickListener {
            presenter.view.showSettingTitle(UserPrivacySettingsOption.PROGRESS_CHALLENGES)
        }

        followers_info_button.setOnClickListener {
            presenter.view.showSettingTitle(UserPrivacySettingsOption.FOLLOWERS_AND_FOLLOWING)
        }

        activities_info_button.setOnClickListener {
            presenter.view.showSettingTitle(UserPrivacySettingsOption.ACTIVITY_UPDATES)
        }

        leaderboard_info_button.setOnClickListener {
            presenter.view.showSettingTitle(UserPrivacySettingsOption.LEADERBOARD)
        }

        privacy_content_holder.addNavigationBarPadding()
        // From here the presenter can call back into this activity.
        presenter.view = this

        // The appended order is the index order shown in the radio dialog. With a logged-in user,
        // the general list is NOBODY 0, PEOPLE_I_FOLLOW 1, FOLLOWERS_OF_FOLLOWERS 2,
        // EMPLOYEES_OF_MY_CLUB 3 and EVERYONE_OF_MY_CLUB 4. Logged out, EMPLOYEES_OF_MY_CLUB is
        // left out and EVERYONE_OF_MY_CLUB moves to index 3.
        val userPreLoginModel = presenter.userPrivacySettingsModel

        // The post-and-follow list has no NOBODY entry, so it starts with PEOPLE_I_FOLLOW.
        userPreLoginModel.postAndFollowOptions.add(UserPrivacySettingsValueOption.PEOPLE_I_FOLLOW)
        userPreLoginModel.postAndFollowOptions.add(UserPrivacySettingsValueOption.FOLLOWERS_OF_FOLLOWERS)
        if (userPreLoginModel.userDetails.isLoggedIn) {
            userPreLoginModel.postAndFollowOptions.add(UserPrivacySettingsValueOption.EMPLOYEES_OF_MY_CLUB)
        }
        userPreLoginModel.postAndFollowOptions.add(UserPrivacySettingsValueOption.EVERYONE_OF_MY_CLUB)

        userPreLoginModel.generalOptions.add(UserPrivacySettingsValueOption.NOBODY)
        userPreLoginModel.generalOptions.add(UserPrivacySettingsValueOption.PEOPLE_I_FOLLOW)
        userPreLoginModel.generalOptions.add(UserPrivacySettingsValueOption.FOLLOWERS_OF_FOLLOWERS)
        if (userPreLoginModel.userDetails.isLoggedIn) {
            userPreLoginModel.generalOptions.add(UserPrivacySettingsValueOption.EMPLOYEES_OF_MY_CLUB)
        }
        userPreLoginModel.generalOptions.add(UserPrivacySettingsValueOption.EVERYONE_OF_MY_CLUB)

        // The leaderboard list has three entries when logged in (VISIBLE, VISIBLE_FOR_CLUB,
        // NOT_VISIBLE) and two otherwise, with NOT_VISIBLE at index 1.
        userPreLoginModel.leaderboardOptions.add(UserPrivacySettingsValueOption.VISIBLE)
        if (userPreLoginModel.userDetails.isLoggedIn) {
            userPreLoginModel.leaderboardOptions.add(UserPrivacySettingsValueOption.VISIBLE_FOR_CLUB)
        }
        userPreLoginModel.leaderboardOptions.add(UserPrivacySettingsValueOption.NOT_VISIBLE)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // The save menu is inflated into the toolbar, which was installed as the support action
        // bar in onCreate.
        toolbar.inflateMenu(R.menu.menu_save)

        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_save) {
            // Before the upload starts, a blocking please-wait dialog appears. The PUT sends the
            // presenter's current userPrivacy object, and the subscription is registered so
            // onPause can drop it. Returning true marks the item as handled.
            presenter.view.showPrivacyNotice()
            presenter.subscriptions.add(presenter.userPrivacyRemoteInteractor.requester.sendRequest(UserPrivacyApiRequestPut(presenter.userPrivacy)).subscribeOnIoObserveOnMain().subscribe(SaveSuccessAction(presenter), SaveErrorAction(presenter)))
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Runs after invalidateOptionsMenu. The save item stays hidden until showContent has flipped
     * saveEnabled.
     */
    public override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        if (menu != null) {
            val saveItem = menu.findItem(R.id.menu_save)
            saveItem.isVisible = saveEnabled
        }

        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * Data is fetched only when the presenter has no privacy settings yet, so returning to this
     * screen after a successful load does not trigger a new request. The screen-view analytics
     * event is logged on every resume.
     */
    public override fun onResume() {
        super.onResume()

        if (!presenter.hasUserPrivacy()) {
            // These three calls set the loading state: the loader is shown, the settings holder
            // fades out and becomes clickable, and the no-content view is hidden.
            presenter.view.showSaving()
            presenter.view.showLoadError()
            presenter.view.showSaveButton()
            // Without a connection no request is made, and the presenter's load-error path runs at
            // once.
            if (presenter.networkDetector.isConnected()) {
                val requester = presenter.userPrivacyRemoteInteractor.requester
                // The GET response is turned into the privacy model by the same requester before
                // it reaches LoadDataAction. Any error in the chain, including in that mapping,
                // goes to showDataLoadError.
                presenter.subscriptions.add(requester.sendRequest(UserPrivacyApiRequestGet()).map { response -> requester.getUserPrivacyJsonModel(response) }.subscribeOnIoObserveOnMain().subscribe(LoadDataAction(presenter), { presenter.showDataLoadError() }))
            } else {
                presenter.showDataLoadError()
            }
        }

        presenter.firebaseAnalyticsInteractor.logScreenView(AnalyticsScreen.SETTINGS_PRIVACY)
    }

    public override fun onPause() {
        super.onPause()

        // Manually unsubscribe for this screen
        presenter.subscriptions.unsubscribe()
    }

    /**
     * Uses a custom transition when this activity closes
     */
    public override fun finish() {
        // The transition is overridden after super.finish so that it applies to this close,
        // including the one triggered by showSaveSuccess.
        super.finish()

        overridePendingTransition(R.anim.push_in_from_background_right, R.anim.push_out_to_right)
    }

    /**
     * Invalidating the menu makes onPrepareOptionsMenu run again, which now reveals the save item.
     */
    override fun showContent() {
        saveEnabled = true
        invalidateOptionsMenu()
    }

    override fun showSaving() {
        loader.visible()
    }

    override fun hideLoader() {
        loader.gone()
    }

    override fun showSaveButton() {
        no_content_view.gone()
    }

    override fun showSettings() {
        // This is the reverse of showLoadError: the holder becomes non-clickable and fades in.
        privacy_content_holder.isClickable = false
        privacy_content_holder.fadeInAnimated()
    }

    override fun showError(error: String) {
        dialogFactory.createMessageDialog(error).show()
    }

    override fun showSettingTitle(settingsOption: UserPrivacySettingsOption) {
        // Shows the option's explanation string, not its name, in a plain message dialog.
        dialogFactory.createMessageDialog(getString(settingsOption.explanationResId)).show()
    }

    /**
     * Each setter writes the display name of the chosen value into its own row. The rows follow
     * the same pattern, with one setter per setting.
     */
    override fun setVisibleName(valueOption: UserPrivacySettingsValueOption){
        visible_name_value.text = getString(valueOption.nameResId)
    }

    override fun setFitProfile(valueOption: UserPrivacySettingsValueOption){
        fit_profile_value.text = getString(valueOption.nameResId)
    }

    override fun setPostAndFollow(valueOption: UserPrivacySettingsValueOption){
        post_and_folow_value.text = getString(valueOption.nameResId)
    }

    override fun setProgressPicture(valueOption: UserPrivacySettingsValueOption){
        progress_pictures_value.text = getString(valueOption.nameResId)
    }

    override fun setNutritionUpdatesAwards(valueOption: UserPrivacySettingsValueOption){
        nutrition_updates_awards_value.text = getString(valueOption.nameResId)
    }

    override fun setAchievementsChallenges(valueOption: UserPrivacySettingsValueOption){
        achievements_challenges_value.text = getString(valueOption.nameResId)
    }

    override fun setFollowers(valueOption: UserPrivacySettingsValueOption){
        followers_value.text = getString(valueOption.nameResId)
    }

    override fun setActivities(valueOption: UserPrivacySettingsValueOption){
        activities_value.text = getString(valueOption.nameResId)
    }

    override fun setLeaderboard(valueOption: UserPrivacySettingsValueOption){
        leaderboard_value.text = getString(valueOption.nameResId)
    }

    override fun showLoadError(){
        privacy_content_holder.isClickable = true
        privacy_content_holder.fadeOutAnimated()
    }

    /**
     * The options are mapped to strings in list order, so the index the dialog reports is a
     * position in options. For example, picking the third general entry reports 2.
     * currentSelectedValue is the index preselected when the dialog opens.
     */
    override fun showOptionsDialog(titleResId: Int, options: List<UserPrivacySettingsValueOption>, currentSelectedValue: Int, optionSelectedListener: (Int) -> Unit) {
        val stringList = options.map { getString(it.nameResId) }.toMutableList()

        RadioGroupDialogImpl(this, getString(titleResId), stringList, object : RadioGroupDialog.Listener {
            override fun onItemSelected(selected: Int) {
                optionSelectedListener(selected)
            }
        }, currentSelectedValue).show()
    }

    override fun showNoConnection() {
        // This fills the shared no-content view with the offline icon and message. showSaveButton
        // hides the same view again.
        no_content_view.setContentRes(R.drawable.ic_no_network_connection, R.string.error_no_network_connection)
        no_content_view.visibility = View.VISIBLE
    }

    override fun showPrivacyNotice(){
        // A new dialog is built on every call and replaces the reference. Because it cannot be
        // cancelled, it stays up until hideSaveLoader dismisses it.
        loadingDialog = LoadingDialog(this, R.string.please_wait)
        loadingDialog?.tintColor = accent.color
        loadingDialog?.setCancelable(false)
        loadingDialog?.show()
    }

    override fun hideSaveLoader(){
        // Does nothing when no save has ever been started, because loadingDialog is still null.
        loadingDialog?.dismiss()
    }

    override fun showSaveSuccess(){
        // Closing the screen goes through the finish override above, so it plays the custom exit
        // animation.
        this.finish()
    }

}
