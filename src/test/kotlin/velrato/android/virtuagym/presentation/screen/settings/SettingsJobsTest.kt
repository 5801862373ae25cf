package velrato.android.virtuagym.presentation.screen.settings

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.app.AlertDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.RadioButton
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import velrato.android.virtuagym.presentation.screen.progress.graphdetail.view.FitnessProgressTrackerDetailActivity
import velrato.android.common.presentation.screen.grantaccess.view.GrantAccessSettingsActivity
import velrato.android.virtuagym.presentation.screen.settings.privacy.view.UserPrivacySettingsActivity
import velrato.android.virtuagym.presentation.screen.settings.profile.view.AccountSettingsActivity
import velrato.android.virtuagym.viewWithText
import velrato.android.virtuagym.jobs.rows
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import velrato.android.common.VelratoAppBase
import velrato.android.virtuagym.StartedApp
import velrato.android.virtuagym.presentation.screen.home.overview.view.HomeActivity
import velrato.android.virtuagym.presentation.screen.settings.help.view.HelpSettingsActivity
import velrato.android.virtuagym.presentation.screen.settings.main.view.SettingsActivity
import velrato.android.virtuagym.presentation.screen.settings.notification.view.NotificationSettingsActivity
import velrato.android.virtuagym.presentation.screen.settings.training.view.TrainingSettingsActivity
import velrato.android.virtuagym.pro.nextlevelme.R
import velrato.android.virtuagym.assertReachable
import velrato.android.virtuagym.opened
import velrato.android.virtuagym.shows
import velrato.android.virtuagym.tab
import velrato.android.virtuagym.tap
import velrato.android.virtuagym.words

/** The settings hub from the Me tab, help and training settings, account settings, notification settings, privacy settings and support access. */
@RunWith(RobolectricTestRunner::class)
class SettingsJobsTest {

    private val app = StartedApp()

    @After
    fun stop() = app.close()

    /** Logs in, opens the Me tab and its Settings row; returns the settings hub. */
    private fun openSettings(): Activity {
        val home = app.logIn("member@example.com", "member-pass")
        home.tab(home.getString(R.string.me))
        app.idle()
        home.tap(home.getString(R.string.settings))
        return app.opened(home, SettingsActivity::class.java).get()
    }

    private fun next(from: Activity): Intent = shadowOf(from).nextStartedActivity

    @Test
    fun settingsHub() {
        val settings = openSettings()
        app.assertReachable(settings.findViewById(R.id.settings_help), "Help")
        app.assertReachable(settings.findViewById(R.id.settings_training), "Training")

        // Help: a bug report goes to support by e-mail, with the member's details.
        settings.findViewById<View>(R.id.settings_help).performClick()
        val help = app.opened(settings, HelpSettingsActivity::class.java).get()
        app.assertReachable(help.findViewById(R.id.help_report_bug), "Report a bug")
        help.findViewById<View>(R.id.help_report_bug).performClick()
        val mail = next(help)
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT)!!.endsWith(" app bug"))
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT)!!.contains("User id: 101"))
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT)!!.contains("User email: member@example.com\n"))

        settings.findViewById<android.view.View>(R.id.settings_training).performClick()
        val training = app.opened(settings, TrainingSettingsActivity::class.java).get()
        val metric = VelratoAppBase.prefs.getBoolean("profile.weight_uses_metric", true)
        assertTrue(training.shows(training.getString(if (metric) R.string.kilograms else R.string.pounds)))

        app.assertReachable(training.findViewById(R.id.settings_weight_unit), "Weight unit")
        training.findViewById<android.view.View>(R.id.settings_weight_unit).performClick()
        assertEquals(!metric, VelratoAppBase.prefs.getBoolean("profile.weight_uses_metric", true))
        assertTrue(training.shows(training.getString(if (metric) R.string.pounds else R.string.kilograms)))

        // The Me tab's Feedback row offers the same choices: a feature request goes to support by e-mail.
        val home = app.activities.first { it is HomeActivity }
        home.tap(home.getString(R.string.feedback))
        app.idle()
        shadowOf(ShadowDialog.getLatestDialog() as AlertDialog).clickOnItem(2)
        assertTrue(next(home).getStringExtra(Intent.EXTRA_SUBJECT)!!.endsWith(" app feature request"))
    }

    @Test
    fun notificationSettings() {
        app.backend.put("/api/v0/user/101/settings", """{"push_schedule_event_booking": 1, "push_social_likes": 1,
            "push_social_private_message": 1, "push_social_new_follower": 1, "push_social_achievement": 0, "push_social_profile_reaction": 0}""")
        val settings = openSettings()
        // The login registered the phone for push messages: the stored registration keeps Firebase's token and gets the
        // guid that the stand-in gave it.
        val registration = VelratoAppBase.prefs.sharedPreferences
        app.waitUntil { registration.getString("device_registration_remote_guid", null) != null }
        assertEquals("device-token", registration.getString("device_registration_token", null))

        settings.findViewById<android.view.View>(R.id.settings_notifications).performClick()
        val screen = app.opened(settings, NotificationSettingsActivity::class.java)
        // Each option shows in the checkbox that writes it, once the server's settings have loaded.
        fun checked(id: Int) = screen.get().findViewById<CompoundButton>(id).isChecked
        app.waitUntil { checked(R.id.checkbox_social_private_message) }
        assertEquals(listOf(true, true, false, false), listOf(checked(R.id.checkbox_social_private_message),
            checked(R.id.checkbox_social_follower), checked(R.id.checkbox_social_achievement), checked(R.id.checkbox_social_new_profile_message)))
        // Loaded online: the settings show, with the registered phone's push options and vibrate switch, without the
        // no-connection or notifications-off text.
        fun shown(vararg ids: Int) = ids.map { screen.get().findViewById<View>(it).visibility == View.VISIBLE }
        assertEquals(listOf(true, true, true, false, false), shown(R.id.scroll_view, R.id.push_checkboxes,
            R.id.vibrate_switch, R.id.no_connection, R.id.notifications_disabled_text))
        val likes = screen.get().findViewById<CompoundButton>(R.id.checkbox_like)
        app.assertReachable(screen.get().findViewById(R.id.notifications_switch), "Push notifications")
        likes.performClick()
        screen.pause()
        app.waitUntil { app.backend.sent("PUT", "/api/v0/user/current/settings").isNotEmpty() }
        val stored = app.backend.get("/api/v0/user/101/settings").asJsonObject
        assertEquals(if (likes.isChecked) 1 else 0, stored.get("push_social_likes").asInt)
        // The options not touched are sent as they were.
        assertEquals(listOf(1, 1, 0, 0), listOf("private_message", "new_follower", "achievement", "profile_reaction").map {
            stored.get("push_social_$it").asInt
        })

        // Offline, the load fails: the no-connection text stays in place of the settings, the push options hidden.
        app.backend.store["/api/v0/user/101/settings"] = "down".toByteArray()
        shadowOf(VelratoAppBase.instance.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        screen.resume()
        app.waitUntil { !shown(R.id.loader)[0] }
        assertEquals(listOf(false, true, false), shown(R.id.scroll_view, R.id.no_connection, R.id.push_checkboxes))
    }

    /** Turned while the workout reminder's time picker is open, the screen shows the picker again, and the time set there is kept. */
    @Test
    fun reminderTimePickerTurned() {
        val settings = openSettings()
        settings.findViewById<View>(R.id.settings_notifications).performClick()
        val screen = app.opened(settings, NotificationSettingsActivity::class.java)
        screen.get().findViewById<View>(R.id.workout_reminder_container).performClick()
        app.idle()
        screen.recreate()
        app.idle()
        val picker = ShadowDialog.getLatestDialog() as TimePickerDialog
        picker.updateTime(7, 30)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val prefs = VelratoAppBase.prefs.sharedPreferences
        assertEquals(listOf(7, 30), listOf(prefs.getInt("usersettings.reminder.workout.hourofday", -1), prefs.getInt("usersettings.reminder.workout.minute", -1)))
    }

    /** Types [text] into the profile text dialog that the row opened and taps OK. */
    private fun editText(text: String) {
        app.idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        findEdit(dialog.window!!.decorView).setText(text)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        app.idle()
    }

    private fun findEdit(root: View): EditText = when (root) {
        is EditText -> root
        is android.view.ViewGroup -> (0 until root.childCount).firstNotNullOf { runCatching { findEdit(root.getChildAt(it)) }.getOrNull() }
        else -> error("no field")
    }

    /** Picks [option] in the radio dialog that the row opened. */
    private fun pick(option: String) {
        app.idle()
        viewWithText(ShadowDialog.getLatestDialog().window!!.decorView, option)!!.performClick()
    }

    private fun basic(email: String) = "Basic " + java.util.Base64.getEncoder().encodeToString("$email:member-pass".toByteArray())

    @Test
    fun accountSettings() {
        app.backend.put("/api/v0/bodymetric/definition/weight", """{"type": "weight", "name": "Weight", "unit_type": 1, "unit_metric": "kg",
            "unit_imperial": "lbs", "order": 1, "max": 300, "increment": 0.1, "pro_only": 0, "read_only": 0}""")
        // Other data lies under the user at the stand-in: saving the profile replaces the user's own item.
        app.backend.put("/api/v0/user/101/settings", """{"push_social_likes": 1}""")
        val settings = openSettings()
        settings.findViewById<View>(R.id.settings_account).performClick()
        val account = app.opened(settings, AccountSettingsActivity::class.java).get()
        val prefs = VelratoAppBase.prefs
        // The member logged in with e-mail and password: the row says with which e-mail.
        val login = account.findViewById<View>(R.id.account_login_information)
        app.assertReachable(login, account.getString(R.string.settings_logged_in_basicauth))
        assertTrue(words(login).contains("member@example.com"))

        app.assertReachable(account.findViewById(R.id.name_view), "Full name")
        account.findViewById<View>(R.id.name_view).performClick()
        editText("Mia Runner")
        assertEquals("Runner", prefs.getString("profile.lastname", ""))
        assertTrue(account.shows("Mia Runner"))

        // Height: the member's row shows it; a height out of range keeps the dialog open with the field's error; feet and
        // inches store the length in inches and switch the distance unit with it.
        app.assertReachable(account.findViewById(R.id.height_view), "170 cm")
        account.findViewById<View>(R.id.height_view).performClick()
        val height = ShadowDialog.getLatestDialog()
        height.findViewById<RadioButton>(R.id.unit_imperial).performClick()
        height.findViewById<EditText>(R.id.height_feet).setText("3")
        height.findViewById<EditText>(R.id.height_inch).setText("2")
        height.findViewById<View>(R.id.button_ok).performClick()
        assertTrue(height.isShowing)
        assertEquals(account.getString(R.string.input_error_amount_too_small), height.findViewById<EditText>(R.id.height_feet).error.toString())
        height.findViewById<EditText>(R.id.height_feet).setText("5")
        height.findViewById<EditText>(R.id.height_inch).setText("11")
        height.findViewById<View>(R.id.button_ok).performClick()
        assertFalse(height.isShowing)
        assertEquals(71f, prefs.sharedPreferences.getFloat("profile.length", 0f))
        assertTrue(account.shows("5 ft 11 in"))
        assertTrue(account.shows(account.getString(R.string.unit_miles)))

        // Weight: its row opens the weight's progress screen (request 21); two measurements of a day keep the last,
        // which becomes the member's weight, and the row shows it on the way back. (The login's syncs end first:
        // their download of the user would overwrite it.)
        app.waitForSyncs()
        account.findViewById<View>(R.id.weight_view).performClick()
        val started = next(account)
        assertEquals("weight", started.getStringExtra("extra_metric_type"))
        val detail = Robolectric.buildActivity(FitnessProgressTrackerDetailActivity::class.java, started).setup().get()
        for (value in listOf("82", "80")) {
            app.waitUntil { app.idle(); detail.findViewById<View>(R.id.fab_add).performClick(); ShadowDialog.getLatestDialog()?.isShowing == true }
            val dialog = ShadowDialog.getLatestDialog()
            findEdit(dialog.window!!.decorView).setText(value)
            dialog.findViewById<View>(R.id.button_ok).performClick()
            app.waitUntil { rows("SELECT value FROM bodymetrics") == listOf(value) }
        }
        app.waitUntil { prefs.sharedPreferences.getFloat("profile.weight", 0f) == 80f }
        detail.finish()
        shadowOf(account).receiveResult(started, Activity.RESULT_OK, null)
        assertTrue(account.shows("80.0 " + account.getString(R.string.unit_kg)))

        // A unit change syncs at once (once the sync still running has ended): the profile changed here goes out with it.
        app.waitForSyncs()
        account.findViewById<View>(R.id.weight_unit_view).performClick()
        pick(account.getString(R.string.unit_lbs))
        // The stand-in lists a request as it comes in, and stores it as it answers.
        app.waitUntil { app.backend.get("/api/v0/user/101").asJsonObject.get("lastname").asString == "Runner" }
        val sent = app.backend.get("/api/v0/user/101").asJsonObject
        assertEquals("Runner", sent.get("lastname").asString)
        assertEquals("lbs", sent.get("weight_unit").asString)
        assertEquals("f", sent.get("gender").asString)
        assertEquals("in", sent.get("height_unit").asString)
        app.waitUntil { app.backend.sent("PUT", "/api/v0/user/101/bodymetric").isNotEmpty() }
        val metric = app.backend.sent("PUT", "/api/v0/user/101/bodymetric").last().json().asJsonObject
        assertEquals("weight", metric.get("type").asString)
        assertEquals(80f, metric.get("value").asString.toFloat())
        app.waitUntil { account.shows(account.getString(R.string.unit_lbs)) && ShadowDialog.getLatestDialog()?.isShowing != true }
        assertFalse(prefs.isWeightMetric())

        // The e-mail is the login's credential: an empty one is ignored; a new one goes out with the next sync under
        // the credential that the server knows, and the requests after it log in with the new one.
        account.findViewById<View>(R.id.email_view).performClick()
        editText(" ")
        assertEquals("member@example.com", prefs.email)
        account.findViewById<View>(R.id.email_view).performClick()
        editText("mia@example.com")
        assertTrue(account.shows("mia@example.com"))

        account.findViewById<View>(R.id.distance_unit_view).performClick()
        pick(account.getString(R.string.unit_km))
        app.waitUntil { account.shows(account.getString(R.string.unit_km)) && ShadowDialog.getLatestDialog()?.isShowing != true }
        val put = app.backend.sent("PUT", "/api/v0/user/current").last()
        assertEquals("mia@example.com", put.json().asJsonObject.get("email").asString)
        assertEquals(basic("member@example.com"), put.authorization)
        assertEquals(basic("mia@example.com"), app.backend.sent("GET", "/api/v0/user/current").last().authorization)
        assertEquals("mia@example.com", app.backend.get("/api/v0/user/101").asJsonObject.get("email").asString)

        // The height typed in inches went out, and in centimetres with the unit's change; the downloads keep it.
        assertEquals(71f, app.backend.sent("PUT", "/api/v0/user/current").first { it.json().asJsonObject.has("length") }.json().asJsonObject["length"].asFloat)
        app.waitForSyncs()
        assertEquals(180f, app.backend.get("/api/v0/user/101").asJsonObject.get("length").asFloat)
        assertEquals(180f, prefs.sharedPreferences.getFloat("profile.length", 0f))
    }

    /** A weight unit change whose sync cannot run (the phone went offline) is undone: the weight and its unit's row are as before. */
    @Test
    fun unitChangeThatCannotSyncIsUndone() {
        val settings = openSettings()
        app.waitForSyncs()
        settings.findViewById<View>(R.id.settings_account).performClick()
        val account = app.opened(settings, AccountSettingsActivity::class.java).get()
        shadowOf(VelratoAppBase.instance.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        account.findViewById<View>(R.id.weight_unit_view).performClick()
        pick(account.getString(R.string.unit_lbs))
        app.waitUntil { VelratoAppBase.prefs.isWeightMetric() && ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(words(ShadowDialog.getLatestDialog().window!!.decorView).contains(account.getString(R.string.error_action_requires_network)))
        assertEquals(65f, VelratoAppBase.prefs.sharedPreferences.getFloat("profile.weight", 0f), 0.1f)
        assertTrue(words(account.findViewById(R.id.weight_unit_view)).contains(account.getString(R.string.unit_kg)))
    }

    @Test
    fun privacySettingsAndSupportAccess() {
        app.backend.put("/api/v0/user/101/privacy", """{"visible_name": "full_name", "leaderboard": "visible", "followers": "nobody"}""")
        val until = System.currentTimeMillis() / 1000 + 86400
        app.backend.put("/api/v0/user/101/support_access", """{"granted": 1, "access_until": $until}""")
        val settings = openSettings()

        settings.findViewById<View>(R.id.settings_privacy).performClick()
        val privacy = app.opened(settings, UserPrivacySettingsActivity::class.java).get()
        app.waitUntil { privacy.shows(privacy.getString(R.string.full_name)) }
        app.assertReachable(privacy.findViewById(R.id.leaderboard_holder), "Leaderboards")
        // The toolbar grows by the status bar's padding that the screen gives it, so its title isn't cut.
        val bar = privacy.findViewById<View>(R.id.toolbar)
        assertTrue(bar.height - bar.paddingTop >= bar.minimumHeight)
        privacy.findViewById<View>(R.id.visible_name_holder).performClick()
        pick(privacy.getString(R.string.first_name_only))
        privacy.findViewById<View>(R.id.leaderboard_holder).performClick()
        pick(privacy.getString(R.string.not_visible))
        assertTrue(privacy.shows(privacy.getString(R.string.not_visible)))
        shadowOf(privacy).clickMenuItem(R.id.menu_save)
        app.waitUntil { privacy.isFinishing }
        val stored = app.backend.get("/api/v0/user/101/privacy").asJsonObject
        assertEquals("first_name_only", stored.get("visible_name").asString)
        assertEquals("not_visible", stored.get("leaderboard").asString)
        assertEquals("nobody", stored.get("followers").asString)

        settings.findViewById<View>(R.id.settings_help).performClick()
        val help = app.opened(settings, HelpSettingsActivity::class.java).get()
        help.findViewById<View>(R.id.help_grant_access).performClick()
        val access = app.opened(help, GrantAccessSettingsActivity::class.java).get()
        val granted = access.findViewById<CompoundButton>(R.id.grant_access_switch)
        app.waitUntil { granted.isChecked }
        app.assertReachable(granted, "Grant access for support")
        assertTrue(access.shows(access.getString(R.string.granted_till, "").trim()))
        // Revoking asks first; declining keeps the access.
        access.findViewById<View>(R.id.grant_access_switch_container).performClick()
        app.idle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.button_ok).performClick()
        app.waitUntil { !granted.isChecked }
        assertEquals(0, app.backend.get("/api/v0/user/101/support_access").asJsonObject.get("granted").asInt)
        assertEquals(0L, app.backend.get("/api/v0/user/101/support_access").asJsonObject.get("access_until").asLong)
        // Granting asks too; on OK the server grants it for a while and the switch stays on.
        access.findViewById<View>(R.id.grant_access_switch_container).performClick()
        app.idle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.button_ok).performClick()
        app.waitUntil { !ShadowDialog.getLatestDialog().isShowing }
        assertTrue(granted.isChecked)
        assertTrue(access.shows(access.getString(R.string.granted_till, "").trim()))
        assertTrue(app.backend.get("/api/v0/user/101/support_access").asJsonObject.get("access_until").asLong > System.currentTimeMillis() / 1000)
    }
}
