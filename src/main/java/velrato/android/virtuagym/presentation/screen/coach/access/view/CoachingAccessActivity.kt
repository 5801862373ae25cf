/*
 * Runs the coach login and onboarding entry screen. It fills an AccessFragment from the layout
 * with titles, subtitles and background images, hands user actions to the injected presenter
 * through a listener, and implements the presenter's View callbacks for loading and message
 * dialogs and for leaving to home. The lifecycle drives the presenter. onCreate injects, binds the
 * view, may preload, shows any logged-out message and starts Smart Lock. onResume subscribes to
 * sync events, syncs pro accounts and logs the screen view. onPause drops those subscriptions and
 * disconnects Smart Lock.
 */
package velrato.android.virtuagym.presentation.screen.coach.access.view

import android.content.Intent
import android.os.Bundle
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.loading.LoadingDialog
import velrato.android.virtuagym.BuildFlavourConfig
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.coach.access.presenter.CoachingAccessPresenter
import velrato.android.virtuagym.presentation.widget.splashscreen.view.AccessFragment
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject
import kotlinx.coroutines.launch

class CoachingAccessActivity : BaseActivity(), CoachingAccessPresenter.View {

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var presenter: CoachingAccessPresenter

    @Inject
    lateinit var dialogFactory: DialogFactory

    @Inject
    lateinit var userDetails: UserDetails

    private var loadingDialog: LoadingDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_coaching_access)
        // Injection must run before any presenter or userDetails access below, since reading an
        // unset lateinit field throws.
        Injector.getActivityComponent(this).injectCoachingAccessActivity(this)
        setSystemUI(BaseActivity.SystemUiDisplayOptions.TRANSPARENT_STATUSBAR_DARK_TRANSPARENT_NAV)
        val rootView = findViewById<ConstraintLayout>(R.id.root_view)
        setNavigationBarColor(R.color.white_transparent, rootView)

        val accessFragment = supportFragmentManager.findFragmentById(
            R.id.access_fragment
        ) as AccessFragment

        // The lists are filled before initialize() is called on the fragment.
        accessFragment.titles.addAll(resources.getStringArray(R.array.coach_frontpage_titles).toList())
        accessFragment.subtitles.addAll(resources.getStringArray(R.array.coach_frontpage_subtitles).toList())
        // There are four backgrounds, and the !! throws if any of these drawables cannot be
        // loaded.
        accessFragment.backgrounds.addAll(
            listOf(
                R.drawable.coach_frontpage_bg1,
                R.drawable.coach_frontpage_bg2,
                R.drawable.coach_frontpage_bg3,
                R.drawable.coach_frontpage_bg4
            ).map { drawable ->
                ContextCompat.getDrawable(this, drawable)!!
            }
        )

        accessFragment.listener = CoachingAccessActivityListener(this)
        accessFragment.initialize()
        // The view is bound here because the presenter.view calls below depend on it.
        presenter.view = this
        // The preload is launched in the presenter's coroutine scope, so onCreate carries on
        // without waiting for it.
        if (presenter.preloader.isPreloadNeeded()) {
            presenter.coroutineScope.launch {
                presenter.preload()
            }
        }
        // The message comes from an intent extra; when it is null or blank, no dialog is shown.
        val loggedMessage: String? = presenter.view.getMessage()
        if(!loggedMessage.isNullOrBlank()) {
            val loggedMessageTitle = presenter.resourceRetriever.getString(
                R.string.logged_out
            )
            presenter.view.showDialog(loggedMessageTitle, loggedMessage)
        }
        if(shouldUseGoogleSmartLock()) {
            presenter.googleSmartLockPresenter.attachView(presenter)
            presenter.googleSmartLockPresenter.requestCredentials()
        }
    }

    override fun onPause() {
        super.onPause()
        // This removes the sync-bus subscriptions added in onResume, so events are not handled
        // while paused; they are added again on the next resume.
        presenter.subscriptions.clear()

        if (presenter.view.shouldUseGoogleSmartLock()) {
            presenter.googleSmartLockPresenter.disconnect()
        }
    }

    override fun onResume() {
        super.onResume()

        presenter.subscriptions.add(
            presenter.syncBus
                .subscribeSyncFinished(presenter.subscribeToOnSyncFinished())
        )
        presenter.subscriptions.add(
            presenter.syncBus
                .subscribeHttpError(presenter.subscribeToOnSyncError())
        )

        // The sync result arrives through the two subscriptions above, which is why they are added
        // first.
        if (presenter.userDetails.isProAccount) {
            presenter.sync()
        }

        presenter.analyticsInteractor.logScreenView(AnalyticsScreen.COACH_ACCESS)
    }

    // CoachingAccessPresenter.View implementation:

    override fun showLoading(loadingMessage: String, accentColor: AccentColor) {
        // The dialog cannot be cancelled, so it stays up until hideLoading dismisses the dialog
        // created most recently.
        loadingDialog = LoadingDialog(this, loadingMessage)
        loadingDialog?.tintColor = accentColor.color
        loadingDialog?.setCancelable(false)
        loadingDialog?.show()
    }

    override fun hideLoading() {
        loadingDialog?.dismiss()
    }

    override fun getActivity(): FragmentActivity {
        return this
    }

    override fun shouldUseGoogleSmartLock(): Boolean {
        // The extra defaults to true but is overridden to false in the coaching flavour. A user
        // with coaching features also gets false. Otherwise the result is true only when Play
        // Services reports SUCCESS.
        val use = intent.getBooleanExtra(EXTRA_USE_GOOGLE_SMART_LOCK, true) && !BuildFlavourConfig.isCoachingApp
        if (!use || userDetails.hasCoachingFeatures) {
            return false
        }
        val google = GoogleApiAvailability.getInstance()
        return google.isGooglePlayServicesAvailable(
            this
        ) == ConnectionResult.SUCCESS
    }

    override fun showDialog(title: String, message: String) {
        dialogFactory.createMessageDialogWithTitle(title, message).show()
    }

    override fun getMessage(): String? {
        return intent.getStringExtra(EXTRA_LOGGED_MESSAGE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Results are forwarded to Smart Lock only while it is in use, matching the check in
        // onCreate and onPause.
        if(presenter.view.shouldUseGoogleSmartLock()) {
            presenter.googleSmartLockPresenter.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun closeScreen() {
        // Home is opened before finish(), so this screen does not stay on the back stack.
        navigator.openHome()
        finish()
    }

    override fun onBackPressed() {
        val accessFragment = supportFragmentManager.findFragmentById(
            R.id.access_fragment
        ) as? AccessFragment

        // Back steps the fragment's animation back one stage. Only when the fragment is missing or
        // at INITIAL does the default back handling run.
        if(accessFragment != null && accessFragment.animationState != AccessFragment.AnimationState.INITIAL) {
            accessFragment.navigateBack()
        } else {
            super.onBackPressed()
        }
    }

    companion object {
        /**
         * These are the intent keys read by shouldUseGoogleSmartLock and getMessage.
         */
        const val EXTRA_USE_GOOGLE_SMART_LOCK: String = "extra_use_google_smart_lock"
        const val EXTRA_LOGGED_MESSAGE: String = "extra_logged_message"
    }

}
