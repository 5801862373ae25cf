/*
 * Shows a developer settings screen whose switches and text fields write to shared preferences as
 * soon as the user changes them. onCreate first attaches every listener. It then sets
 * presenter.view and restores each control from the stored preferences through the DevSettingsView
 * methods, which this activity implements itself. Because the listeners are already attached,
 * restoring a control can write its value back: a text field stores its parsed text, and a switch
 * stores its state when that state changes. The server, act-as-user and club-id sections are
 * revealed only for non-pro accounts.
 */
package velrato.android.common.presentation.screen.devsettings.view

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher

import velrato.android.common.extensions.Helpers

import app.prefs.AppHelpers
import velrato.android.common.VelratoAppBase
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.screen.devsettings.presenter.DevSettingsPresenter
import velrato.android.virtuagym.pro.nextlevelme.R

import kotlinx.android.synthetic.main.activity_dev_settings.*

import javax.inject.Inject

/**
 * Acts as its own DevSettingsView, so the presenter's view calls land on the widget methods below.
 */
class DevSettingsActivity : BaseActivity(), DevSettingsView {

    companion object

    /**
     * Supplied by the injector call in onCreate; as a lateinit, reading it before then throws.
     */
    @Inject
    lateinit var presenter: DevSettingsPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dev_settings)

        // Must run before any use of presenter below, since that field is only set here.
        CommonInjector.getActivityComponent(this).injectDevSettingsActivity(this)

        setSupportActionBar(toolbar)
        displayBackArrow(toolbar)
        toolbar.setTitle(R.string.dev_settings)
        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_REGULAR_NAV)

        // Each switch stores its state on every toggle. A restore through isChecked later in
        // onCreate fires these listeners only when the state actually changes.
        devsettings_use_acceptance.setOnCheckedChangeListener { _, isChecked -> AppHelpers.putBoolean(VelratoAppBase.prefs.sharedPreferences, "dev.use_acceptance", isChecked) }

        devsettings_use_test.setOnCheckedChangeListener { _, isChecked -> AppHelpers.putBoolean(VelratoAppBase.prefs.sharedPreferences, "dev.usetest", isChecked) }

        devsettings_account_act_as_user.setOnCheckedChangeListener { _, isChecked -> AppHelpers.putBoolean(VelratoAppBase.prefs.sharedPreferences, "dev.act_as_user", isChecked) }

        devsettings_act_as_user_id.addTextChangedListener(object : TextWatcher {
            // Runs on each edit and also when setActAsUserId calls setText during the restore.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val userIdText = devsettings_act_as_user_id.text.toString()
                // Zero is the fallback: empty text, non-digits or a number beyond Int range (e.g.
                // "3000000000") all leave 0, and that 0 is stored.
                var userId = 0
                try {
                    userId = Integer.parseInt(userIdText)
                } catch(e: NumberFormatException) {
                }

                AppHelpers.putInt(VelratoAppBase.prefs.sharedPreferences, "dev.act_as_user_id", userId)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        devsettings_server_id.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Stored exactly as typed, with no parsing, so a cleared field stores an empty
                // string.
                val testServerId = devsettings_server_id.text.toString()

                AppHelpers.putString(VelratoAppBase.prefs.sharedPreferences, "dev.test_server_id", testServerId)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        devsettings_test_account_club_id.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val testAccountClubId = devsettings_test_account_club_id.text.toString()
                // A failed parse leaves 0, which the check below treats as no club.
                var clubId = 0
                try {
                    clubId = Integer.parseInt(testAccountClubId)
                } catch(e: NumberFormatException) {
                    // The text didn't contain a legal number
                }
                // Only positive ids are kept, stored as a Long. A 0 from bad text, or an input
                // like "-3", removes the key instead.
                if (clubId > 0) {
                    AppHelpers.putLong(VelratoAppBase.prefs.sharedPreferences, "test_account_club_id", clubId.toLong())
                } else {
                    AppHelpers.removePref(VelratoAppBase.prefs.sharedPreferences, "test_account_club_id")
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        devsettings_use_cma_access_screen.setOnCheckedChangeListener { _, isChecked -> AppHelpers.putBoolean(VelratoAppBase.prefs.sharedPreferences, "dev.force_cma_access_screen", isChecked) }
        // Turning OAuth on also checks the CMA switch, which fires that switch's listener and
        // stores dev.force_cma_access_screen as true. Turning OAuth off leaves CMA as it is.
        devsettings_use_vg_oauth_login.setOnCheckedChangeListener { _, isChecked ->
            AppHelpers.putBoolean(VelratoAppBase.prefs.sharedPreferences, "dev.force_vg_oauth_authentication", isChecked)

            if (isChecked) {
                devsettings_use_cma_access_screen.isChecked = true
            }
        }

        // Must precede every presenter.view call below; those calls come back to this activity.
        presenter.view = this

        // The restore reads the same keys the listeners write, with false as the default when a
        // key is missing.
        if (VelratoAppBase.prefs.getBoolean("dev.use_acceptance", false)) {
            presenter.view.checkAcceptance()
        } else {
            presenter.view.uncheckAcceptance()
        }

        if (VelratoAppBase.prefs.getBoolean("dev.usetest", false)) {
            presenter.view.checkUseTest()
        } else {
            presenter.view.uncheckUseTest()
        }

        // A missing key yields the "" default. setText then fires the server id watcher, which
        // writes the same text back.
        val testServerId = VelratoAppBase.prefs.sharedPreferences.getString("dev.test_server_id", "")!!
        presenter.view.setTestServerId(testServerId)

        // Server selection and act-as-user options are only shown for non-pro accounts
        if (!presenter.userDetails.isProAccount) {
            presenter.view.showServerSelection()
            presenter.view.showActAsUserOptions()
        }

        if (VelratoAppBase.prefs.getBoolean("dev.act_as_user", false)) {
            presenter.view.checkActAsUser()
        } else {
            presenter.view.uncheckActAsUser()
        }

        // A null acting id becomes empty text. Setting it fires the act-as-user watcher, which
        // then stores 0 for that empty text.
        var actingUserId = presenter.model.getActingUserId()?.toString() ?: ""

        presenter.view.setActAsUserId(actingUserId)

        // Club selection options are only shown for non-pro accounts
        if (!presenter.userDetails.isProAccount) {
            presenter.view.showTestAccountClubIdOptions()
            // Yields a Long when the id is positive, otherwise an empty string. So 42 shows as
            // "42", while 0 or less shows an empty field, and the club watcher then re-stores 42
            // or removes test_account_club_id.
            val clubId = VelratoAppBase.prefs.getAppleTestClubId().toLong().takeIf { it > 0 } ?: ""

            presenter.view.setTestAccountClubId(clubId.toString())
        }

        if (VelratoAppBase.prefs.getBoolean("dev.force_cma_access_screen", false)) {
            presenter.view.checkCmaAccessScreen()
        } else {
            presenter.view.uncheckCmaAccessScreen()
        }

        // Restored after the CMA switch, so a stored true here checks CMA last through the OAuth
        // listener, overriding an unchecked CMA flag.
        if (VelratoAppBase.prefs.getBoolean("dev.force_vg_oauth_authentication", false)) {
            presenter.view.checkVgOauthLogin()
        } else {
            presenter.view.uncheckVgOauthLogin()
        }
    }

    /**
     * Setting isChecked triggers the listener from onCreate when the state changes, so these check
     * and uncheck methods can also write the preference.
     */
    override fun checkAcceptance() {
        devsettings_use_acceptance.isChecked = true
    }

    override fun uncheckAcceptance() {
        devsettings_use_acceptance.isChecked = false
    }

    override fun checkUseTest() {
        devsettings_use_test.isChecked = true
    }

    override fun uncheckUseTest() {
        devsettings_use_test.isChecked = false
    }

    override fun checkActAsUser() {
        devsettings_account_act_as_user.isChecked = true
    }

    override fun uncheckActAsUser() {
        devsettings_account_act_as_user.isChecked = false
    }

    override fun checkCmaAccessScreen() {
        devsettings_use_cma_access_screen.isChecked = true
    }

    override fun uncheckCmaAccessScreen() {
        devsettings_use_cma_access_screen.isChecked = false
    }

    override fun checkVgOauthLogin() {
        devsettings_use_vg_oauth_login.isChecked = true
    }

    override fun uncheckVgOauthLogin() {
        devsettings_use_vg_oauth_login.isChecked = false
    }

    /**
     * Only ever reveals the section; nothing in this activity hides it again.
     */
    override fun showActAsUserOptions() {
        Helpers.visible(devsettings_act_as_user_options)
    }

    override fun showServerSelection() {
        Helpers.visible(devsettings_server_selection)
    }

    override fun showTestAccountClubIdOptions() {
        Helpers.visible(devsettings_test_account_club_id_options)
    }

    /**
     * setText fires the matching TextWatcher, so these setters also store the parsed value.
     */
    override fun setTestServerId(testServerId: String) {
        devsettings_server_id.setText(testServerId)
    }

    override fun setActAsUserId(userIdText: String) {
        devsettings_act_as_user_id.setText(userIdText)
    }

    override fun setTestAccountClubId(clubIdText: String) {
        devsettings_test_account_club_id.setText(clubIdText)
    }

    override fun finish() {
        super.finish()

        // Called after super.finish() so the exit uses these slide animations.
        overridePendingTransition(R.anim.push_in_from_background_right, R.anim.push_out_to_right)
    }
}
