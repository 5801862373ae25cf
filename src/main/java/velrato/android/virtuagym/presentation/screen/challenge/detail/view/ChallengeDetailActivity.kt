/*
 * Shows one challenge's detail screen: a collapsing header with cover image, title, progress and
 * time remaining, a join button, and a pager of information, updates and leaderboard tabs. The
 * activity serves as the presenter's view. onCreate injects dependencies, reads the challenge id
 * and an optional serialized challenge from the intent, attaches itself to the presenter, and
 * either hands over that challenge or asks the presenter to fetch one. The presenter then drives
 * the screen through the setters and the show and hide methods here. The pager adapter reads this
 * activity's challenge, so setChallenge has to run before setupPager.
 */
package velrato.android.virtuagym.presentation.screen.challenge.detail.view

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import velrato.android.common.extensions.getNavigationBarHeight
import velrato.android.common.extensions.visible
import velrato.android.common.extensions.gone
import com.google.android.material.appbar.AppBarLayout

import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.common.presentation.widget.dialog.becomepro.BecomeProController
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.model.challenge.Challenge
import velrato.android.virtuagym.presentation.screen.challenge.detail.presenter.ChallengeDetailPresenter
import velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.information.ChallengeInformationFragment
import velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.leaderboard.view.ChallengeLeaderboardFragment
import velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.updates.view.ChallengeUpdatesFragment
import velrato.android.virtuagym.pro.nextlevelme.R

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_challenge_detail.*

class ChallengeDetailActivity : BaseActivity(), ChallengeDetailPresenter.View {

    companion object {
        /**
         * Tab titles by position; when the challenge is personal the pager has only two pages, so
         * only the first two titles are used.
         */
        private val tabTitles = arrayOf(
            R.string.dialog_activity_info_title,
            R.string.challenge_tab_activity,
            R.string.challenge_tab_leaderboard
        )
    }

    @Inject
    lateinit var imageLoader: ImageLoader
    @Inject
    lateinit var presenter: ChallengeDetailPresenter
    @Inject
    lateinit var dialogFactory: DialogFactory
    @Inject
    lateinit var accentColor: AccentColor
    @Inject
    lateinit var primaryColor: PrimaryColor
    @Inject
    lateinit var userDetails: UserDetails
    @Inject
    lateinit var becomeProController: BecomeProController

    // Set from the intent extra in onCreate or through setChallenge, and null until one of them
    // supplies it; the menu and the pager adapter both read it.
    override var challenge: Challenge? = null
        private set
    // Taken from the "extra_challenge_id" intent extra, and 0 when that extra is missing.
    override var challengeId: Long = 0
    private lateinit var pagerAdapter: ChallengePagerAdapter
    // Hold the most recently created tab fragments, assigned in ChallengePagerAdapter.getItem;
    // reading one before the pager has created it throws.
    private lateinit var informationFragment: ChallengeInformationFragment
    private lateinit var updatesFragment: ChallengeUpdatesFragment
    private lateinit var leaderboardFragment: ChallengeLeaderboardFragment

    override fun close() {
        finish()
    }

    // Every exit from the screen, including close(), passes through here, so the slide-out
    // animation always replaces the default one; it must come after super.finish().
    override fun finish() {
        super.finish()
        overridePendingTransition(
            R.anim.push_in_from_background_right,
            R.anim.push_out_to_right
        )
    }

    override fun hideJoinButton() {
        join_challenge_button.gone()
    }

    // Also stops the pull-to-refresh spinner, so one call ends either kind of loading indicator.
    override fun hideLoader() {
        progress_loader.gone()
        swipe_refresh.isRefreshing = false
    }

    // With animate, the three progress views are hidden through a cloned ConstraintSet inside a
    // delayed transition, so the visibility and title margin changes animate together over 200 ms;
    // without it they change at once. Both paths shrink the title's bottom margin to keyline1.
    // showProgress is the mirror of this method.
    override fun hideProgress(animate: Boolean) {
        if (animate) {
            val constraintSet = ConstraintSet()
            constraintSet.clone(header_container)
            constraintSet.setVisibility(R.id.challenge_progress_perc, View.GONE)
            constraintSet.setVisibility(R.id.challenge_progress_value, View.GONE)
            constraintSet.setVisibility(R.id.challenge_progress_bar, View.GONE)

            val transition = AutoTransition()
            transition.ordering = TransitionSet.ORDERING_TOGETHER
            transition.duration = 200

            // The transition has to begin before the margin and constraint changes so it can
            // capture the starting layout and animate to the new one.
            TransitionManager.beginDelayedTransition(header_container, transition)
            (image_title.layoutParams as ConstraintLayout.LayoutParams).bottomMargin = resources.getDimensionPixelSize(R.dimen.keyline1)
            constraintSet.applyTo(header_container)

        } else {
            (image_title.layoutParams as ConstraintLayout.LayoutParams).bottomMargin = resources.getDimensionPixelSize(R.dimen.keyline1)
            challenge_progress_perc.gone()
            challenge_progress_value.gone()
            challenge_progress_bar.gone()
        }
    }

    override fun hideTimeRemaining() {
        time_remaining.gone()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must happen before any @Inject field below is read.
        Injector.getActivityComponent(this).injectChallengeDetailActivity(this)
        setContentView(R.layout.activity_challenge_detail)

        setSupportActionBar(toolbar)
        displayBackArrow(toolbar as Toolbar)

        // Moves the toolbar below the status bar, since the status bar is made transparent next
        // and content draws behind it.
        val layoutParams = toolbar.layoutParams as (FrameLayout.LayoutParams)
        layoutParams.topMargin = getStatusBarHeight()
        toolbar.layoutParams = layoutParams

        setSystemUI(SystemUiDisplayOptions.TRANSPARENT_STATUSBAR_LIGHT_TRANSPARENT_NAV)
        setNavigationBarColor(R.color.white_fifty_percent_alpha, screen_container)

        // Refresh reloads with false, where onCreate passes true, and hides the loader straight
        // away; the presenter's callbacks then redraw the screen.
        swipe_refresh.setOnRefreshListener {
            presenter.getChallenge(false)
            presenter.view.hideLoader()
        }

        // Keeps both neighbours of the current page alive, so with at most three tabs every page
        // stays built.
        pager.offscreenPageLimit = 2

        // Pull-to-refresh is disabled while the pager is dragging or settling, so a horizontal
        // swipe is not taken as a refresh.
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageScrollStateChanged(state: Int) {
                swipe_refresh?.isEnabled = state == ViewPager.SCROLL_STATE_IDLE
            }
        })

        // A pro-only challenge opened by a non-pro user shows the upsell dialog instead. Otherwise
        // the button is hidden first; if the challenge is joinable, the loader appears and the
        // join request is sent with the presenter's success and failure callbacks, and if not, the
        // button simply stays hidden.
        join_challenge_button.setOnClickListener {
            if (presenter.challenge.isPro && !presenter.userDetails.isProUser) {
                presenter.view.showBecomeProDialog()
            } else {
                presenter.view.hideJoinButton()
                if (presenter.challenge.joinable()) {
                    presenter.view.showLoader()
                    presenter.sendJoinChangeRequest(
                        presenter.joinChallenge(),
                        presenter.joinChallengeFailure()
                    )
                }
            }
        }

        // Lifts the join button above the navigation bar; for coaching local members the margin
        // stays as laid out.
        if (!userDetails.isCoachingLocalMember) {
            val layoutParams = join_challenge_button.layoutParams as FrameLayout.LayoutParams
            layoutParams.bottomMargin += getNavigationBarHeight(this)
            join_challenge_button.layoutParams = layoutParams
        }

        // The collapsing toolbar gets a blank title; the visible title is toolbar_title, which the
        // offset listener below fades in.
        collapsing_toolbar.title = " "

        challengeId = intent.getLongExtra("extra_challenge_id", 0L)

        // A missing extra yields null, and an extra of another type raises ClassCastException,
        // which is also turned into null so the challenge is fetched by id instead.
        challenge = try {
            intent.getSerializableExtra("extra_challenge") as Challenge?
        } catch (e: ClassCastException) {
            null
        }

        // The view must be attached before either presenter call below, since both report back
        // through it.
        presenter.view = this

        // A challenge passed in is shown straight away with true; otherwise the presenter loads it
        // with true.
        challenge?.let {
            presenter.startingChallenge(it, true)
        } ?: run {
            presenter.getChallenge(true)
        }

        collapsing_toolbar.setStatusBarScrimColor(Color.TRANSPARENT)
        collapsing_toolbar.setContentScrimColor(Color.TRANSPARENT)

        tab_layout.setSelectedTabIndicatorColor(primaryColor.color)

        // Fades the header out and the toolbar title in as the app bar collapses. Example: with a
        // header 400 px high, an offset of -100 gives 0.25, so the title alpha is 0.25 and the
        // header alpha 0.75; at -400 or beyond the ratio reaches 1 or more and the min/max clamp
        // it to 1 and 0.
        appbar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, offset ->

            val positioningPercentage = Math.abs(offset).toFloat() / header_container.height

            toolbar_title.alpha = Math.min(1f, positioningPercentage)
            header_container.alpha = Math.max(0f, 1f - positioningPercentage)
        })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_challenge, menu)
        return true
    }

    // Leaving a personal challenge asks for confirmation first, while other challenges are left at
    // once. Home calls onBackPressed and then falls through to super, because that branch does not
    // return.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when {
            item.itemId == R.id.menu_leave_challenge -> {
                if (presenter.challenge.isPersonal) {
                    presenter.view.showLeaveConfirmation()
                } else {
                    presenter.leaveChallenge()
                }
                return true
            }
            item.itemId == android.R.id.home -> {
                onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    // Each time the screen goes to the background, the leave failure callback is unregistered and
    // the presenter drops this view.
    override fun onPause() {
        super.onPause()
        presenter.leaveChallengeFailure.unregisterSelf()
        presenter.leaveView()
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // Leave is offered only for a joined challenge, and it is hidden while no challenge is
        // set.
        menu.findItem(R.id.menu_leave_challenge).isVisible = challenge?.isJoined ?: false
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onResume() {
        super.onResume()

        // Makes onPrepareOptionsMenu run again so the leave item matches the current joined state.
        invalidateOptionsMenu()

        with(presenter) {
            // The presenter's challenge may not be loaded yet
            val challenge = try {
                challenge
            } catch (e: UninitializedPropertyAccessException) {
                null
            }
            // Inside the with block, this local challenge shadows the activity field of the same
            // name, so the redraw uses the presenter's copy.
            challenge?.let {
                presenter.displayChallengeProgress(challenge)
                presenter.displayChallengeImage(challenge)
            }
        }
    }

    // Page 1 is the updates tab, and it is selected only for a joined challenge.
    override fun selectUpdatesTab() {
        challenge?.let {
            if (it.isJoined) {
                pager.currentItem = 1
            }
        }
    }

    override fun setChallenge(challenge: Challenge) {
        this.challenge = challenge
    }

    override fun setChallengeProgress(percentage: Int) {
        // A positive percentage is raised to at least 4, and anything else becomes 0: 1 shows as
        // 4, 50 stays 50, and 0 or -3 show as 0.
        challenge_progress_bar.progress = if (percentage > 0) Math.max(percentage, 4) else 0
    }

    override fun setProgressPerc(progressPercText: String) {
        challenge_progress_perc.text = progressPercText
    }

    override fun setProgressValue(progressText: String) {
        challenge_progress_value.text = progressText
    }

    override fun setTimeRemaining(timeRemaining: String) {
        time_remaining.visible()
        time_remaining.text = timeRemaining
    }

    override fun setTitle(name: String) {
        toolbar_title.text = name
        image_title.text = name
    }

    // A new adapter is built on every call, so the page count is read again from the current
    // challenge; because getItemPosition returns POSITION_NONE, the old fragments are replaced as
    // well.
    override fun setupPager() {
        val pos = pager.currentItem
        pagerAdapter = ChallengePagerAdapter(supportFragmentManager)
        pager.adapter = pagerAdapter
        pagerAdapter.notifyDataSetChanged()
        // Clamp the position, as the number of tabs can change
        pager.currentItem = Math.min(pos, pagerAdapter.count)
    }

    override fun setupTabs() {
        // Posted so that it runs later on the main thread's queue. Labels are applied after
        // setupWithViewPager because the adapter's page titles are empty, and any tab count other
        // than 2 or 3 leaves the tabs blank.
        tab_layout.post {
            tab_layout.setupWithViewPager(pager)

            if (tab_layout.tabCount == 2) {
                tab_layout.getTabAt(0)?.setText(tabTitles[0])
                tab_layout.getTabAt(1)?.setText(tabTitles[1])
            } else if (tab_layout.tabCount == 3) {
                tab_layout.getTabAt(0)?.setText(tabTitles[0])
                tab_layout.getTabAt(1)?.setText(tabTitles[1])
                tab_layout.getTabAt(2)?.setText(tabTitles[2])
            }
        }
    }

    // Pressing the upsell only passes the message type's translation to the navigator.
    override fun showBecomeProDialog() {
        becomeProController.show(
            BecomeProController.BecomeProMessageType.CHALLENGE_JOIN,
            object : BecomeProController.Listener {
                override fun onBecomeProClicked(type: BecomeProController.BecomeProMessageType) {
                    presenter.navigator.showMessage(type.translation)
                }
            }
        )
    }

    // Loads the 600x600 thumbnail center-cropped into the cover and shows the overlay that sits
    // over it.
    override fun showCoverImage(thumb: String) {
        imageLoader.loadThumb(
            thumb,
            ImageQualityPath.CHALLENGE_THUMB_600_600
        ).centerCrop().into(cover_image)

        picture_overlay.visible()
    }

    override fun showDaysRemaining(days: Int) {
        time_remaining.visible()
        // days both picks the plural form and fills its placeholder, so 1 and 5 can use different
        // wording.
        time_remaining.text = resources.getQuantityString(R.plurals.x_days_left, days, days)
    }

    override fun showJoinButton() {
        join_challenge_button.visible()
    }

    // Confirming leaves the challenge and then closes the dialog, while cancelling only closes it.
    override fun showLeaveConfirmation() {
        val message = resources.getString(R.string.leave_personal_challenge_confirm)
        val dialog = dialogFactory.createPromptDialog(message)
        dialog.listener = object : OkCancelDialog.Listener {

            override fun onOk(dialog: Dialog?) {
                presenter.leaveChallenge()
                dialog?.cancel()
            }

            override fun onCancel(dialog: Dialog?) {
                dialog?.cancel()
            }
        }
        dialog.show()
    }

    override fun showLoader() {
        progress_loader.visible()
    }

    override fun showMessageDialog(message: String) {
        dialogFactory.createMessageDialog(message).show()
    }

    override fun showNetworkError() {
        dialogFactory.createMessageDialogFromResId(R.string.error_action_requires_network).show()
    }

    override fun showProIcon() {
        pro_icon.visible()
    }

    // Mirror of hideProgress: shows the progress views and sets the title's bottom margin to
    // content_spacing, animated or at once.
    override fun showProgress(animate: Boolean) {
        if (animate) {
            val constraintSet = ConstraintSet()
            constraintSet.clone(header_container)
            constraintSet.setVisibility(R.id.challenge_progress_perc, View.VISIBLE)
            constraintSet.setVisibility(R.id.challenge_progress_value, View.VISIBLE)
            constraintSet.setVisibility(R.id.challenge_progress_bar, View.VISIBLE)

            val transition = AutoTransition()
            transition.ordering = TransitionSet.ORDERING_TOGETHER
            transition.duration = 200

            TransitionManager.beginDelayedTransition(header_container, transition)
            (image_title.layoutParams as ConstraintLayout.LayoutParams).bottomMargin = resources.getDimensionPixelSize(R.dimen.content_spacing)
            constraintSet.applyTo(header_container)
        } else {
            (image_title.layoutParams as ConstraintLayout.LayoutParams).bottomMargin = resources.getDimensionPixelSize(R.dimen.content_spacing)
            challenge_progress_perc.visible()
            challenge_progress_value.visible()
            challenge_progress_bar.visible()
        }
    }

    // Inner, so it reads the activity's challenge: a personal challenge gets two pages
    // (information, updates), and any other gets three, adding the leaderboard.
    inner class ChallengePagerAdapter(fragmentManager: FragmentManager) : FragmentStatePagerAdapter(fragmentManager) {

        override fun getCount(): Int {
            // Throws when challenge is null, so the pager can only be set up after a challenge has
            // been set.
            return if (challenge!!.isPersonal) {
                2
            } else {
                3
            }
        }

        /**
         * Each page gets the activity's current challenge, serialized into its arguments under
         * "extra_challenge", and is stored in the matching field; every position above 1 gets a
         * leaderboard.
         */
        override fun getItem(position: Int): Fragment {
            // Returning specific fragment instances
            // so we keep a reference to every fragment
            when (position) {
                0 -> {
                    val fragment = ChallengeInformationFragment()
                    fragment.arguments = Bundle().apply { putSerializable("extra_challenge", challenge!!) }
                    informationFragment = fragment
                    return informationFragment
                }
                1 -> {
                    val fragment = ChallengeUpdatesFragment()
                    fragment.arguments = Bundle().apply { putSerializable("extra_challenge", challenge!!) }
                    updatesFragment = fragment
                    return updatesFragment
                }
                else -> {
                    val fragment = ChallengeLeaderboardFragment()
                    fragment.arguments = Bundle().apply { putSerializable("extra_challenge", challenge!!) }
                    leaderboardFragment = fragment
                    return leaderboardFragment
                }
            }
        }

        /**
         * Since nothing is saved or restored, getItem builds every page anew from the current
         * challenge after recreation.
         */
        override fun saveState(): Parcelable? {
            // The fragment states are not saved
            return null
        }

        override fun restoreState(state: Parcelable?, loader: ClassLoader?) {
            // Nothing to restore, as no state is saved
        }

        override fun getItemPosition(obj: Any): Int {
            // Makes the pager recreate all items when the data set changes
            return PagerAdapter.POSITION_NONE
        }

        /**
         * Kept empty; the visible labels are set on the tabs directly in setupTabs.
         */
        override fun getPageTitle(position: Int): CharSequence? {
            return ""
        }
    }
}
