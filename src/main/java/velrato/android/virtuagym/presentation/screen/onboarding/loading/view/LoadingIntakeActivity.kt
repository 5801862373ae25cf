/*
 * Waits for the sync bus to report a finished sync, then opens home and closes itself. The
 * listener exists only while the activity is resumed: it is added in onResume and dropped in
 * onPause.
 */
package velrato.android.virtuagym.presentation.screen.onboarding.loading.view

import android.os.Bundle
import rx.subscriptions.CompositeSubscription
import velrato.android.common.domain.sync.OnSyncFinishedAction
import velrato.android.common.domain.sync.SyncBus
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

/**
 * Shown while the account is synced after the intake; home opens once the sync finishes.
 */
class LoadingIntakeActivity : BaseActivity() {

    @Inject
    lateinit var syncBus: SyncBus

    @Inject
    lateinit var navigator: Navigator

    private val subscriptions = CompositeSubscription()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_intake_step)
        // Injection follows setContentView; the injected fields are first read in onResume.
        Injector.getActivityComponent(this).injectLoadingIntakeActivity(this)
    }

    override fun onResume() {
        super.onResume()
        // Subscribing again on each resume pairs with the clear in onPause, so a paused screen
        // does not navigate from here.
        subscriptions.add(syncBus.subscribeSyncFinished(object : OnSyncFinishedAction() {
            override fun onSyncMatched() {
                navigator.openHome()
                // Finishing removes this loading screen, so back from home does not return to it.
                finish()
            }
        }))
    }

    override fun onPause() {
        super.onPause()
        subscriptions.clear()
    }
}
