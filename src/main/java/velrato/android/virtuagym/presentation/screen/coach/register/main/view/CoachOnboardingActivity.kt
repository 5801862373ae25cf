/*
 * Runs coach sign-up and the welcome tour on one screen, using two pagers over a stack of phone
 * images and indicator dots. The registration pager (basic info, then survey) cannot be swiped and
 * moves only when presenters call the step methods. The welcome pager drives the phone images and
 * dots through its page listener and the depth transformer, which all share presenter.currentPage
 * as the shown page. onCreate builds the views and attaches both presenters, onResume subscribes
 * to the registration bus and sync events, and onPause drops those subscriptions and any pending
 * delayed animations.
 */
package velrato.android.virtuagym.presentation.screen.coach.register.main.view

import velrato.android.common.domain.sync.OnSyncFinishedAction
import android.app.Dialog
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import app.prefs.AppHelpers

import velrato.android.common.extensions.visible
import velrato.android.common.extensions.subscribeLoggingErrors
import velrato.android.common.extensions.subscribeOnIoObserveOnMain
import velrato.android.common.extensions.addNavigationBarMargin

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.session.AuthType
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.conversion.DimensionConverter
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.common.presentation.widget.dialog.loading.LoadingDialog
import velrato.android.common.presentation.widget.tab.TabPagerAdapter
import velrato.android.common.presentation.widget.viewpager.DisableableViewPager
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.coach.register.main.model.RegisterNewCoachBus
import velrato.android.virtuagym.presentation.screen.coach.register.main.presenter.CoachOnboardingPresenter
import velrato.android.virtuagym.presentation.screen.coach.register.main.presenter.RegisterNewCoachPresenter
import velrato.android.virtuagym.presentation.screen.coach.register.main.presenter.RegisterNewCoachEventAction
import velrato.android.virtuagym.presentation.screen.coach.register.survey.presenter.RegisterCoachSurveyPresenter
import velrato.android.virtuagym.presentation.screen.coach.register.survey.view.RegisterCoachSurveyFragment
import velrato.android.virtuagym.presentation.screen.coach.welcome.registercoach.basicInfo.presenter.RegisterCoachBasicInfoPresenter
import velrato.android.virtuagym.presentation.screen.coach.welcome.registercoach.basicInfo.view.RegisterCoachBasicInfoFragment
import velrato.android.virtuagym.pro.nextlevelme.R

import kotlinx.android.synthetic.main.activity_coach_onboarding.*
import kotlinx.coroutines.launch

import java.util.Locale
import java.util.concurrent.TimeUnit

import javax.inject.Inject

import rx.Observable
import rx.Subscription
import rx.subscriptions.CompositeSubscription

/**
 * Serves as the view for both presenters: CoachOnboardingPresenter drives the welcome tour and
 * RegisterNewCoachPresenter drives account creation, and both reach back through the overrides
 * below.
 */
class CoachOnboardingActivity : BaseActivity(), CoachOnboardingPresenter.View, RegisterNewCoachPresenter.View {

    /**
     * Reads onboardingStep, which is reassigned just before each presenter.trackScreen() call in
     * selectPage and updateOnboardingStep.
     */
    override val step: OnboardingSteps
        get() = onboardingStep

    @Inject
    lateinit var presenter: CoachOnboardingPresenter
    @Inject
    lateinit var registerCoachPresenter: RegisterNewCoachPresenter
    @Inject
    lateinit var dimensionConverter: DimensionConverter
    @Inject
    lateinit var accentColor: AccentColor
    @Inject
    lateinit var dialogFactory: DialogFactory

    /**
     * Starts on CLUB_INFO because the registration pager opens on its first page; the welcome
     * pager switches it to EXPLAINER values.
     */
    var onboardingStep = OnboardingSteps.CLUB_INFO

    /**
     * One welcome page per phone image, so this equals the number of phone drawables that loaded.
     */
    override val pageCount: Int
        get() = phoneViews.size

    lateinit var pagerAdapter: ScreenSlidePagerAdapter

    /**
     * Index of the last welcome page, not the page on screen, which presenter.currentPage holds;
     * with four phone views this is 3, and the next button and page listener compare against it to
     * detect the end of the tour.
     */
    override val currentPage: Int
        get() = phoneViews.size - 1

    lateinit var registerCoachPager: DisableableViewPager

    lateinit var loadingDialog: LoadingDialog

    lateinit var coachRegisterBasicInfo: RegisterCoachBasicInfoFragment

    lateinit var coachRegisterBusinessInfo: RegisterCoachSurveyFragment

    /**
     * Holds the delayed-animation subscriptions from runFunctionDelayed; onPause clears it, which
     * cancels any animation that has not fired yet.
     */
    val subscriptions: CompositeSubscription = CompositeSubscription()

    /**
     * Kept index-aligned with indicatorViews and the welcome pages; the transformer indexes it
     * with presenter.currentPage and presenter.currentPage + 1.
     */
    var phoneViews = mutableListOf<View>()

    var indicatorViews = mutableListOf<View>()

    var phoneDrawables = listOf<Drawable>()

    /**
     * getItem indexes this by page position, so the string array needs at least as many entries as
     * phoneViews.
     */
    var welcomeTitles: List<String> = mutableListOf()

    var welcomeSubtitles: List<String> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_coach_onboarding)

        Injector.getActivityComponent(this).injectCoachOnboardingActivity(this)

        setSystemUI(BaseActivity.SystemUiDisplayOptions.TRANSPARENT_STATUSBAR_LIGHT_TRANSPARENT_NAV)
        setNavigationBarColor(R.color.white_fifty_percent_alpha, root_view)

        cancel_back_button.setOnClickListener {
            RegisterNewCoachBus.sCancelRegistration.onNext(null)
        }

        // The status bar is transparent and content draws beneath it, so the button is pushed down
        // by the status bar height.
        val params = cancel_back_button.layoutParams as ConstraintLayout.LayoutParams
        params.topMargin += getStatusBarHeight()
        cancel_back_button.layoutParams = params

        registerCoachPager = register_coach_view_pager

        coachRegisterBasicInfo = RegisterCoachBasicInfoFragment()
        coachRegisterBusinessInfo = RegisterCoachSurveyFragment()

        val pageAdapter = TabPagerAdapter(supportFragmentManager)
        pageAdapter.addFragment("BasicInfo", coachRegisterBasicInfo)
        pageAdapter.addFragment("BusinessInfo", coachRegisterBusinessInfo)

        // A limit of 2 keeps both registration fragments attached, so neither loses its views
        // while the other page is shown.
        registerCoachPager.offscreenPageLimit = 2

        registerCoachPager.adapter = pageAdapter
        // Swiping is off; registration pages change only through showOnboarding() and
        // showPreviousStep().
        registerCoachPager.setPagingEnabled(false)

        register_coach_view_pager.setPageMargin(resources.getDimension(R.dimen.keyline1).toInt())

        welcomeTitles = resources.getStringArray(R.array.coach_welcome_titles).toList()
        welcomeSubtitles = resources.getStringArray(R.array.coach_welcome_subtitles).toList()

        // The first image is listed twice, giving four welcome pages; listOfNotNull drops any
        // drawable that fails to load, which would shrink the page count and the dots with it.
        setupPhoneImages(listOfNotNull(
            ContextCompat.getDrawable(this, R.drawable.coach_welcome_phone1),
            ContextCompat.getDrawable(this, R.drawable.coach_welcome_phone1),
            ContextCompat.getDrawable(this, R.drawable.coach_welcome_phone2),
            ContextCompat.getDrawable(this, R.drawable.coach_welcome_phone3)
        ))

        pagerAdapter = ScreenSlidePagerAdapter(supportFragmentManager)
        pager.adapter = pagerAdapter
        pager.setPageTransformer(true, DepthPageTransformer())

        // The page listener updates presenter.currentPage, swaps the phone slide animations and
        // switches the next button label between the middle pages and the last page.
        pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                presenter.apply {
                    // Page 0 plays the phone slide-out animation held in hideKeyboard.
                    if (position == 0) {
                        view.hideKeyboard()
                    }
                    // Checked before currentPage is overwritten: moving from page 0 to page 1
                    // slides the phone holder back in.
                    if (position == 1 && currentPage == 0) {
                        view.hideSurvey()
                    }
                    currentPage = position
                    view.selectPage(position)
                    // Example with four pages: positions 0 to 2 set the label to "next" through
                    // showLoading, and position 3 sets "get started" through showSurvey.
                    if (position != view.currentPage) {
                        view.showLoading()
                    } else {
                        view.showSurvey()
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

            // Hides every phone image while scrolling away from page 0; the transformer then
            // restores the alpha of the current and incoming images for the visible pair.
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                presenter.apply {
                    currentPage = position
                    if (position != 0) {
                        repeat(view.pageCount) {
                            view.fadePhone(it, 0f)
                        }
                    }
                }
            }
        })

        // Gives the next button its initial "next" label before any page is selected.
        showLoading()

        // Push the phone images down by the status bar height and a keyline

        val topOffset = getStatusBarHeight()

        val accountForContainedLogoTranslation = resources.getDimension(R.dimen.keyline1)

        phone_holder.also { view ->
            (view.layoutParams as ConstraintLayout.LayoutParams).also {
                it.topMargin += (accountForContainedLogoTranslation + topOffset).toInt()
                view.layoutParams = it
            }
        }

        setupPhoneImages(phoneDrawables)

        // On the last page the button leaves for home; otherwise it advances one page, and setPage
        // then fires onPageSelected.
        onboarding_next_button.setOnClickListener {
            presenter.apply {
                if (currentPage == view.currentPage) {
                    navigator.openHome()
                } else {
                    currentPage++
                    view.setPage(currentPage)
                }
            }
        }

        // The navigation bar is transparent too, so the dots are lifted clear of it.
        indicator_holder.addNavigationBarMargin()

        // Presenter views are assigned only after every view above exists, since the presenters
        // call back into them.
        presenter.view = this
        registerCoachPresenter.view = this
        // preload runs in the presenter's own coroutine scope, so it is not tied to this
        // activity's Rx subscriptions.
        registerCoachPresenter.coroutineScope.launch {
            registerCoachPresenter.preload()
        }
    }

    override fun onPause() {
        super.onPause()
        // Both presenters' bus and sync subscriptions are dropped here and re-added in onResume,
        // so events only reach a resumed screen.
        presenter.subscriptions.clear()
        registerCoachPresenter.subscriptions.clear()
        // Dismisses the registering dialog if one was ever created; the isInitialized check in
        // hideRegisteringDialog covers the case where it was not.
        registerCoachPresenter.view.hideRegisteringDialog()
        subscriptions.clear()
    }

    override fun onResume() {
        super.onResume()

        presenter.apply {
            // The cancel button publishes sCancelRegistration, and this subscription turns it into
            // the same navigateBack() that the back key calls.
            subscriptions.add(
                registerNewCoachBus.subscribe(
                    RegisterNewCoachBus.sCancelRegistration,
                    { presenter.navigateBack() }
                )
            )
            subscriptions.add(
                registerNewCoachBus.subscribe(
                    RegisterNewCoachBus.sAccountCreated,
                    RegisterNewCoachEventAction<Any>(presenter)
                )
            )
            // initialized becomes true only when the delayed reveal in showCoachRegistrationView
            // runs; if onPause cancels it first, the next onResume schedules it again.
            if (!presenter.initialized) {
                presenter.view.showCoachRegistrationView()
            }
            presenter.trackScreen()
        }

        registerCoachPresenter.apply {
            subscriptions.add(
                registerNewCoachBus.subscribe(
                    RegisterNewCoachBus.sRequestNextStep,
                    registerCoachPresenter::requestNextStep
                )
            )

            subscriptions.add(
                registerNewCoachBus.subscribe(
                    RegisterNewCoachBus.sCreateAccount,
                    registerCoachPresenter::createAccount
                )
            )

            // A matched sync completion is passed to the registration presenter, which carries on
            // after the account is created.
            subscriptions.add(
                syncBus.subscribeSyncFinished(object : OnSyncFinishedAction() {
                    override fun onSyncMatched() = registerCoachPresenter.onSyncFinished()
                })
            )

            subscriptions.add(
                syncBus.subscribeHttpError(
                    registerCoachPresenter::onSyncError
                )
            )
        }
    }

    override fun selectPage(selectedPage: Int) {
        // Welcome pages map by index; any index above 2 falls to EXPLAINER_4.
        onboardingStep = when (selectedPage) {
            0 -> OnboardingSteps.EXPLAINER_1
            1 -> OnboardingSteps.EXPLAINER_2
            2 -> OnboardingSteps.EXPLAINER_3
            else -> OnboardingSteps.EXPLAINER_4
        }
        presenter.trackScreen()
    }

    /**
     * ViewPager passes position relative to the centre: 0 is fully shown, -1 is one page to the
     * left and 1 is one page to the right; pages beyond that range are hidden.
     */
    inner class DepthPageTransformer : ViewPager.PageTransformer {
        override fun transformPage(page: View, position: Float) {
            val pageWidth = page.width

            when {
                position < -1 -> {
                    page.alpha = 0f
                    phoneViews[presenter.currentPage].alpha = 1f
                }
                position <= 0 -> {
                    page.alpha = 1f
                    page.translationX = 0f
                    phoneViews[presenter.currentPage].alpha = 1f
                }
                // Handles the page coming in from the right, while position falls from 1 to 0.
                position <= 1 -> {
                    // The incoming page and its phone image fade in together; at position 0.25
                    // both are at alpha 0.75.
                    page.alpha = 1 - position
                    phoneViews[presenter.currentPage + 1].alpha = 1 - position
                    // The filled dot (index 0) slides from slot currentPage to slot currentPage +
                    // 1, and the empty dot at currentPage + 1 moves the other way, so the two swap
                    // as the scroll completes.
                    positionIndicator(indicatorViews[0], presenter.currentPage, position)
                    positionIndicator(indicatorViews[presenter.currentPage + 1], presenter.currentPage - 1, -position)
                    // Cancels the pager's normal slide, so the incoming page fades in place
                    // instead of sliding.
                    page.translationX = pageWidth * -position
                }
                else -> {
                    page.alpha = 0f
                    phoneViews[presenter.currentPage].alpha = 1f
                }
            }
        }
    }

    /** Calculates the horizontal offset of an indicator dot from its position and the scroll progress */
    fun positionIndicator(indicator: View, position: Int, movementProgress: Float) {
        // Example with four dots and w as 17.5dp: the three constant terms add up to -1.5w, so
        // progress 1 puts indices 0 to 3 at -1.5w, -0.5w, 0.5w and 1.5w around the centre.
        val contentWidth = dimensionConverter.dpToPx(17.5f)
        indicator.translationX =
                position * contentWidth -
                        movementProgress * contentWidth -
                        ((indicatorViews.size * 0.5f) * contentWidth) +
                        contentWidth * .5f +
                        contentWidth
    }

    inner class ScreenSlidePagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        /**
         * The page count follows phoneViews, so the welcome text pages always match the phone
         * images.
         */
        override fun getCount(): Int = phoneViews.size

        /**
         * A new fragment is made for each position; title and subtitle are set on the instance
         * rather than passed as arguments.
         */
        override fun getItem(position: Int): Fragment {
            val fragment = WelcomeTextFragment()
            fragment.title = welcomeTitles[position]
            fragment.subtitle = welcomeSubtitles[position]
            return fragment
        }
    }

    fun setupPhoneImages(phoneImageDrawables: List<Drawable>) {
        // Only the first dot is drawn filled; the transformer moves that dot to mark the current
        // page.
        var firstItem = true
        phoneImageDrawables.forEach {
            val phoneImageView = ImageView(applicationContext).apply {
                // Phone images start hidden; the transformer shows them as pages become current.
                alpha = 0f
                scaleType = ImageView.ScaleType.FIT_START
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                setImageDrawable(it)
            }

            val indicatorView = ImageView(applicationContext).apply {
                layoutParams =
                    RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
                        .also { params -> params.addRule(RelativeLayout.CENTER_IN_PARENT, -1) }

                setImageDrawable(
                    ContextCompat.getDrawable(
                        this@CoachOnboardingActivity,
                        if (firstItem) R.drawable.filled_indicator else R.drawable.empty_indicator
                    )
                )

                setColorFilter(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.orange
                    )
                )
            }
            firstItem = false
            phoneViews.add(phoneImageView)
            indicatorViews.add(indicatorView)

            phone_holder.addView(phoneImageView)
            indicator_holder.addView(indicatorView)
        }
        // Progress 1f places each dot in its own slot, with index 0 leftmost.
        indicatorViews.forEachIndexed { index, view ->
            positionIndicator(view, index, 1f)
        }
    }

    /**
     * Calls the function once on the main thread after the delay; the caller keeps the returned
     * Subscription so onPause can cancel it before it fires.
     */
    fun runFunctionDelayed(delayInMillis: Long, delayedFunction: () -> Unit): Subscription {
        return Observable
            .timer(delayInMillis, TimeUnit.MILLISECONDS)
            .take(1)
            .subscribeOnIoObserveOnMain()
            .subscribeLoggingErrors { delayedFunction.invoke() }
    }

    override fun animateInstructionsIn() {
        runFunctionDelayed(150) {
            bottom_content.visible()
            val slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.coach_slide_bottom_in)
            slideInAnimation.interpolator = OvershootInterpolator(2.2f)

            bottom_content.animation = slideInAnimation

            coach_app_logo.animate()
                .setInterpolator(OvershootInterpolator(2.2f))
                .scaleY(1f)
                .scaleX(1f)
                .setDuration(400)

            // A zero duration after a 50ms start delay makes the white background appear in one
            // step, without a fade.
            white_bottom
                .animate()
                .setStartDelay(50)
                .alpha(1f)
                .setDuration(0)

            welcome_stars
                .animate()
                .setStartDelay(450)
                .alpha(1f).setDuration(250)
        }.also {
            subscriptions.add(it)
        }
    }

    override val basicInfoView: RegisterCoachBasicInfoPresenter.View
        get() = coachRegisterBasicInfo

    override val businessInfoView: RegisterCoachSurveyPresenter.View
        get() = coachRegisterBusinessInfo

    fun updateOnboardingStep() {
        // The registration pager has only two pages, so any page other than 0 counts as the
        // survey.
        onboardingStep = if (register_coach_view_pager.currentItem == 0) {
            OnboardingSteps.CLUB_INFO
        } else {
            OnboardingSteps.SURVEY
        }
        presenter.trackScreen()
    }

    fun updateCancelBackIcon() {
        // The first page shows a close icon and later pages show a back arrow; both buttons
        // publish the same cancel event.
        if (register_coach_view_pager.currentItem == 0) {
            cancel_back_button.setImageDrawable(resources.getDrawable(R.drawable.ic_clear_white_24dp))
        } else {
            cancel_back_button.setImageDrawable(resources.getDrawable(R.drawable.ic_arrow_back_white_24dp))
        }
    }

    override fun showOnboarding() {
        val newPage = registerCoachPager.currentItem + 1
        // The bound is the pager's attached child views, not the adapter count; with both
        // fragments attached this keeps the index below 2.
        if (newPage < registerCoachPager.childCount) {
            registerCoachPager.setCurrentItem(newPage)
        }
        updateCancelBackIcon()
        updateOnboardingStep()
    }

    override fun onBackPressed() {
        presenter.navigateBack()
    }

    override fun showPreviousStep() {
        val newPage = registerCoachPager.currentItem - 1
        registerCoachPager.setCurrentItem(newPage)
        updateCancelBackIcon()
        updateOnboardingStep()
    }

    override val position: Int
        get() = registerCoachPager.currentItem

    /**
     * Called by the scroll listener with alpha 0 for every phone while moving away from page 0.
     */
    override fun fadePhone(selectedPhone: Int, alpha: Float) {
        phoneViews[selectedPhone].alpha = alpha
    }

    enum class OnboardingSteps {
        CLUB_INFO, SURVEY, EXPLAINER_1, EXPLAINER_2, EXPLAINER_3, EXPLAINER_4
    }

    /**
     * Changing the item fires onPageSelected, which updates presenter.currentPage and the button
     * label.
     */
    override fun setPage(newPage: Int) {
        pager.setCurrentItem(newPage)
    }

    override fun showLoading() {
        onboarding_next_button.text = getString(R.string.next)
    }

    override fun showCoachRegistrationView() {
        // After a 1000ms delay the registration card becomes visible and slides in, and the
        // presenter is marked initialized so onResume does not repeat this.
        runFunctionDelayed(1000) {
            cancel_back_button.alpha = 1f
            signup_text.alpha = 1f
            register_coach_view_pager.alpha = 1f
            register_coach_view_pager.clearAnimation()
            val registerCardIn = AnimationUtils.loadAnimation(
                this,
                R.anim.coach_slide_register_card_in
            )
            register_coach_view_pager.animation = registerCardIn
            presenter.initialized = true
        }.also {
            subscriptions.add(it)
        }
    }

    override fun showSurvey() {
        onboarding_next_button.text = getString(R.string.get_started)
    }

    /**
     * Runs the phone slide-in animation and makes the holder visible before it starts.
     */
    override fun hideSurvey() {
        phone_holder.clearAnimation()
        phone_holder.visibility = View.VISIBLE
        val slideInAnimation = AnimationUtils.loadAnimation(
            this,
            R.anim.coach_phone_slide_in
        )
        slideInAnimation.interpolator = OvershootInterpolator(0.9f)
        phone_holder.animation = slideInAnimation
    }

    /**
     * Runs the phone slide-out animation; the holder's visibility is left unchanged.
     */
    override fun hideKeyboard() {
        phone_holder.clearAnimation()
        val phoneSlideIn = AnimationUtils.loadAnimation(
            this,
            R.anim.coach_phone_slide_out
        )
        phone_holder.animation = phoneSlideIn
    }

    override fun showAlreadyMemberDialog() {
        val alreadyMemberText = resources.getString(R.string.coach_app_already_virtuagym_member_message)
        dialogFactory.createPromptDialog(alreadyMemberText).apply {
            listener = object : OkCancelDialog.Listener {
                override fun onOk(dialog: Dialog?) {
                    dialog?.dismiss()
                    registerCoachPresenter.apply {
                        // Hiding first dismisses any dialog already shown, because
                        // showRegisteringDialog replaces the field with a new instance and the old
                        // one could no longer be dismissed.
                        view.hideRegisteringDialog()
                        view.showRegisteringDialog()
                        // switch auth type to basic auth
                        AppHelpers.putString(
                                VelratoAppBase.prefs.sharedPreferences,
                                "profile.authtype",
                                AuthType.AUTH_TYPE_BASIC_AUTH.toString()
                        )

                        // The login below reads the stored credentials after the auth type is
                        // switched to basic auth, so these writes must come before login().
                        val email = registerCoachPresenter.freemiumCoach.email
                        val password = registerCoachPresenter.freemiumCoach.password

                        VelratoAppBase.prefs.setEmail(email)
                        VelratoAppBase.prefs.setPassword(password)

                        registerCoachPresenter.login()
                    }
                }

                override fun onCancel(dialog: Dialog?) {
                    dialog?.cancel()
                }
            }
        }.show()
    }

    override fun showSignupError(statusMessage: String?) {
        // With no server message, the fallback joins the timeout and try-again strings with one
        // space.
        val message = statusMessage ?: String.format(
            Locale.ENGLISH,
            "%s %s",
            resources.getString(R.string.error_server_timeout),
            resources.getString(R.string.try_again_later)
        )
        val title: String = resources.getString(R.string.signuplogin_signup_error)

        dialogFactory.createMessageDialogWithTitle(title, message).show()
    }

    override fun showRegisterProgress() {
        register_coach_view_pager.clearAnimation()
        val registerCardOut = AnimationUtils.loadAnimation(this, R.anim.coach_slide_register_card_out)
        registerCardOut.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {}

            // After the card slides out, the controls stay hidden and the pager is removed from
            // the layout; unlike finishOnboarding, the activity stays open.
            override fun onAnimationEnd(animation: Animation?) {
                cancel_back_button.alpha = 0f
                signup_text.alpha = 0f
                register_coach_view_pager.visibility = View.GONE
            }

            override fun onAnimationStart(animation: Animation?) {}
        })
        register_coach_view_pager.animation = registerCardOut
    }

    override fun finishOnboarding() {
        register_coach_view_pager.clearAnimation()
        val registerCardOut = AnimationUtils.loadAnimation(this, R.anim.coach_slide_register_card_out)
        registerCardOut.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {}

            override fun onAnimationEnd(animation: Animation?) {
                cancel_back_button.alpha = 0f
                signup_text.alpha = 0f
                register_coach_view_pager.visibility = View.GONE
                // Finishes only once the slide-out ends; the 0 enter animation with a fade-out
                // exit keeps the next screen from sliding over this one.
                finish()
                overridePendingTransition(0, R.anim.activity_fade_out)
            }

            override fun onAnimationStart(animation: Animation?) {}
        })
        register_coach_view_pager.animation = registerCardOut
    }

    override val coachEmail: String
        get() = intent.getStringExtra("coach_email") ?: ""

    override val coachPassword: String
        get() = intent.getStringExtra("coach_password") ?: ""

    override fun showRegisteringDialog() {
        // A new non-cancelable dialog is built on every call and replaces the previous reference.
        loadingDialog = LoadingDialog(this, resources.getString(R.string.signuplogin_registering))
        loadingDialog.apply {
            tintColor = accentColor.color
            setCancelable(false)
        }.show()
    }

    override fun hideRegisteringDialog() {
        if (::loadingDialog.isInitialized) {
            loadingDialog.dismiss()
        }
    }

    companion object
}
