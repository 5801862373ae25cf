package velrato.android.virtuagym.presentation.screen.coach.client.coaching

import velrato.android.common.data.api.errorhandling.HttpError
import rx.functions.Action1

/**
 * A sync that failed on the server stops the refresh spinner.
 */
class HttpErrorAction(private val fragment: CoachClientCoachingFragment) : Action1<HttpError> {
    override fun call(error: HttpError) {
        CoachClientCoachingFragment.hideRefreshing(fragment)
    }
}
