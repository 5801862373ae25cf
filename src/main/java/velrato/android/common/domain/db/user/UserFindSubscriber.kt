/*
 * Emits the current user, read through the repository's mapper, once the stored user info version
 * is above 1. Otherwise it emits null without reading any user data.
 */
package velrato.android.common.domain.db.user

import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.model.user.User

import rx.Single
import rx.SingleSubscriber

class UserFindSubscriber(val repository: UserRepository) : Single.OnSubscribe<User?> {

    override fun call(subscriber: SingleSubscriber<in User?>) {
        // A version of 1 or lower, e.g. 0, takes the null branch.
        if (VelratoAppBase.prefs.getUserInfoVersion() > 1) {
            subscriber.onSuccess(repository.mapper.loadCurrentUser())
        } else {
            subscriber.onSuccess(null)
        }
    }
}
