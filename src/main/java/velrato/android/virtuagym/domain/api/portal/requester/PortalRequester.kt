package velrato.android.virtuagym.domain.api.portal.requester

import rx.Single
import velrato.android.common.data.api.requester.ApiRequester
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.virtuagym.domain.api.portal.request.PortalApiRequestPost
import velrato.android.virtuagym.presentation.screen.coach.register.main.model.FreemiumCoachSignUp
import javax.inject.Inject

/** Sends a new coach's sign-up to the platform, which makes the coach's portal. */
class PortalRequester @Inject constructor() : ApiRequester() {

    fun createPortal(signUp: FreemiumCoachSignUp): Single<ApiResponse> = sendRequest(PortalApiRequestPost(signUp))
}
