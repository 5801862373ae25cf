package velrato.android.virtuagym.presentation.screen.coach.client.coaching

import rx.functions.Action1

/**
 * A sync that could not reach the server stops the refresh spinner.
 */
class NoConnectionErrorAction(private val fragment: CoachClientCoachingFragment) : Action1<Void> {
    override fun call(nothing: Void?) {
        CoachClientCoachingFragment.hideRefreshing(fragment)
    }
}
