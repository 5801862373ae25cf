/*
 * Runs whole member journeys on a StartedApp: the access screen, developer settings, login and
 * registration, the notification centre, the first-run intake, device limits and a logout after an
 * account error. Tests first arrange data on app.backend (its stored JSON and accounts) and then
 * act. Afterwards they check the screens that opened, the intents queued on Robolectric shadows,
 * the requests the backend recorded, the app's prefs, and its tables through count and rows.
 * RegistrationFlavour, installed on one test through @Config, forces one bool resource true to
 * switch on a registration form.
 */
package velrato.android.virtuagym

import android.app.Activity
import android.content.Intent
import android.net.Uri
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowResources
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector
import android.content.res.Resources
import velrato.android.virtuagym.presentation.screen.cma.customaccess.registration.view.CmaCustomRegistrationActivity
import velrato.android.virtuagym.presentation.screen.cma.customaccess.login.view.CmaCustomLoginActivity
import velrato.android.virtuagym.presentation.screen.cma.customaccess.registration.model.CmaCustomRegistrationInfo
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import velrato.android.common.presentation.widget.search.FixedSearchBar
import velrato.android.virtuagym.presentation.screen.search.view.ExploreSearchActivity
import velrato.android.virtuagym.presentation.widget.card.searchbar.SearchBarCard
import androidx.test.platform.app.InstrumentationRegistry
import com.google.gson.JsonParser
import velrato.android.virtuagym.presentation.screen.access.cma.view.CmaAccessActivity
import velrato.android.common.VelratoAppBase
import velrato.android.common.presentation.widget.edittext.RoundedCornersInputEditText
import velrato.android.common.presentation.screen.devsettings.view.DevSettingsActivity
import velrato.android.common.presentation.screen.webpage.view.WebPageActivity
import velrato.android.virtuagym.presentation.screen.home.overview.view.HomeActivity
import velrato.android.virtuagym.presentation.screen.onboarding.view.FitnessOnboardingActivity
import velrato.android.virtuagym.presentation.screen.notificationcenter.view.NotificationCenterActivity
import velrato.android.virtuagym.presentation.screen.profile.view.UserProfileActivity
import velrato.android.virtuagym.pro.nextlevelme.R
import velrato.android.virtuagym.jobs.count
import velrato.android.virtuagym.jobs.rows
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.sync.CommonSyncTimestampTracker

@RunWith(RobolectricTestRunner::class)
class JobsFromTheStartTest {

    /**
     * JUnit makes a new instance per test, so each test starts its own StartedApp, which stop
     * closes.
     */
    private val app = StartedApp()

    @After
    fun stop() = app.close()

    /** The member logs in through the access screen; the login sync may take a while on a busy machine. */
    private fun logIn(): android.app.Activity {
        val access = app.launch()
        app.type(access, "member@example.com", "member-pass")
        // Returns whichever screen opens after login: Home, or FitnessOnboardingActivity when the
        // club switches the intake on, as firstRunIntake relies on.
        return app.waitForNext(access, 120)
    }

    @Test
    fun developerSettings() {
        val access = app.launch()
        // The developer settings button sits on the access screen, so no login is needed.
        access.findViewById<View>(R.id.dev_settings_button).performClick()
        val settings = app.waitForNext(access)
        assertEquals(DevSettingsActivity::class.java, settings.javaClass)

        assertEquals(View.VISIBLE, settings.findViewById<View>(R.id.devsettings_server_selection).visibility)
        // The click is expected to leave the acceptance switch on, which the pref check below
        // reads back as true.
        settings.findViewById<CompoundButton>(R.id.devsettings_use_acceptance).performClick()
        settings.findViewById<EditText>(R.id.devsettings_act_as_user_id).setText("4711")
        // Only the last text counts: 4711 is overwritten by 47x.
        settings.findViewById<EditText>(R.id.devsettings_act_as_user_id).setText("47x")

        val prefs = VelratoAppBase.prefs.sharedPreferences
        assertTrue(prefs.getBoolean("dev.use_acceptance", false))
        // Text that is no number is stored as no user.
        assertEquals(0, prefs.getInt("dev.act_as_user_id", -1))
    }

    @Test
    fun forgotPasswordLoginIssuesTermsAndPrivacyPages() {
        val access = app.launch()
        app.assertReachable(access.findViewById(R.id.forgot_password_button), "Forgot password?")
        app.assertReachable(access.findViewById(R.id.login_issues_button), "Problems logging in?")
        access.findViewById<View>(R.id.forgot_password_button).performClick()
        // A prompt tells what comes; its OK opens the reset page.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.button_ok).performClick()
        // nextStartedActivity takes the intent off the shadow's queue, so each later read sees the
        // next activity started.
        val reset = shadowOf(access).nextStartedActivity
        assertEquals(WebPageActivity::class.java.name, reset.component?.className)
        assertEquals(access.getString(R.string.password_reset_url), reset.extras!!.getString("extra_url"))

        val agreement = access.findViewById<TextView>(R.id.agreement_of_use)
        // The agreement text carries its links as ClickableSpans, and clicking each one queues one
        // page.
        val links = (agreement.text as Spanned).getSpans(0, agreement.text.length, ClickableSpan::class.java)
        links.forEach { it.onClick(agreement) }
        // generateSequence stops at the first null, which drains every queued intent. containsAll
        // accepts any order and extra pages, and the list doubles as the failure message.
        val pages = generateSequence { shadowOf(access).nextStartedActivity }.map { it.extras!!.getString("extra_url") }.toList()
        assertTrue(pages.toString(), pages.containsAll(listOf(access.getString(R.string.terms_and_conditions_url), access.getString(R.string.privacy_statement_url))))

        access.findViewById<View>(R.id.login_issues_button).performClick()
        // The queue was drained above, so this intent is the one the login issues button started.
        assertEquals(access.getString(R.string.login_issues_url), shadowOf(access).nextStartedActivity.extras!!.getString("extra_url"))
    }

    @Test
    fun syncWorkers() {
        logIn()
        // The login sync fetched the member's notifications and definitions from the stand-in.
        assertTrue(app.backend.sent("GET", "/api/notification").isNotEmpty())
        assertTrue(app.backend.sent("GET", "/api/v0/activity/definition").isNotEmpty())
        // count reads the app's club table, and exactly one row is expected.
        assertEquals(1, count("club"))
    }

    @Test
    fun notificationCentre() {
        // Both notifications are put on app.backend before login, so the login sync fetches them;
        // the count below expects both to be stored.
        app.backend.put("/api/notification/1", """{"notification_id":1,"type":"social","message":"Anna likes your workout",
            "image":null,"deeplink":"http://localhost/profile/101","timestamp":1700000000,"read":false,"seen":false,"pending":false}""")
        // Timestamp 1700000100 is 100 s later than notification 1's 1700000000, so newest-first
        // order puts 2 at position 0 and 1 at position 1.
        app.backend.put("/api/notification/2", """{"notification_id":2,"type":"club","message":"New classes this week",
            "image":null,"deeplink":null,"timestamp":1700000100,"read":false,"seen":false,"pending":false}""")
        val home = logIn()
        assertEquals(2, count("notification"))

        home.findViewById<View>(R.id.notification_icon).performClick()
        val centre = app.waitForNext(home)
        assertEquals(NotificationCenterActivity::class.java, centre.javaClass)
        app.idle()
        val list = centre.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.list)
        // Measuring and laying out the list by hand creates its view holders; without them
        // findViewHolderForAdapterPosition returns null. 1000 × 2000 px leaves room for both rows.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        assertEquals(2, list.adapter!!.itemCount)

        // The newest comes first; the older one links to a profile.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(UserProfileActivity::class.java.name, shadowOf(centre).nextStartedActivity.component?.className)
    }

    @Test
    fun firstRunIntake() {
        // The intake flag is added to the club's JSON on app.backend before login, which is what
        // makes logIn land on FitnessOnboardingActivity.
        val club = app.backend.get("/api/v0/user/101/clubs/56456")!!.asJsonObject
        club.getAsJsonObject("features").addProperty("enable_app_intake_personal_info", true)
        val intake = logIn()
        assertEquals(FitnessOnboardingActivity::class.java, intake.javaClass)

        // Gender (kept); height: none typed keeps the page, a typed one moves on to the weight.
        val next = intake.findViewById<View>(R.id.onboarding_next_button)
        next.performClick(); app.idle()
        next.performClick(); app.idle()
        // Each page's question on top, its field with its word and the next button on the screen.
        app.assertReachable(intake.findViewById(R.id.page_title), intake.getString(R.string.intake_height_title), onScreen = true)
        app.assertReachable(intake.findViewById(R.id.height_input), intake.getString(R.string.height), onScreen = true)
        app.assertReachable(next, intake.getString(R.string.next), onScreen = true)
        // With a height typed in, the next click moves on to the weight page.
        intake.findViewById<EditText>(R.id.height_input).setText("171")
        next.performClick(); app.idle()
        app.assertReachable(intake.findViewById(R.id.weight_input), intake.getString(R.string.weight), onScreen = true)
        app.assertReachable(intake.findViewById(R.id.weight_lbs_chip), intake.getString(R.string.weight_unit_imperial), onScreen = true)

        // The weight in pounds: the measurement is kept in kilograms, the profile in pounds.
        intake.findViewById<View>(R.id.weight_lbs_chip).performClick()
        // 176 lb × 0.45359237 ≈ 79.83 kg. With the 0.01 tolerance below, the stored value has to
        // be 79.8, rounded to one decimal.
        intake.findViewById<EditText>(R.id.weight_input).setText("176")
        next.performClick()
        val home = app.waitForNext(intake)
        assertEquals(HomeActivity::class.java, home.javaClass)
        // The measurement is written in the background, so the test polls until the single weight
        // row exists before reading it.
        app.waitUntil { rows("SELECT value FROM bodymetrics WHERE type = 'weight'").size == 1 }
        assertEquals(79.8f, rows("SELECT value FROM bodymetrics WHERE type = 'weight'").single().toFloat(), 0.01f)

        // The next sync from the background sends the height and weight, and keeps them on the phone.
        app.waitForSyncs()
        // Backdates the last background sync by 11 × 60,000 = 660,000 ms. The test relies on the
        // pause, app start and resume below then syncing again and sending the body metric PUT.
        CommonSyncTimestampTracker.setTimestamp(CommonSyncTimestampTracker.Options.FROM_BACKGROUND_SYNC,
            Timestamp.fromMillis(System.currentTimeMillis() - 11 * 60_000L))
        val host = InstrumentationRegistry.getInstrumentation()
        host.callActivityOnPause(home)
        (app.application as Virtuagym).onAppStarted()
        host.callActivityOnResume(home)
        // Waits for the body metric PUT, then for any sync still running, before reading what
        // app.backend holds.
        app.waitUntil { app.backend.sent("PUT", "/api/v0/user/101/bodymetric").isNotEmpty() }
        app.waitForSyncs()
        val user = app.backend.get("/api/v0/user/101")!!.asJsonObject
        // The user JSON keeps the height under length, and both numbers are expected exactly as
        // typed.
        assertEquals(171f, user["length"].asFloat)
        assertEquals(176f, user["weight"].asFloat)
        assertEquals(79.8f, app.backend.sent("PUT", "/api/v0/user/101/bodymetric").last().json().asJsonObject["value"].asFloat, 0.01f)
        val prefs = VelratoAppBase.prefs.sharedPreferences
        // The same two values are expected back in the app's profile prefs.
        assertEquals(171f, prefs.getFloat("profile.length", 0f))
        assertEquals(176f, prefs.getFloat("profile.weight", 0f))
    }

    /**
     * Only fills in the two fields; the caller chooses the button that submits them.
     */
    private fun fill(access: android.app.Activity, email: String, password: String) {
        access.findViewById<RoundedCornersInputEditText>(R.id.email).getEditText().setText(email)
        access.findViewById<RoundedCornersInputEditText>(R.id.password).getEditText().setText(password)
    }

    /**
     * True only while a latest dialog exists, is showing, and has some text in its window
     * containing text. No dialog gives false through == true.
     */
    private fun dialogShows(text: String) = ShadowDialog.getLatestDialog()?.let { it.isShowing && texts(it.window!!.decorView).any { shown -> text in shown } } == true

    @Test
    fun register() {
        val access = app.launch()
        fill(access, "new@example.com", "new-pass")
        app.assertReachable(access.findViewById(R.id.register_button), "Sign up")
        access.findViewById<View>(R.id.register_button).performClick()

        // The new member is signed up at the stand-in, logged in with the new account, and synced.
        val next = app.waitForNext(access, 120)
        // single requires exactly one sign-up PUT, so a second sign-up request would fail the
        // test.
        assertEquals("new@example.com", app.backend.sent("PUT", "/api/v0/user").single().json().asJsonObject["email"].asString)
        assertTrue(app.backend.accounts.any { it["email"].asString == "new@example.com" })
        assertEquals("new@example.com", VelratoAppBase.prefs.email)
        // Either first screen is accepted, and the class name serves as the failure message.
        assertTrue(next.javaClass.name, next is HomeActivity || next is FitnessOnboardingActivity)
    }

    /** A build whose resources turn one registration form on (the bools of that build). */
    @Implements(Resources::class)
    class RegistrationFlavour : ShadowResources() {
        /**
         * form holds the id of the one bool forced true. It is static, so it has to be set before
         * app.launch reads the resources. At 0 it matches no resource id, and every bool comes
         * from the real resources.
         */
        companion object { var form = 0 }

        @RealObject
        private lateinit var resources: Resources

        @Implementation
        protected fun getBoolean(id: Int): Boolean = id == form || reflector(Real::class.java, resources).getBoolean(id)

        @ForType(Resources::class)
        private interface Real { @Direct fun getBoolean(id: Int): Boolean }
    }

    @Test
    @Config(shadows = [RegistrationFlavour::class])
    fun registerThroughTheWebPageAndTheCustomForm() {
        // The web form: the register button opens the club's registration page.
        RegistrationFlavour.form = R.bool.web_page_registration_enabled
        val first = app.launch()
        first.findViewById<View>(R.id.register_button).performClick()
        val page = shadowOf(first).nextStartedActivity
        assertEquals(WebPageActivity::class.java.name, page.component?.className)
        // On the test server the page is the stand-in's.
        val registerUrl = page.getStringExtra("extra_url")!!
        // The URL points at app.backend's own port, and a plain HTTP request to it returns 200, so
        // the page is actually served.
        assertEquals("http://localhost:${app.backend.port()}/register.html", registerUrl)
        assertEquals(200, (java.net.URL(registerUrl).openConnection() as java.net.HttpURLConnection).responseCode)

        // The custom form takes over what was typed and asks for the member ids; a confirmation that doesn't match is refused
        // before anything is sent.
        RegistrationFlavour.form = R.bool.custom_id_registration_enabled
        val access = app.launch()
        fill(access, "custom@example.com", "custom-pass")
        access.findViewById<View>(R.id.register_button).performClick()
        val form = app.waitForNext(access)
        assertEquals(CmaCustomRegistrationActivity::class.java, form.javaClass)
        fun field(id: Int) = form.findViewById<RoundedCornersInputEditText>(id)
        assertEquals("custom@example.com", field(R.id.email_edit_text).getEditText().text.toString())
        app.assertReachable(field(R.id.primary_identifier_edit_text), "Club member ID")
        app.assertReachable(field(R.id.secondary_identifier_edit_text), "Member ID")
        app.assertReachable(field(R.id.email_edit_text), "E-mail")
        app.assertReachable(field(R.id.confirm_password_edit_text), "Repeat password")
        app.assertReachable(form.findViewById(R.id.sign_up_button), "Sign up")
        field(R.id.primary_identifier_edit_text).getEditText().setText("CM-7")
        field(R.id.secondary_identifier_edit_text).getEditText().setText("4711")
        field(R.id.confirm_password_edit_text).getEditText().setText("other-pass")
        form.findViewById<View>(R.id.sign_up_button).performClick()
        // The mismatch error shows in the confirm field's own error_message view.
        assertEquals(form.getString(R.string.password_mismatch),
            field(R.id.confirm_password_edit_text).findViewById<TextView>(R.id.error_message).text.toString())
        assertTrue(app.backend.sent("PUT", "/api/v0/user").isEmpty())

        // An address in use takes what was typed to the custom login.
        field(R.id.confirm_password_edit_text).getEditText().setText("custom-pass")
        field(R.id.email_edit_text).getEditText().setText("member@example.com")
        form.findViewById<View>(R.id.sign_up_button).performClick()
        // peekNextStartedActivity waits without taking the intent, so nextStartedActivity below
        // still gets the login intent.
        app.waitUntil { shadowOf(form).peekNextStartedActivity() != null }
        val login = shadowOf(form).nextStartedActivity
        assertEquals(CmaCustomLoginActivity::class.java.name, login.component?.className)
        // The registration info travels as a Serializable extra and carries the address that was
        // already in use.
        assertEquals("member@example.com", (login.getSerializableExtra("extra_registration_info") as CmaCustomRegistrationInfo).email)

        field(R.id.email_edit_text).getEditText().setText("custom@example.com")
        form.findViewById<View>(R.id.sign_up_button).performClick()
        val next = app.waitForNext(form, 120)
        val signUp = app.backend.sent("PUT", "/api/v0/user").last().json().asJsonObject
        assertEquals("custom@example.com", signUp["email"].asString)
        // JsonElement equality is structural, so the typed 4711 has to go out as a JSON number and
        // CM-7 as a string.
        assertEquals(JsonParser.parseString("""{"club_member_id":"CM-7","member_id":4711}"""), signUp["member_identifiers"])
        assertTrue(next.javaClass.name, next is HomeActivity || next is FitnessOnboardingActivity)
    }

    @Test
    fun registerWithAnAddressInUseOffersItsLogin() {
        val access = app.launch()
        fill(access, "member@example.com", "member-pass")
        access.findViewById<View>(R.id.register_button).performClick()

        // Polls until the message about the existing address shows. The backend has to still hold
        // exactly one account with that address, so nothing new was created.
        app.waitUntil { dialogShows(access.getString(R.string.signup_already_email_exists)) }
        assertTrue(app.backend.accounts.count { it["email"].asString == "member@example.com" } == 1)
        // Its OK logs in with the typed address and password.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.button_ok).performClick()
        assertEquals(HomeActivity::class.java, app.waitForNext(access, 120).javaClass)
    }

    @Test
    fun deviceLimitSwap() {
        // Before login, the member's account gets a limit of one device, and that device is
        // already used by tablet-7.
        val member = app.backend.accounts.first { it["email"].asString == "member@example.com" }
        member.addProperty("device_limit", 1)
        member.add("devices", JsonParser.parseString("""[{"id":"tablet-7","device_name":"Old tablet"}]"""))
        val access = app.launch()
        app.type(access, "member@example.com", "member-pass")

        // The stand-in refuses one device too many; the app lists the account's devices, and one is logged off.
        app.waitUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        // Item 0 is the first device listed, the old tablet, and the confirmation dialog then
        // names it.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        assertTrue(dialogShows("Old tablet"))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.button_ok).performClick()

        // The second login opens Home.
        assertEquals(HomeActivity::class.java, app.waitForNext(access, 120).javaClass)
        // The second login names the device to log off in its query. query?.contains treats a
        // request without a query as no match.
        assertTrue(app.backend.sent("GET", "/api/v0/user/current").any { it.query?.contains("deactivate_device_guid=tablet-7") == true })
        // Only the device of this login is left on the account.
        assertEquals(listOf("Android"), member.getAsJsonArray("devices").map { it.asJsonObject["device_name"].asString })
    }

    @Test
    fun logOutAndClearData() {
        val home = logIn()
        assertEquals(1, count("club"))
        // Home's sync from the background ends first: one still running could store the user again after the logout.
        app.waitForSyncs()
        // The password is changed elsewhere; the member searches the Explore tab, which the stand-in now refuses.
        app.backend.accounts.first { it["email"].asString == "member@example.com" }.addProperty("password", "changed")
        home.tab(home.getString(R.string.explore_tab_title))
        app.idle()
        home.findViewById<SearchBarCard>(R.id.search_bar).performClick()
        val search = app.opened(home, ExploreSearchActivity::class.java).get()
        search.findViewById<FixedSearchBar>(R.id.search_bar).setText("Spring")
        // The search request is refused, and the test polls until the app has set the acount_error
        // pref.
        app.waitUntil { VelratoAppBase.prefs.getBoolean("acount_error", false) }
        // Back on Home, the app logs out.
        search.finish()
        val host = InstrumentationRegistry.getInstrumentation()
        // Pausing and resuming Home brings it back to the front, where the flag set above is
        // expected to log the member out.
        host.callActivityOnPause(home)
        host.callActivityOnResume(home)

        // The member is logged out: the access screen tells why, and the member's data is gone.
        val access = app.waitForNext(home, 120)
        assertEquals(CmaAccessActivity::class.java, access.javaClass)
        assertTrue(dialogShows(access.getString(R.string.logged_out_account_error_message)))
        assertTrue(!VelratoAppBase.prefs.isLoggedIn)
        // The club table is empty after the logout.
        assertEquals(0, count("club"))
        // The choice of the test server survives the clearing of the member's data.
        assertTrue(VelratoAppBase.prefs.isTestServer())
    }
}
