/*
 * Wraps the profile requester: the statistics code asks for a user's profile by remote id and gets
 * back a Single that may emit null.
 */
package velrato.android.virtuagym.presentation.widget.card.statistics.model

import rx.Single
import velrato.android.common.domain.api.userprofile.requester.UserProfileRequester
import velrato.android.common.domain.model.userprofile.UserProfile
import javax.inject.Inject

/**
 * Fetches the profile that holds the user's totals.
 */
class StatisticsCardRetrieveInteractor @Inject constructor() {

    @Inject
    lateinit var userProfileRequester: UserProfileRequester

    fun retrieve(userId: Int): Single<UserProfile?> = userProfileRequester.getByRemoteId(userId)
}
