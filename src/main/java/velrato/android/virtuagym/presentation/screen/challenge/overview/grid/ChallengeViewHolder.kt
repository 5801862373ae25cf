/*
 * Holds one challenge cell and runs its per-second countdown. Dependencies are injected when it is
 * constructed, and the challenge is assigned later from outside. startRemainingTimeCountdown
 * starts an Rx interval whose ticks arrive on the main thread, and each tick runs a CountdownTick
 * that refreshes or hides the time label. unsubscribeCountdown ends that stream and drops the
 * reference.
 */
package velrato.android.virtuagym.presentation.screen.challenge.overview.grid

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.gone
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.model.challenge.Challenge
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class ChallengeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Unset until assigned from outside, and reading it earlier throws, which is why ticks check
     * hasChallenge first.
     */
    lateinit var challenge: Challenge

    @Inject lateinit var imageLoader: ImageLoader
    @Inject lateinit var accentColor: AccentColor
    @Inject lateinit var durationFormatter: DurationFormatter

    var subscription: Subscription? = null

    // Lets the countdown check the challenge outside this class
    val hasChallenge: Boolean
        get() = this::challenge.isInitialized

    init {
        Injector.getViewComponent(itemView).injectChallengeViewHolder(this)
    }

    /** Shows the time left, updated every second, until CountdownTick stops it. */
    fun startRemainingTimeCountdown() {
        // The first tick fires at once (delay 0), then every second. A running subscription is
        // overwritten here without being unsubscribed.
        subscription = Observable.interval(0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { CountdownTick(this)() }
    }

    fun hideCountdownText() {
        itemView.findViewById<TextView>(R.id.text_left).gone()
    }

    fun unsubscribeCountdown() {
        if (subscription?.isUnsubscribed == false) {
            subscription?.unsubscribe()
        }
        // Cleared in every case, so repeated calls do nothing further.
        this.subscription = null
    }
}
