/*
 * Acts as an Rx map step after a login response. When the response is successful and the
 * "dev.act_as_user" preference is not set, it copies the device's default locale language into the
 * active user, marks the user modified and sends it to the server. The response itself is always
 * passed on unchanged.
 */
package velrato.android.common.domain.access

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.Language
import velrato.android.common.data.rxjava.OnErrorLogException
import velrato.android.common.domain.api.access.AccessResponse
import velrato.android.common.domain.api.user.requester.UserRequester
import velrato.android.common.domain.sync.OnSuccessLogTime
import rx.functions.Func1

class SetPlatformLanguage(val userRequester: UserRequester) : Func1<AccessResponse, AccessResponse> {

    override fun call(response: AccessResponse): AccessResponse {

        if (response.isSuccessful() && !VelratoAppBase.prefs.getBoolean("dev.act_as_user", false)) {

            // A successful response must carry an active user, because the !! throws if it is
            // null.
            val user = response.activeUser!!
            user.language = Language.defaultLocale.language
            user.markModified()

            // Nobody waits for this update: the subscription only logs, and call returns at once.
            this.userRequester
                .updateUser(user)
                .subscribe(OnSuccessLogTime<Any>("platform language sent"), OnErrorLogException())

        }

        return response
    }
}
