/*
 * Settings hub wiring: once the activity is injected and laid out, each row either calls a
 * dedicated navigator method or goes through open. Notifications, privacy and help use open, which
 * starts their activity with a push-in-from-right transition.
 */
package velrato.android.virtuagym.presentation.screen.settings.main.view

import android.content.Intent
import android.os.Bundle
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.navigation.ActivityTransition
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.settings.help.view.HelpSettingsActivity
import velrato.android.virtuagym.presentation.screen.settings.notification.view.NotificationSettingsActivity
import velrato.android.virtuagym.presentation.screen.settings.privacy.view.UserPrivacySettingsActivity
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.android.synthetic.main.activity_settings.*
import javax.inject.Inject

/**
 * The settings hub: each row opens one settings screen.
 */
class SettingsActivity : BaseActivity() {

    @Inject lateinit var navigator: Navigator

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before navigator is read; the listeners below are attached only after it,
        // so no tap can reach the lateinit field first.
        Injector.getActivityComponent(this).injectSettingsActivity(this)
        setContentView(R.layout.activity_settings)
        setSupportActionBar(toolbar)
        displayBackArrow(toolbar)
        // The ?. skips setting the title when no support action bar is present.
        supportActionBar?.setTitle(R.string.settings_title)

        settings_account.setOnClickListener { navigator.openAccountSettings() }
        settings_training.setOnClickListener { navigator.openTrainingSettings() }
        settings_notifications.setOnClickListener { open(NotificationSettingsActivity::class.java) }
        settings_privacy.setOnClickListener { open(UserPrivacySettingsActivity::class.java) }
        settings_connections.setOnClickListener { navigator.openConnectionOverview() }
        settings_help.setOnClickListener { open(HelpSettingsActivity::class.java) }
    }

    /**
     * Wraps the target class in an explicit intent and lets the navigator start it, so the three
     * screens routed here share one transition.
     */
    private fun open(screen: Class<*>) {
        navigator.startActivityWithTransition(Intent(this, screen), ActivityTransition.PUSH_IN_FROM_RIGHT)
    }
}
