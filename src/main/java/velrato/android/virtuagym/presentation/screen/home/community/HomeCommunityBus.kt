package velrato.android.virtuagym.presentation.screen.home.community

import rx.subjects.PublishSubject
import velrato.android.common.domain.api.socialupdate.requester.SocialUpdateRequester
import javax.inject.Inject

/**
 * Carries the content type picked in the community compose item to the community presenter.
 */
class HomeCommunityBus @Inject constructor() {

    companion object {
        @JvmField
        val contentTypeSubject: PublishSubject<SocialUpdateRequester.ContentType> = PublishSubject.create()
    }
}
