package velrato.android.virtuagym.presentation.screen.profile.model

import velrato.android.common.extensions.subscribeOnIoObserveOnMain
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.socialupdate.request.SocialUpdateUserApiRequestGet
import velrato.android.common.domain.api.socialupdate.requester.SocialUpdateRequester
import velrato.android.common.domain.api.userprofile.requester.UserProfileRequester
import velrato.android.common.domain.model.socialupdate.SocialUpdate
import velrato.android.common.domain.model.userprofile.UserProfile
import javax.inject.Inject
import rx.Single
import rx.functions.Func1

class UserProfileRetrieveInteractor @Inject constructor() {

    @Inject
    lateinit var requester: UserProfileRequester
    @Inject
    lateinit var userDetails: UserDetails
    @Inject
    lateinit var socialUpdateRequester: SocialUpdateRequester

    /**
     * Retrieves a [UserProfile] and [SocialUpdate] list for a given user remote id
     *
     * @param userRemoteId the id of user
     * @return a [Single] [Result] if succeeded. Otherwise a [Single] error with a [Throwable] is given
     */
    fun retrieveProfile(userRemoteId: Int): Single<Result> {
        return requester.getByRemoteId(userRemoteId)
                .flatMap { userProfile ->
                    if (userProfile != null) {
                        retrieveNextPageOfSocialUpdates(userProfile, INITIAL_PAGE_NUMBER)
                                .map(MergeIntoResult(userProfile))
                    } else {
                        Single.error<Result>(Throwable("Unable to find profile for given user id $userRemoteId"))
                    }
                }
                .subscribeOnIoObserveOnMain()
    }

    internal inner class MergeIntoResult(val userProfile: UserProfile) : Func1<List<SocialUpdate>, Result> {
        override fun call(socialUpdates: List<SocialUpdate>): Result {
            return Result(userProfile, socialUpdates)
        }
    }

    /**
     * Retrieve social data for given [UserProfile]
     *
     * @param userProfile the [UserProfile]
     * @param page the page of social updates to retrieve
     * @return the social updates, or an empty list if there is no profile or the request fails
     */
    internal fun retrieveNextPageOfSocialUpdates(userProfile: UserProfile?, page: Int): Single<List<SocialUpdate>> {
        val empty: Single<List<SocialUpdate>> = Single.just(mutableListOf())
        if (userProfile != null) {
            val request = SocialUpdateUserApiRequestGet(
                    userProfile.userId,
                    userDetails.clubId,
                    SocialUpdateRequester.ContentType.YOU,
                    page,
                    PAGE_COUNT
            )
            return socialUpdateRequester.fetchSocialUpdates(request)
                    .subscribeOnIoObserveOnMain()
                    .onErrorResumeNext(empty)
        }

        return empty
    }

    inner class Result(val userProfile: UserProfile, val socialUpdates: List<SocialUpdate>)

    companion object {
        private val INITIAL_PAGE_NUMBER = 1
        private val PAGE_COUNT = 30
    }
}
