package velrato.android.virtuagym.presentation.access

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import androidx.test.platform.app.InstrumentationRegistry
import android.content.ComponentName
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.widget.CompoundButton
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.TokenResponse
import org.robolectric.shadows.ShadowDialog
import velrato.android.virtuagym.texts
import velrato.android.virtuagym.presentation.screen.home.overview.view.HomeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.api.access.AccessResponse
import velrato.android.common.injection.CommonInjector
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import velrato.android.common.presentation.screen.webpage.view.WebPageActivity
import velrato.android.virtuagym.CoachAppResources
import velrato.android.virtuagym.StartedApp
import velrato.android.virtuagym.assertReachable
import velrato.android.virtuagym.presentation.screen.coach.access.view.CoachingAccessActivity
import velrato.android.virtuagym.presentation.screen.coach.home.view.CoachHomeActivity
import velrato.android.virtuagym.presentation.screen.coach.register.main.view.CoachOnboardingActivity
import velrato.android.virtuagym.presentation.screen.workout.browser.main.view.WorkoutOverviewActivity
import velrato.android.virtuagym.presentation.screen.workout.detail.view.WorkoutDetailActivity
import velrato.android.virtuagym.pro.nextlevelme.R
import velrato.android.virtuagym.jobs.count
import velrato.android.vg_oauth.domain.networking.VgOauthAccessTokenInteractor
import velrato.android.vg_oauth.domain.prefs.VgOauthStatePrefsInteractor

/** The access screens' jobs and the app's links, each from the start. */
@RunWith(RobolectricTestRunner::class)
class AccessAndDeeplinksTest {

    private val app = StartedApp()

    @After
    fun stop() = app.close()

    private fun dialogShows(text: String) =
        ShadowDialog.getLatestDialog()?.let { it.isShowing && texts(it.window!!.decorView).any { shown -> text in shown } } == true

    private fun preloaded() = app.waitUntil { VelratoAppBase.prefs.sharedPreferences.getLong("preload_timestamp", 0L) != 0L }

    /** The member's and the coach app's access screens preload the definitions that ship with the app. */
    @Test
    fun preloadOfBundledDefinitions() {
        app.launch()
        preloaded()

        assertEquals(3, count("activitydef"))
        assertEquals(3, count("bodymetricdef"))
        assertEquals(1, count("plan"))
        // The bundled workout with its three exercises.
        assertEquals(3, count("actinst"))
    }

    @Test
    @Config(shadows = [CoachAppResources::class])
    fun coachAppPreloadOfBundledDefinitions() = preloadOfBundledDefinitions()

    @Test
    @Config(shadows = [CoachAppResources::class])
    fun coachAppAccessAndCoachRegistration() {
        val access = app.launch()
        assertEquals(CoachingAccessActivity::class.java, access.javaClass)
        access.findViewById<View>(R.id.register_button).performClick()
        access.findViewById<EditText>(R.id.email_edit_text).setText("newcoach@example.com")
        access.findViewById<EditText>(R.id.password_edit_text).setText("secret1")
        access.findViewById<View>(R.id.submit_button).performClick()

        val onboarding = app.waitForNext(access)
        assertEquals(CoachOnboardingActivity::class.java, onboarding.javaClass)
        assertEquals("newcoach@example.com", onboarding.intent.getStringExtra("coach_email"))
        assertEquals(4, onboarding.findViewById<androidx.viewpager.widget.ViewPager>(R.id.pager).adapter!!.count)

        // The registration card slides in: the basic info, where a one-letter first name is refused, then the survey.
        val card = onboarding.findViewById<androidx.viewpager.widget.ViewPager>(R.id.register_coach_view_pager)
        app.waitUntil { card.isShown && onboarding.findViewById<View>(R.id.next_button).isShown }
        assertEquals(onboarding.getString(R.string.next), onboarding.findViewById<android.widget.TextView>(R.id.next_button).text.toString())
        // Both gender options show their words where a finger reaches them; the one not chosen is faded, not gone.
        app.assertReachable(onboarding.findViewById(R.id.male_text_active), onboarding.getString(R.string.male))
        app.assertReachable(onboarding.findViewById(R.id.female_text_active), onboarding.getString(R.string.female))
        onboarding.findViewById<View>(R.id.female_icon_active).performClick()
        app.waitUntil(10) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            listOf(R.id.male_icon_active, R.id.male_text_active).all { onboarding.findViewById<View>(it).alpha in 0.1f..0.9f }
        }
        assertEquals(1f, onboarding.findViewById<View>(R.id.female_icon_active).alpha)
        fun type(id: Int, text: String) = onboarding.findViewById<EditText>(id).setText(text)
        type(R.id.first_name, "A"); type(R.id.last_name, "Coach"); type(R.id.business_name, "Fit Studio"); type(R.id.phone, "0612345678")
        onboarding.findViewById<View>(R.id.next_button).performClick(); app.idle()
        assertEquals(0, card.currentItem)
        assertTrue(onboarding.findViewById<EditText>(R.id.first_name).error != null)
        type(R.id.first_name, "Anna")
        onboarding.findViewById<View>(R.id.next_button).performClick(); app.idle()
        assertEquals(1, card.currentItem)
        // The survey's choices and its button each show their words, where a finger reaches them.
        app.assertReachable(onboarding.findViewById(R.id.client_size_4_till_10_button), "4-10")
        app.assertReachable(onboarding.findViewById(R.id.exercise_coaching_button), onboarding.getString(R.string.exercise_coaching))
        app.assertReachable(onboarding.findViewById(R.id.physical_location_no_button), onboarding.getString(R.string.no))
        app.assertReachable(onboarding.findViewById(R.id.register_button), onboarding.getString(R.string.create_account))
        listOf(R.id.client_size_4_till_10_button, R.id.exercise_coaching_button, R.id.payments_button, R.id.physical_location_yes_button)
            .forEach { onboarding.findViewById<View>(it).findViewById<View>(R.id.button_holder).performClick() }

        // Register: the coach's account is made at the stand-in, then the portal with the business and the survey's answers.
        onboarding.findViewById<View>(R.id.register_button).performClick()
        app.waitUntil(120) { (onboarding as CoachOnboardingActivity).step == CoachOnboardingActivity.OnboardingSteps.EXPLAINER_1 }
        assertEquals("newcoach@example.com", app.backend.sent("PUT", "/api/v0/user").single().json().asJsonObject["email"].asString)
        val portal = app.backend.get("/api/v0/portal/1")!!.asJsonObject
        assertEquals(listOf("Anna", "f", "Fit Studio", "0612345678", "4-10", "true"), listOf("firstname", "gender", "business_name", "business_phone",
            "survey_client_amount", "survey_has_physical_location").map { portal[it].asString })
        assertEquals(listOf("exercise_coaching", "payments"), portal.getAsJsonArray("survey_goals").map { it.asString }.sorted())

        // After the login sync the welcome pages follow; the last one's button opens the coach app's home.
        val next = onboarding.findViewById<android.widget.TextView>(R.id.onboarding_next_button)
        repeat(3) { next.performClick(); app.idle() }
        assertEquals(onboarding.getString(R.string.get_started), next.text.toString())
        next.performClick()
        val home = app.waitForNext(onboarding)
        assertEquals(CoachHomeActivity::class.java, home.javaClass)

        // The portal made the coach a club of the business: the home stays, on that club, and asks for its clients.
        val club = portal["club_id"].asLong
        assertEquals("Fit Studio", app.backend.get("/api/v0/club/$club")!!.asJsonObject["name"].asString)
        app.waitUntil { app.backend.sent.any { it.method == "GET" && it.path.startsWith("/api/v1/club/$club/coach/") } }
        app.waitForSyncs()
        assertEquals(club, VelratoAppBase.prefs.sharedPreferences.getLong("profile.primary_club", 0))
        assertEquals(1, count("club WHERE id = $club AND name = 'Fit Studio'"))
        assertTrue(!home.isFinishing && shadowOf(home).peekNextStartedActivity() == null)
    }

    /** A link tapped elsewhere: the host hands it to the running Home (singleTask), which opens its screen. */
    private fun openLink(home: Activity, link: String): Intent {
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(home,
            Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(home.packageName).setClass(home, home.javaClass))
        app.waitUntil { shadowOf(home).peekNextStartedActivity() != null }
        return shadowOf(home).nextStartedActivity
    }

    @Test
    fun deepLinks() {
        app.backend.put("/api/plan/definition/1", """{"plan_id":1,"name":"Full body starter","goal":1,"duration":4,"difficulty":1,
            "description":"Three simple exercises","repeat":1,"pro":0,"perweek":2,"is_custom":0,"is_public":1,"privacy_setting":0,"day_names":["Day 1"],
            "timestamp_edit":1700000000,"ord":1,"act_days":[[{"act_id":1,"order":1}]]}""")
        val home = app.logIn("member@example.com", "member-pass")

        // A stored workout opens itself; one not stored here opens the overview.
        val workout = openLink(home, "http://localhost/workout/1")
        assertEquals(WorkoutDetailActivity::class.java.name, workout.component?.className)
        assertTrue(workout.getLongExtra("extra_plan_definition_local_id", 0) > 0)
        assertEquals(WorkoutOverviewActivity::class.java.name, openLink(home, "http://localhost/workout/99").component?.className)
        // A link the app doesn't know opens as a web page.
        assertEquals(WebPageActivity::class.java.name, openLink(home, "http://localhost/blog/summer").component?.className)
        // An app link to a screen the app doesn't have opens nothing.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(home, Intent(Intent.ACTION_VIEW,
            Uri.parse("fitnessapp://app.fitnessapp.example/fitness/friends")).setClass(home, home.javaClass))
        app.idle()
        assertNull(shadowOf(home).peekNextStartedActivity())
    }

    @Test
    fun logInThroughSingleSignOn() {
        // The developer settings turn single sign-on on; the browser that shows the sign-in page is the host's.
        val first = app.launch()
        first.findViewById<View>(R.id.dev_settings_button).performClick()
        app.waitForNext(first).findViewById<CompoundButton>(R.id.devsettings_use_vg_oauth_login).performClick()
        val browser = ComponentName("com.example.browser", "com.example.browser.Browser")
        shadowOf(app.application.packageManager).apply {
            installPackage(PackageInfo().apply { packageName = browser.packageName; signatures = arrayOf(Signature("00")) })
            addActivityIfNotPresent(browser)
            addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
                addCategory(Intent.CATEGORY_BROWSABLE); addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("http"); addDataScheme("https")
            })
        }

        // The access screen offers no e-mail form; its login button asks the sign-in page for an authorization code.
        val access = app.launch()
        assertTrue(access.findViewById<View>(R.id.email).visibility != View.VISIBLE)
        access.findViewById<View>(R.id.login_button).performClick()
        val started = shadowOf(access).nextStartedActivity
        val request = AuthorizationRequest.jsonDeserialize(started.getStringExtra("authRequest")!!)
        assertEquals(access.getString(R.string.vg_oauth_client_id), request.clientId)
        assertEquals("code", request.responseType)
        assertEquals(Uri.parse(access.getString(R.string.vg_oauth_redirect_uri)), request.redirectUri)
        assertEquals("http://localhost:${app.backend.port()}/auth/protocol/openid-connect/auth", request.configuration.authorizationEndpoint.toString())

        // The sign-in page sends the browser back to the app's redirect with a code, which the app trades at the stand-in.
        val member = app.backend.accounts.first { it["email"].asString == "member@example.com" }
        member.addProperty("auth_code", "code-7")
        member.addProperty("refresh_token", "refresh-7")
        fun redirect(code: String) = shadowOf(access).receiveResult(started, Activity.RESULT_OK,
            AuthorizationResponse.Builder(request).setState(request.state).setAuthorizationCode(code).build().toIntent())
        // A code that the sign-in server doesn't know is refused, and the screen says so.
        redirect("code-0")
        app.waitUntil { dialogShows("authorization failed: invalid_grant") }
        assertTrue(!VelratoAppBase.prefs.isLoggedIn)

        redirect("code-7")
        val home = app.waitForNext(access, 120)
        assertEquals(HomeActivity::class.java, home.javaClass)
        assertTrue(app.backend.sent("POST", "/auth/protocol/openid-connect/token").last().body.contains("code=code-7"))
        // The login sync's requests carry the traded access token.
        val synced = app.backend.sent("GET", "/api/v0/user/current/clubs")
        assertTrue(synced.isNotEmpty() && synced.all { it.authorization?.startsWith("Bearer ") == true })
        // An expired access token whose refresh the sign-in server refuses is not handed out again.
        val oauth = VgOauthStatePrefsInteractor.getInstance(app.application)
        val state = oauth.getAuthState()
        state.update(TokenResponse.Builder(state.createTokenRefreshRequest()).setTokenType("Bearer").setAccessToken("expired")
            .setAccessTokenExpirationTime(System.currentTimeMillis() - 1000).build(), null)
        oauth.saveAuthState(state)
        member.addProperty("refresh_token", "refresh-8")
        assertNull(VgOauthAccessTokenInteractor(app.application, true).getAccessToken())
        member.addProperty("refresh_token", "refresh-7")

        // Logging out lets the sign-in go: the access screen's login button asks the sign-in page again.
        (home as HomeActivity).logoutWithMessage("")
        val again = app.waitForNext(home)
        again.findViewById<View>(R.id.login_button).performClick()
        assertTrue(shadowOf(again).nextStartedActivity.hasExtra("authRequest"))
    }

    @Test
    fun singleSignOnLoginSuspendsTheScreensCoroutine() {
        // As the access screen's presenter asks for it: in a coroutine on the main thread, which goes on meanwhile.
        val requester = CommonInjector.getApplicationComponent().getAccessRequester()
        var response: AccessResponse? = null
        CoroutineScope(Dispatchers.Main.immediate).launch { response = requester.requestAccessWithOauth(null) }
        assertNull(response)
        app.waitUntil { response != null }
        assertTrue(app.backend.sent("GET", "/api/v0/user/current").isNotEmpty())
    }
}
