package velrato.android.common.domain.sync.task.user

import rx.Single
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.remoteconfig.FirebaseRemoteConfigInteractor
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.access.AccessResponse
import velrato.android.common.domain.api.user.requester.IUserRequester
import velrato.android.common.domain.cleaner.Cleaner
import velrato.android.common.domain.db.club.ClubDataMapper
import velrato.android.common.domain.db.club.ClubRepository
import velrato.android.common.domain.db.user.UserDataMapper
import velrato.android.common.domain.db.user.UserRepository
import velrato.android.common.domain.model.user.UserMapper
import velrato.android.common.domain.multiclub.SwitchClub
import velrato.android.common.domain.sync.task.SyncTask
import velrato.android.logging.Logger
import javax.inject.Inject

/**
 * Sends the profile when it was changed here after the last download (profile.lastmodified after the downloaded
 * user's, profile.server_lastmodified: a profile stored here, as a new picture is, also sets profile.lastupdate), then
 * downloads the signed-in user and stores the profile (preferences and club memberships). Emits 1.
 */
class UserSyncTask @Inject constructor() : SyncTask() {

    @Inject lateinit var userRequester: IUserRequester
    @Inject lateinit var userRepository: UserRepository
    @Inject lateinit var userMapper: UserMapper
    @Inject lateinit var userDataMapper: UserDataMapper
    @Inject lateinit var cleaner: Cleaner
    @Inject lateinit var clubRepository: ClubRepository
    @Inject lateinit var clubDataMapper: ClubDataMapper
    @Inject lateinit var switchClub: SwitchClub
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var firebaseAnalyticsInteractor: FirebaseAnalyticsInteractor
    @Inject lateinit var firebaseRemoteConfigInteractor: FirebaseRemoteConfigInteractor

    override fun sync(): Single<Number> {
        Logger.log("Run user sync task")
        val prefs = VelratoAppBase.prefs.sharedPreferences
        val changedHere = prefs.getLong("profile.lastmodified", 0L) > prefs.getLong("profile.server_lastmodified", 0L)
        val sent = if (changedHere) userRequester.updateUser(userMapper.loadCurrentUser()).map {
            // The server has the profile's e-mail and height now: the session's credentials carry the e-mail from here on.
            VelratoAppBase.prefs.remove("profile.login_email")
            VelratoAppBase.prefs.remove("profile.need_to_push_height")
        } else Single.just(Unit)
        return sent.flatMap { userRequester.fetchCurrentUser() }
            .map { AccessResponse(it).user ?: throw IllegalStateException("No user in the response") }
            .flatMap { user -> userDataMapper.insert(user).doOnSuccess { prefs.edit().putLong("profile.server_lastmodified", user.lastModified.millis).apply() } }
            .map<Number> { 1 }
    }
}
