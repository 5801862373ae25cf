/*
 * Adapts the dev settings and stored preferences to the networking layer's act-as-other-account
 * contract; both injected fields must be set before any method is called.
 */
package velrato.android.common.data.api

import velrato.android.common.VelratoAppBase
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.common.presentation.screen.devsettings.model.DevSettingsModel
import velrato.android.networking.api.auth.IActAsOtherAccountProvider
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

class ActAsOtherAccountProvider @Inject constructor() : IActAsOtherAccountProvider {

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    @Inject
    lateinit var devSettingsModel: DevSettingsModel

    /**
     * When no acting user id is set, this returns 0.
     */
    override fun getActAsUserId() = devSettingsModel.getActingUserId()?.toLong() ?: 0L

    override fun getAppleTestAccountClubId() = VelratoAppBase.prefs.getAppleTestClubId()

    override fun getErrorMessage() = resourceRetriever.getString(R.string.apple_test_account_action_unsupported_action)

    /**
     * Enabled when the stored Apple test club id is positive or the "dev.act_as_user" flag is on,
     * so a club id of 0 alone leaves it off.
     */
    override fun isActAsOtherAccountEnabled() = VelratoAppBase.prefs.getAppleTestClubId() > 0 || VelratoAppBase.prefs.getBoolean("dev.act_as_user", false)
}
