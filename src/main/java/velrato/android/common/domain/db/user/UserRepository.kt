package velrato.android.common.domain.db.user

import rx.Single
import velrato.android.common.domain.model.user.User
import velrato.android.common.domain.model.user.UserMapper
import javax.inject.Inject

/** Reads the signed-in user, who is kept in the preferences. */
class UserRepository @Inject constructor() {

    @Inject
    lateinit var mapper: UserMapper

    /** The signed-in user. */
    fun find(): Single<User?> = Single.create(UserFindSubscriber(this))
}
