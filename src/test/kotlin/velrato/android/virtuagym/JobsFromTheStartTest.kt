package velrato.android.virtuagym

import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import velrato.android.common.VelratoAppBase
import velrato.android.common.presentation.widget.edittext.RoundedCornersInputEditText
import velrato.android.common.presentation.screen.devsettings.view.DevSettingsActivity
import velrato.android.common.presentation.screen.webpage.view.WebPageActivity
import velrato.android.virtuagym.presentation.screen.home.overview.view.HomeActivity
import velrato.android.virtuagym.presentation.screen.onboarding.view.FitnessOnboardingActivity
import velrato.android.virtuagym.presentation.screen.notificationcenter.view.NotificationCenterActivity
import velrato.android.virtuagym.presentation.screen.profile.view.UserProfileActivity
import velrato.android.virtuagym.pro.nextlevelme.R

@RunWith(RobolectricTestRunner::class)
class JobsFromTheStartTest {

    private val app = StartedApp()

    @After
    fun stop() = app.close()

    private fun count(table: String): Int =
        Virtuagym.database.readableDatabase.rawQuery("SELECT count(*) FROM $table", null).use { it.moveToFirst(); it.getInt(0) }

    /** The member logs in through the access screen; the login sync may take a while on a busy machine. */
    private fun logIn(): android.app.Activity {
        val access = app.launch()
        app.type(access, "member@example.com", "member-pass")
        return app.waitForNext(access, 120)
    }

    @Test
    fun developerSettings() {
        val access = app.launch()
        access.findViewById<View>(R.id.dev_settings_button).performClick()
        val settings = app.waitForNext(access)
        assertEquals(DevSettingsActivity::class.java, settings.javaClass)

        assertEquals(View.VISIBLE, settings.findViewById<View>(R.id.devsettings_server_selection).visibility)
        settings.findViewById<CompoundButton>(R.id.devsettings_use_acceptance).performClick()
        settings.findViewById<EditText>(R.id.devsettings_act_as_user_id).setText("4711")
        settings.findViewById<EditText>(R.id.devsettings_act_as_user_id).setText("47x")

        val prefs = VelratoAppBase.prefs.sharedPreferences
        assertTrue(prefs.getBoolean("dev.use_acceptance", false))
        // Text that is no number is stored as no user.
        assertEquals(0, prefs.getInt("dev.act_as_user_id", -1))
    }

    @Test
    fun forgotPasswordTermsAndPrivacyPages() {
        val access = app.launch()
        access.findViewById<View>(R.id.forgot_password_button).performClick()
        // A prompt tells what comes; its OK opens the reset page.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.button_ok).performClick()
        val reset = shadowOf(access).nextStartedActivity
        assertEquals(WebPageActivity::class.java.name, reset.component?.className)
        assertEquals(access.getString(R.string.password_reset_url), reset.extras!!.getString("extra_url"))

        val agreement = access.findViewById<TextView>(R.id.agreement_of_use)
        val links = (agreement.text as Spanned).getSpans(0, agreement.text.length, ClickableSpan::class.java)
        links.forEach { it.onClick(agreement) }
        val pages = generateSequence { shadowOf(access).nextStartedActivity }.map { it.extras!!.getString("extra_url") }.toList()
        assertTrue(pages.toString(), pages.containsAll(listOf(access.getString(R.string.terms_and_conditions_url), access.getString(R.string.privacy_statement_url))))
    }

    @Test
    fun syncWorkers() {
        logIn()
        // The login sync fetched the member's notifications and definitions from the stand-in.
        assertTrue(app.backend.sent("GET", "/api/notification").isNotEmpty())
        assertTrue(app.backend.sent("GET", "/api/v0/activity/definition").isNotEmpty())
        assertEquals(1, count("club"))
    }

    @Test
    fun notificationCentre() {
        app.backend.put("/api/notification/1", """{"notification_id":1,"type":"social","message":"Anna likes your workout",
            "image":null,"deeplink":"http://localhost/profile/101","timestamp":1700000000,"read":false,"seen":false,"pending":false}""")
        app.backend.put("/api/notification/2", """{"notification_id":2,"type":"club","message":"New classes this week",
            "image":null,"deeplink":null,"timestamp":1700000100,"read":false,"seen":false,"pending":false}""")
        val home = logIn()
        assertEquals(2, count("notification"))

        home.findViewById<View>(R.id.notification_icon).performClick()
        val centre = app.waitForNext(home)
        assertEquals(NotificationCenterActivity::class.java, centre.javaClass)
        app.idle()
        val list = centre.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.list)
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        assertEquals(2, list.adapter!!.itemCount)

        // The newest comes first; the older one links to a profile.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(UserProfileActivity::class.java.name, shadowOf(centre).nextStartedActivity.component?.className)
    }

    @Test
    fun firstRunIntake() {
        val club = app.backend.get("/api/v0/user/101/clubs/56456")!!.asJsonObject
        club.getAsJsonObject("features").addProperty("enable_app_intake_personal_info", true)
        val intake = logIn()
        assertEquals(FitnessOnboardingActivity::class.java, intake.javaClass)

        // Gender (kept); height: none typed keeps the page, a typed one moves on to the weight.
        val next = intake.findViewById<View>(R.id.onboarding_next_button)
        next.performClick(); app.idle()
        next.performClick(); app.idle()
        intake.findViewById<EditText>(R.id.height_input).setText("182")
        next.performClick(); app.idle()
        assertTrue(intake.findViewById<View>(R.id.weight_input) != null)
    }
}
