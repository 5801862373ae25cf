/*
 * Shows one coach client's detail screen: a header with picture, name, age, gender and goal, five
 * tab pages in a pager, and a floating action button that expands into navigation items. The
 * activity is the view of two presenters. CoachClientDetailPresenter loads and syncs the client
 * and calls back into the show and hide methods, while ActivateCoachClientPresenter drives the
 * invitation and activation flow. Both presenters get their view set at the end of onCreate,
 * subscribe in onResume and have their subscriptions cleared in onPause. Results from the image
 * picker, the activation web page and the child fragments all come back through onActivityResult.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.detail.view

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.HapticFeedbackConstants
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout

import velrato.android.activity_core.domain.model.activityeditabledata.ActivityFlowConfig
import velrato.android.common.data.Gender
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.domain.model.memberpermission.MemberPermissionsOption
import velrato.android.common.extensions.addTappableBottomMarginFromParent
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.invisible
import velrato.android.common.extensions.setOnClickDebouncedListener
import velrato.android.common.extensions.setupToolbar
import velrato.android.common.extensions.visible
import velrato.android.common.extensions.tint
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.common.presentation.widget.dialog.loading.LoadingDialog
import velrato.android.common.presentation.widget.tab.Tab
import velrato.android.common.presentation.widget.tab.TabPagerAdapter
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutContentType
import velrato.android.features.vod.presentation.screen.overview.view.VideoWorkoutOverviewActivity
import velrato.android.logging.Logger
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.coach.client.account.view.CoachClientAccountFragment
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.CoachClientCoachingFragment
import velrato.android.virtuagym.presentation.screen.coach.client.detail.model.MessageOption
import velrato.android.virtuagym.presentation.screen.coach.client.detail.presenter.ActivateCoachClientPresenter
import velrato.android.virtuagym.presentation.screen.coach.client.detail.presenter.CoachClientDetailPresenter
import velrato.android.virtuagym.presentation.screen.coach.client.detail.presenter.ImageResultListener
import velrato.android.virtuagym.presentation.screen.coach.client.note.overview.view.NoteOverviewFragment
import velrato.android.virtuagym.presentation.screen.coach.client.performance.view.CoachClientPerformanceFragment
import velrato.android.virtuagym.presentation.screen.coach.client.plan.view.CoachClientPlanFragment
import velrato.android.virtuagym.presentation.screen.home.overview.model.NavigationItem
import velrato.android.virtuagym.presentation.widget.calendar.view.CalendarWidget
import velrato.android.virtuagym.presentation.widget.dialog.fragmentdialog.CustomDialogFragment
import velrato.android.virtuagym.presentation.widget.navigationfab.NavigationFabItemHolder
import velrato.android.virtuagym.presentation.screen.coach.client.activate.ActivateCoachClientWebViewActivity
import velrato.android.virtuagym.pro.nextlevelme.R

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_coach_client_detail.*

/**
 * Detail screen of a coach client.
 * It enables you to see detailed client info and gives access to all the client data.
 */
class CoachClientDetailActivity :
        BaseActivity(),
        CoachClientDetailPresenter.View,
        ActivateCoachClientPresenter.View {

    // These injected fields are filled by the Injector call in onCreate, so nothing may read them
    // before that line runs.
    @Inject lateinit var activateClientCoachClientPresenter: ActivateCoachClientPresenter
    @Inject lateinit var imageLoader: ImageLoader
    @Inject lateinit var presenter: CoachClientDetailPresenter
    @Inject lateinit var accentColor: AccentColor
    @Inject lateinit var primaryColor: PrimaryColor
    @Inject lateinit var dialogFactory: DialogFactory

    // Built lazily by showClientInvitation, and its isInitialized check means the invitation
    // fragment is added at most once per activity instance.
    private lateinit var clientInvitationDialog: CoachClientInvitationDialogFragment
    // Read by onPrepareOptionsMenu to show the contact item. hideMessageButtons sets it to false,
    // and nothing here sets it back to true.
    private var contactOptionVisible = true


    companion object {

        /**
         * Toolbar titles indexed by pager position. The order must match the tabs list and the
         * icon list in onCreate, because onPageSelected looks up a title by page index.
         */
        val tabTitles = listOf(
                R.string.plan,
                R.string.performance,
                R.string.coach_client_tab_notes,
                R.string.note_type_coaching,
                R.string.account
        )
    }

    // Assigned in onCreate. getLastSyncTimestamp casts its first fragment to
    // CoachClientPlanFragment, so the plan tab has to stay at index 0.
    private lateinit var tabAdapter: TabPagerAdapter
    // Null until showLoadingDialog first runs, which is why every dismiss goes through a safe
    // call.
    private var loadingDialog: LoadingDialog? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_coach_client_detail)

        // Injection has to come before any use of the injected fields; primaryColor is already
        // read when the tab indicator is coloured below.
        Injector.getActivityComponent(this).injectCoachClientDetailActivity(this)

        setSupportActionBar(toolbar)
        // The pager starts on page 0 (the plan tab), so the first title is set here. Later titles
        // come from onPageSelected.
        supportActionBar?.setTitle(tabTitles[0])
        toolbar.setupToolbar()
        displayBackArrow(toolbar)

        toolbar_icon.setOnClickDebouncedListener { onBackPressed() }
        // Move the toolbar icon below the status bar.
        val toolbarIconParams = toolbar_icon.layoutParams as FrameLayout.LayoutParams
        // Adds the status bar height to the margin from the layout. For example, a 16 px layout
        // margin and a 63 px status bar give a 79 px top margin.
        toolbarIconParams.topMargin = toolbarIconParams.topMargin + getStatusBarHeight()
        toolbar_icon.layoutParams = toolbarIconParams

        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)
        setNavigationBarColor(R.color.white_fifty_percent_alpha, main_layout)

        tabAdapter = TabPagerAdapter(supportFragmentManager)
        val tabs = mutableListOf<Tab>()
        // Tab titles are left empty because the TabLayout shows only the icons set below, and page
        // names go to the toolbar instead.
        tabs += Tab("", CoachClientPlanFragment())
        tabs += Tab("", CoachClientPerformanceFragment())
        tabs += Tab("", NoteOverviewFragment())
        tabs += Tab("", CoachClientCoachingFragment())
        tabs += Tab("", CoachClientAccountFragment())
        tabAdapter.setTabs(tabs)

        // With saving disabled, the pager does not restore its own state on recreation, so it
        // comes back on page 0, which matches the title set above.
        pager.isSaveEnabled = false
        pager.adapter = tabAdapter
        // Keeps up to three pages on each side of the current one alive. From page 0 that retains
        // pages 1 to 3, while page 4 may be destroyed.
        pager.offscreenPageLimit = 3
        pager.pageMargin = resources.getDimension(R.dimen.keyline1).toInt()
        pager.setPageMarginDrawable(R.color.bg_screen_secondary)
        // setupWithViewPager creates the tabs from the adapter, so icons and tints can only be
        // applied after this call.
        tab_layout.setupWithViewPager(pager)
        tab_layout.setSelectedTabIndicatorColor(primaryColor.color)

        val iconResIds = listOf(
                R.drawable.ic_plan,
                R.drawable.ic_level,
                R.drawable.ic_note,
                R.drawable.ic_stopwatch,
                R.drawable.ic_person
        )
        // The list index pairs with the tab position, so icon order must follow the fragment order
        // above.
        iconResIds.forEachIndexed { index, resId ->
            tab_layout.getTabAt(index)?.setIcon(resId)
        }

        // The initial tint matches the initially selected page 0: the first tab is tinted in the
        // primary colour and every other tab grey.
        for (i in 0 .. tab_layout.tabCount) {
            when (i) {
                0 -> setTabIconPrimary(i)
                else -> setTabIconGrey(i)
            }
        }

        // Keeps the icon tints in step with the selection. The tab being left turns grey, the new
        // one takes the primary colour, and reselecting changes nothing.
        tab_layout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) = Unit
            override fun onTabUnselected(tab: TabLayout.Tab) {
                setTabIconGrey(tab.position)
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                setTabIconPrimary(tab.position)
            }
        })

        pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) = Unit
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) = Unit

            // Stores the page in the presenter and updates the title. The FAB is shown only on the
            // plan page while a coach client is selected, and updateContextChange runs on every
            // page change in both branches.
            override fun onPageSelected(position: Int) {
                supportActionBar?.setTitle(tabTitles[position])
                presenter.selectedPosition = position

                if (position == 0 && presenter.userDetails.isCoachClientSelected) {
                    presenter.view.showSyncStarted()
                    presenter.updateContextChange()
                } else {
                    presenter.view.hideSyncStarted()
                    presenter.updateContextChange()
                }
            }
        })

        // Acts only with the EDIT_MEMBER permission. When online, it opens the image source
        // options through showEmptyState; when offline, showSyncing shows a network-required
        // message.
        client_picture.setOnClickListener {
            if (presenter.memberPermissionsRepository.hasPermission(MemberPermissionsOption.EDIT_MEMBER)) {
                val isNetworkAvailable = presenter.networkDetector.isConnected()
                if (isNetworkAvailable) {
                    presenter.view.showEmptyState()
                } else {
                    presenter.view.showSyncing()
                }
            }
        }

        // Does nothing while userId is 0. Otherwise it opens the user profile when connected and
        // shows the network-required message when not.
        client_info.setOnClickListener {
            if (presenter.userDetails.userId != 0) {
                if (presenter.networkDetector.isConnected()) {
                    presenter.navigator.openUserProfile(presenter.userDetails.userId)
                } else {
                    presenter.view.showSyncing()
                }
            }
        }

        fab_button.isHapticFeedbackEnabled = true
        // The debounced click toggles the navigation through the presenter, which owns the
        // navigationShown flag also checked by finish.
        fab_button.setOnClickDebouncedListener {
            it.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
            if (presenter.navigationShown) {
                presenter.hideNavigation()
            } else {
                presenter.showNavigation()
            }
        }

        // Translate the FAB position above the nav bar, if one is present.
        fab_button.addTappableBottomMarginFromParent(main_content)

        with(collapsing_toolbar) {
            // The collapsing toolbar grows by the status bar height, matching the offset given to
            // the toolbar icon, because the status bar is drawn transparent over the content.
            layoutParams.height += getStatusBarHeight()
        }

        // The view must be assigned before the lines below call through presenter.view.
        presenter.view = this
        // FAB items are added in a fixed order: workout items, video workout if the club has it,
        // activity items, body metric items, then challenges if the club has them.
        val navigationItems = ArrayList<NavigationItem>()
        val navigationFabInteractor = presenter.navigationFabInteractor
        navigationFabInteractor.addWorkoutItems(navigationItems)
        if (navigationFabInteractor.clubFeatures.hasVideoWorkouts()) {
            navigationItems.add(NavigationItem.VIDEO_WORKOUT)
        }
        navigationFabInteractor.addActivityItems(navigationItems)
        navigationFabInteractor.addBodyMetricItems(navigationItems)
        if (navigationFabInteractor.clubFeatures.hasChallenges()) {
            navigationItems.add(NavigationItem.CHALLENGES)
        }
        presenter.navigationItems = navigationItems
        // Without a selected coach client, the FAB is hidden and client_info is made unclickable
        // through showSyncFailed.
        if (!presenter.userDetails.isCoachClientSelected) {
            presenter.view.hideSyncStarted()
            presenter.view.showSyncFailed()
        }
        // Loads the stored client data first and then starts the sync. The activation presenter
        // gets its view last, before onResume makes its calls.
        presenter.loadSelectedClientData()
        presenter.startSelectedClientSync()
        activateClientCoachClientPresenter.view = this
    }

    // The safe calls skip tabs or icons that do not exist.
    private fun setTabIconPrimary(tabNumber: Int) {
        tab_layout.getTabAt(tabNumber)?.icon?.tint(primaryColor.color)
    }

    private fun setTabIconGrey(tabNumber: Int) {
        tab_layout.getTabAt(tabNumber)?.icon?.tint(ContextCompat.getColor(this, R.color.medium_grey))
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Returning true lets the menu be shown; visibility of the contact item is decided in
        // onPrepareOptionsMenu.
        toolbar.inflateMenu(R.menu.menu_coach_client)
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // Hidden only after hideMessageButtons has run.
        menu.findItem(R.id.menu_coach_client_contact).isVisible = contactOptionVisible
        return super.onPrepareOptionsMenu(menu)
    }

    public override fun onResume() {
        super.onResume()
        // Invalidating the menu reruns onPrepareOptionsMenu, so contactOptionVisible is applied
        // again on each resume.
        invalidateOptionsMenu()
        // Subscriptions are opened here and the collections are cleared in onPause, pairing each
        // resume with one pause. updateContextChange runs after the subscriptions exist.
        presenter.subscribeToSyncEvents()
        presenter.subscribeToWeekScheduleEvents()
        presenter.subscribeToClientUpdates()
        presenter.updateContextChange()
        activateClientCoachClientPresenter.loadSelectedClient()
        activateClientCoachClientPresenter.subscribeToClickEvents()
    }

    public override fun onPause() {
        super.onPause()
        // Clears the subscription holders of both presenters that were filled in onResume,
        // including the activation subscriptions.
        presenter.subscriptions.clear()
        activateClientCoachClientPresenter.subscriptions.clear()
        activateClientCoachClientPresenter.activationSubscriptions.clear()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_coach_client_contact -> {
                // With no message options, the item does nothing but still reports the click as
                // handled.
                if (presenter.messageOptions.isNotEmpty()) {
                    presenter.view.showMessageOptions(presenter.messageOptions)
                }
                return true
            }
            // After onBackPressed, the home item also falls through to the superclass handler.
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun showNavigationItems(items: List<NavigationItem>) {
        val fabItemHolderListener = object : NavigationFabItemHolder.Listener {
            override fun onItemSelected(item: NavigationItem) {
                // New entries are dated on the day selected in the plan tab's calendar. If that
                // tab has no view or calendar, the current time is used.
                val timestamp = presenter.view.getLastSyncTimestamp() ?: Timestamp.now()
                when (item) {
                    NavigationItem.ADD_TRAINING -> presenter.navigator.openWorkoutOverview(timestamp)
                    NavigationItem.ADD_ACTIVITY -> {
                        // The activity flow is marked as coming from a coach client and from the
                        // navigation FAB, for the selected day.
                        val builder = ActivityFlowConfig.Builder()
                        builder.setDay(timestamp)
                        builder.fromCoachClient = true
                        builder.fromNavigationFab = true
                        val config = builder.build()
                        presenter.navigator.openActivityBrowser(config)
                    }
                    NavigationItem.ADD_BODY_METRIC -> presenter.navigator.openBodyMetricEditor(timestamp)
                    NavigationItem.CHALLENGES -> presenter.navigator.openChallengeOverview()
                    NavigationItem.VIDEO_WORKOUT -> {
                        // The config is built positionally: club video content, a null argument,
                        // the chosen timestamp and true.
                        val config = VideoWorkoutOverviewActivity.Config(
                                VideoWorkoutContentType.CLUB_VIDEO, null, timestamp, true)
                        presenter.navigator.openVideoWorkoutOverview(config)
                    }
                    else -> Logger.log("The enum: $item is unknown to the system")
                }
                // Every selection collapses the navigation, including unknown items that were only
                // logged.
                presenter.hideNavigation()
            }

            override fun onOverlayClicked() {
                presenter.hideNavigation()
            }
        }

        // The FAB is set up on main_layout each time the presenter shows items, then it gets the
        // items and expands at once.
        fab_button.setup(main_layout, 0)
        fab_button.setNavigationItems(items, fabItemHolderListener)
        fab_button.expandItems()
    }

    override fun showMainGoal(goal: String) {
        coach_client_goal.visible()
        coach_client_goal.text = goal
    }

    override fun showInviteSentMessage(email: String) {
        // The email fills the placeholder in the invite_email_sent_to string.
        dialogFactory.createMessageDialog(resources.getString(R.string.invite_email_sent_to).format(email)).show()
    }

    override fun showNoMemberEmailError() {
        dialogFactory.createMessageDialogFromResId(R.string.error_no_member_email).show()
    }

    override fun showNoGoal() {
        coach_client_goal.gone()
    }

    // Makes client_info clickable again; showSyncFailed does the opposite.
    override fun showSyncError(): Unit = with(client_info) {
        isClickable = true
    }

    // The archived state shows the pro badge and circle. showActiveState hides them with
    // invisible, so their space in the layout is kept.
    override fun showArchivedState() {
        pro_badge.visible()
        pro_circle.visible()
    }

    override fun showClientInvitation(gender: Gender?, firstname: String, email: String) {
        // Only the first call builds the dialog; later calls with other data are ignored.
        if (!::clientInvitationDialog.isInitialized) {
            val arguments = Bundle()
            // The gender initial is null when gender is null. These keys are what the invitation
            // fragment receives as its arguments.
            arguments.putString("client_gender", gender?.initial)
            arguments.putString("client_name", firstname)
            arguments.putString("client_email", email)
            val fragment = CoachClientInvitationDialogFragment()
            fragment.arguments = arguments
            clientInvitationDialog = fragment

            // commitAllowingStateLoss lets the replace run even after the activity state has been
            // saved, at the cost of the transaction being lost if the activity is later restored.
            supportFragmentManager
                    .beginTransaction()
                    .replace(client_invitation_holder.id, clientInvitationDialog)
                    .commitAllowingStateLoss()

            // Raises the holder above its sibling views so the invitation is drawn on top.
            client_invitation_holder.bringToFront()

            clientInvitationDialog.setListener(object : CustomDialogFragment.Listener {
                override fun onPositiveClicked() {
                    // Only the positive button acts, by accepting the invitation through the
                    // activation presenter.
                    activateClientCoachClientPresenter.acceptInvitation()
                }

                override fun onNegativeClicked() = Unit

                override fun onNeutralClicked() = Unit

                // The fragment is removed, but the field stays initialized, so this activity
                // instance never shows the invitation again.
                override fun dialogClosed() {
                    supportFragmentManager.beginTransaction()
                            .remove(clientInvitationDialog)
                            .commitAllowingStateLoss()
                }
            })
        }
    }

    override fun isClientDetailsVisible(): Boolean {
        // The answer comes from the launching intent's boolean extra and is false when that extra
        // is absent.
        return intent.getBooleanExtra("show_client_invitation_dialog", false)
    }

    override fun setName(name: String) {
        coach_name.text = name
    }

    override fun setProfileImage(imageId: String) {
        // Loads the 220 by 220 profile thumbnail for the image id, center-cropped into the picture
        // view.
        val imageLoaderBuilder = imageLoader.loadThumb(imageId, ImageQualityPath.PROFILE_PICTURE_THUMB_220_220)
        imageLoaderBuilder.centerCrop()
        imageLoaderBuilder.into(client_picture)
    }

    override fun hideLoader() {
        progress_loader.gone()
    }

    /**
     * The client's sign-up page answers with request code 10 once the account is activated.
     */
    override fun openActivation(activationKey: String) {
        // The activation key is passed to the web view activity as an extra.
        startActivityForResult(Intent(this, ActivateCoachClientWebViewActivity::class.java)
                .putExtra("extra_activation_key", activationKey), 10)
    }

    override fun showSyncing() {
        dialogFactory.createMessageDialogFromResId(R.string.error_action_requires_network).show()
    }

    // Reads the selected day from the plan fragment's calendar widget. The result is null when
    // that fragment's view or calendar does not exist yet.
    override fun getLastSyncTimestamp(): Timestamp? =
            (tabAdapter.tabFragments[0] as CoachClientPlanFragment).view
                    ?.findViewById<CalendarWidget>(R.id.calendar_widget)
                    ?.selectedDay

    override fun showMessageOptions(messageOptions: List<MessageOption>) {
        // Labels keep the order of messageOptions, so the clicked index `which` picks the matching
        // option.
        val optionList = messageOptions.map { this.getString(it.nameResId) }
        dialogFactory.createOptionsDialog(optionList, DialogInterface.OnClickListener { dialog, which ->
            dialog.dismiss()
            val messageOption = messageOptions[which]
            // Options are matched by their position in MessageOption.
            when (messageOption.ordinal) {
                0 -> {
                    // Prefers the mobile number and falls back to the landline. The `!!` calls
                    // require the client to be loaded before the options are offered.
                    val number = if (presenter.client!!.hasMobileNumber()) {
                        presenter.client!!.phoneNumber
                    } else {
                        presenter.client!!.phoneLandline
                    }
                    presenter.externalActionHandler.callPhoneNumber(number)
                }
                1 -> presenter.externalActionHandler.sendEmail(presenter.client!!.email, null, null)
                2 -> {
                    val externalActionHandler = presenter.externalActionHandler
                    val number = presenter.client!!.phoneNumber
                    // Opens the SMS app through ACTION_VIEW on an sms URI. NEW_TASK is added
                    // because it starts from the handler's context, and a failure to start shows a
                    // toast.
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse("sms:$number"))
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    try {
                        externalActionHandler.context.startActivity(intent)
                    } catch (e: Exception) {
                        Toast.makeText(externalActionHandler.context, R.string.no_sms_supported_app_found, Toast.LENGTH_SHORT).show()
                    }
                }
                3 -> {
                    val externalActionHandler = presenter.externalActionHandler
                    // Sends to the client's mobile number with ACTION_SENDTO on an smsto URI,
                    // restricted to a single app package.
                    val uri = Uri.parse("smsto:" + presenter.client!!.phoneNumber)
                    val intent = Intent(Intent.ACTION_SENDTO, uri)
                    intent.setPackage("com.whatsapp")
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    externalActionHandler.context.startActivity(intent)
                }
            }
        }).show()
    }

    override fun showContent() {
        loadingDialog?.dismiss()
    }

    override fun setGender(gender: Gender) {
        // Shows the gender icon and gives the age a start margin of content_spacing, so the age
        // sits apart from the icon.
        coach_client_gender.setImageResource(gender.drawableResId)
        coach_client_gender.visible()
        val ageLayoutParams = coach_client_age.layoutParams as ConstraintLayout.LayoutParams
        ageLayoutParams.marginStart = resources.getDimensionPixelSize(R.dimen.content_spacing)
        coach_client_age.layoutParams = ageLayoutParams
    }

    override fun showAge(age: String) {
        coach_client_age.text = age
    }

    override fun showActivationWarning() {
        val activationWarningMessage = resources.getString(R.string.activation_by_coach_warning)
        dialogFactory.createPromptDialog(activationWarningMessage)
                .apply {
                    listener = object : OkCancelDialog.Listener {
                        override fun onOk(dialog: Dialog?) {
                            val activatePresenter = activateClientCoachClientPresenter
                            // When offline, this shows the network-required message. When the
                            // coach client member id is known, the link is generated at once;
                            // otherwise generation waits for a sync.
                            if (!activatePresenter.networkDetector.isConnected()) {
                                activatePresenter.view.showSyncing()
                            } else if (activatePresenter.userDetails.coachClientMemberId != 0L) {
                                activatePresenter.generateActivationLink()
                            } else {
                                // The client has to be synced before an activation link can be generated.
                                activatePresenter.generateActivationLinkWhenSyncFinished()
                                // Generation after sync is registered before the preparing dialog
                                // and the sync start, so it is already waiting when the sync
                                // completes.
                                activatePresenter.prepareActivation()
                                activatePresenter.startSync()
                            }
                            dialog?.dismiss()
                        }

                        override fun onCancel(dialog: Dialog?) {
                            dialog?.dismiss()
                        }
                    }
                }
                .show()
    }

    override fun showPreparingActivation() {
        showLoadingDialog(R.string.dialog_coach_client_preparing_activation)
    }

    override fun dismissLoadingDialog() {
        loadingDialog?.dismiss()
    }

    override fun showActiveState() {
        pro_badge.invisible()
        pro_circle.invisible()
    }

    override fun showEmptyState() {

        // Give name to dialogEntry-options strings (for easier readability).
        val imagePickerDialogCameraClick = 0

        // The options come from a string array. Index 0 takes a photo, and every other index picks
        // an existing image; both report back to the presenter.
        val imagePickerDialogOptions = this
                .resources
                .getStringArray(R.array.image_pick_options)
                .toMutableList()

        dialogFactory.createOptionsDialog(
                imagePickerDialogOptions,
                DialogInterface.OnClickListener { dialog, which ->
                    if (which == imagePickerDialogCameraClick) {
                        presenter.imagePickerController.takePhoto(presenter)
                    } else {
                        presenter.imagePickerController.pickImage(presenter)
                    }
                    dialog.dismiss()
                }).show()
    }

    fun showLoadingDialog(messageId: Int) {
        // The dialog cannot be cancelled, so it stays until showContent or dismissLoadingDialog
        // dismisses it. It is tinted with the accent colour.
        loadingDialog = LoadingDialog(this, messageId).apply {
            tintColor = accentColor.color
            setCancelable(false)
            show()
        }
    }

    override fun showLoadingError() {
        // Calls super.finish because this class's own finish is overridden and would route back
        // here. The slide-out animation follows.
        super.finish()
        overridePendingTransition(R.anim.push_in_from_background_right, R.anim.push_out_to_right)
    }

    override fun showSyncStarted() {
        // FAB visibility is the only effect of showSyncStarted and hideSyncStarted.
        fab_button.visibility = View.VISIBLE
    }

    override fun showSyncFailed(): Unit = with(client_info) {
        isClickable = false
    }

    override fun showConnectionError(connectionError: Throwable) {
        dialogFactory.createMessageDialogFromResId(R.string.error_no_network_connection).show()
    }

    override fun hideProgress() {
        // Shows the non-cancelable loading dialog with the loading text.
        showLoadingDialog(R.string.loading)
    }

    override fun hideSyncStarted() {
        fab_button.visibility = View.GONE
    }

    override fun hideMessageButtons() {
        // Stores the flag before invalidating, so the rebuilt menu hides the contact item.
        contactOptionVisible = false
        invalidateOptionsMenu()
    }

    override fun hideNavigationBar() {
        fab_button.collapseItems()
    }

    override fun finish() {
        // While the navigation is expanded, finishing only collapses it. Otherwise
        // showLoadingError really finishes with the exit animation.
        if (presenter.navigationShown) {
            presenter.hideNavigation()
        } else {
            presenter.view.showLoadingError()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Image picker request codes are checked first, and their results go to the presenter
        // through ImageResultListener.
        if (presenter.imagePickerController.isImageRequest(requestCode)) {
            presenter.imagePickerController.onActivityResult(requestCode, resultCode, data, ImageResultListener(presenter))
        } else if (resultCode == Activity.RESULT_OK && requestCode == 10) {
            presenter.let {
                it.view.showSyncStarted()
                it.view.showSyncError()
                it.view.hideProgress()
                it.subscriptions.clear()
                it.subscribeToSyncEvents()
                it.loadSelectedClientData()
            }
        }

        // Inform our fragments about the activity result
        supportFragmentManager.fragments.forEach { it.onActivityResult(requestCode, resultCode, data) }
    }
}
