/*
 * Lists the calls through which the presenter drives the dev settings screen. Paired check and
 * uncheck calls set each switch, show calls reveal sections, and set calls fill text fields.
 */
package velrato.android.common.presentation.screen.devsettings.view

interface DevSettingsView {
    fun checkAcceptance()

    fun uncheckAcceptance()

    fun checkUseTest()

    fun uncheckUseTest()

    fun checkActAsUser()

    fun uncheckActAsUser()

    fun checkCmaAccessScreen()

    fun uncheckCmaAccessScreen()

    fun checkVgOauthLogin()

    fun uncheckVgOauthLogin()

    fun showActAsUserOptions()

    fun showServerSelection()

    fun showTestAccountClubIdOptions()

    fun setTestServerId(testServerId: String)

    fun setActAsUserId(userIdText: String)

    fun setTestAccountClubId(clubIdText: String)
}
