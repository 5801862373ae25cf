/*
 * Base for fitness screens. On each resume it first checks the stored account state; if that
 * forces a logout it stops, otherwise it notifies the review presenter and subscribes to sync HTTP
 * errors, which rerun the same checks through SyncErrorAction. Dependencies are injected after the
 * parent's onCreate, so they are ready by onResume. The sync subscription sits in a composite
 * cleared in onPause, so each resume adds one fresh subscription. The review prompt runs the Play
 * in-app review flow and tells the presenter when it finishes.
 */
package velrato.android.virtuagym.presentation.base

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.play.core.tasks.OnCompleteListener
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.session.SessionHandler
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.SyncBus
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.widget.dialog.rate.ReviewDialogPresenter
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.coroutines.launch
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

abstract class FitnessBaseActivity : BaseActivity(), ReviewDialogPresenter.View {

    companion object {
        const val syncErrorCode = 0
    }

    @Inject
    lateinit var sessionHandler: SessionHandler

    @Inject
    lateinit var fitnessNavigator: Navigator

    @Inject
    lateinit var reviewDialogPresenter: ReviewDialogPresenter

    @Inject
    lateinit var syncBus: SyncBus

    @Inject
    lateinit var userDetails: UserDetails

    val subscriptions = CompositeSubscription()

    /**
     * Subclasses can set this false to skip the checks in onResume; sync errors still run them.
     */
    var shouldCheckAccount = true

    /**
     * Checks run in a fixed order and the first match wins: a Facebook auth type logs out even a
     * logged-in user. A true result means the activity is leaving.
     */
    fun handleAccountErrors() : Boolean {
        val accountError = VelratoAppBase.prefs.getBoolean("acount_error", false)
        val isLoggedOut = !VelratoAppBase.prefs.isLoggedIn
        // Handle account errors
        if ("authtype.facebook" == VelratoAppBase.prefs.authType) {
            val message = getString(R.string.facebook_logged_out_message)
            logoutWithMessage(message)
            return true
        } else if (isLoggedOut) {
            // Opens the access screen with an empty message and finishes without clearing the
            // session.
            fitnessNavigator.openCmaAccess("", true)
            finish()
            return true
        } else if (accountError) {
            val message = getString(R.string.logged_out_account_error_message)
            logoutWithMessage(message)
            return true
        } else if (userDetails.hasCoachingFeatures) {
            // A user with coaching features but no coach clubs is logged out; with coach clubs
            // this falls through to false.
            if (!userDetails.hasCoachClubs) {
                val message = getString(R.string.no_coach_error)
                logoutWithMessage(message)
                return true
            }
        }
        return false
    }

    fun logoutWithMessage(message: String) {
        // The coroutine is bound to lifecycleScope, so clearing the session and navigating are
        // cancelled if the activity is destroyed first.
        lifecycleScope.launch {
            sessionHandler.clearSession()
            fitnessNavigator.openCmaAccess(message, true)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.getActivityComponent(this).injectFitnessBaseActivity(this)
    }

    override fun onPause() {
        super.onPause()
        // clear, unlike unsubscribe, leaves the composite usable for the next onResume.
        subscriptions.clear()
    }

    override fun onResume() {
        super.onResume()
        if (shouldCheckAccount) {
            if (handleAccountErrors()) {
                // Skips the review presenter and the sync subscription while the activity is
                // leaving.
                return
            }
        }
        reviewDialogPresenter.onViewResumed(this)
        subscriptions.add(syncBus.subscribeHttpError(SyncErrorAction(this)))
    }

    /** Display google Play market review dialog */
    override fun showReviewPrompt() {
        val reviewManager = ReviewManagerFactory.create(this)
        val task = reviewManager.requestReviewFlow()
        task.addOnCompleteListener(OnCompleteListener { request ->
            if (request.isSuccessful) {
                val reviewInfo: ReviewInfo = request.result
                reviewManager.launchReviewFlow(this@FitnessBaseActivity, reviewInfo).addOnCompleteListener(OnCompleteListener<Void> {
                    // Runs when the launched flow completes; if requesting the flow fails, nothing
                    // is marked.
                    reviewDialogPresenter.markReviewAsDone()
                })
            }
        })
    }
}
