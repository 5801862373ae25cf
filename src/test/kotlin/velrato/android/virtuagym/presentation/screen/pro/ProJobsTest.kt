package velrato.android.virtuagym.presentation.screen.pro

import android.webkit.WebView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import velrato.android.common.VelratoAppBase
import velrato.android.common.presentation.screen.pro.features.view.ProFeaturesActivity
import velrato.android.common.presentation.screen.pro.pricing.view.ProPricingActivity
import velrato.android.virtuagym.StartedApp
import velrato.android.virtuagym.assertReachable
import velrato.android.virtuagym.presentation.screen.access.cma.view.CmaAccessActivity
import velrato.android.virtuagym.presentation.screen.pro.club.BecomeProPlatformActivity
import velrato.android.virtuagym.pro.nextlevelme.R
import velrato.android.virtuagym.opened
import velrato.android.virtuagym.tab
import velrato.android.virtuagym.tap
import velrato.android.virtuagym.texts

/** The pro features and the Play subscription (billing answers unpaid), becoming pro on the web, the re-check. */
@RunWith(RobolectricTestRunner::class)
class ProJobsTest {

    private val app = StartedApp()

    @After
    fun stop() = app.close()

    @Test
    fun becomeProOnWeb() {
        // The member's club has a pro page of its own, which the page opens instead of the platform's sign-up.
        val proPage = "http://localhost:${app.backend.port()}/club/pro"
        for (path in listOf("/api/v0/club/56456", "/api/v0/user/101/clubs/56456")) {
            val club = app.backend.get(path)!!.asJsonObject
            club.addProperty("pro_link", proPage)
            app.backend.put(path, club.toString())
        }
        val home = app.logIn("member@example.com", "member-pass")
        assertEquals(proPage, VelratoAppBase.prefs.getString("primary_club.pro_link", null))
        home.tab(home.getString(R.string.me))
        app.idle()

        val card = home.findViewById<android.view.View>(R.id.pro_promotion_card)
        assertTrue(texts(card).contains("Go Pro for workout plans made for you, and more."))
        card.findViewById<android.view.View>(R.id.card).performClick()
        val page = app.opened(home, BecomeProPlatformActivity::class.java).get()
        val url = shadowOf(page.findViewById<WebView>(R.id.in_app_web_view)).lastLoadedUrl
        // The in-app page's toolbar grows by the status bar's padding that the page gives it, so its title isn't cut.
        val bar = page.findViewById<android.view.View>(R.id.toolbar)
        assertTrue(bar.height - bar.paddingTop >= bar.minimumHeight)
        assertTrue(url, url.contains(java.net.URLEncoder.encode(proPage, "UTF-8")))
        assertFalse(VelratoAppBase.prefs.isProMember)

        // A club with no pro page of its own: the platform's sign-up page on the test server, which the stand-in serves.
        VelratoAppBase.prefs.sharedPreferences.edit().remove("primary_club.pro_link").commit()
        Thread.sleep(600) // past the card's double-tap guard
        card.findViewById<android.view.View>(R.id.card).performClick()
        val platform = app.opened(home, BecomeProPlatformActivity::class.java).get()
        val signup = shadowOf(platform.findViewById<WebView>(R.id.in_app_web_view)).lastLoadedUrl
        assertEquals("http://localhost:${app.backend.port()}/signup-pro.html", signup)
        assertEquals(200, (java.net.URL(signup).openConnection() as java.net.HttpURLConnection).responseCode)
    }

    @Test
    fun proFeaturesAndPlaySubscription() {
        // Logged out, a pro gate's message opens the pro features: the access screen's own Navigator.showMessage.
        val access = app.launch() as CmaAccessActivity
        access.presenter.navigator.showMessage(0)
        val features = app.opened(access, ProFeaturesActivity::class.java).get()
        // The screen tells what pro gives, and its button lies on the screen with its word.
        app.assertReachable(features.findViewById(R.id.pro_title), features.getString(R.string.become_pro_title), onScreen = true)
        app.assertReachable(features.findViewById(R.id.video_holder), features.getString(R.string.pro_feature_videos))
        app.assertReachable(features.findViewById(R.id.action_button), features.getString(R.string.upgrade))

        features.findViewById<android.view.View>(R.id.action_button).performClick()
        val next = shadowOf(features).nextStartedActivity
        assertEquals(ProPricingActivity::class.java.name, next.component!!.className)
        val pricing = Robolectric.buildActivity(ProPricingActivity::class.java, next).setup().get()

        // The Play billing stand-in is unavailable: no prices, and the screen says so.
        app.waitUntil { ShadowDialog.getLatestDialog() != null }
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).any {
            it.contains(app.application.getString(R.string.error_retrieving_prices))
        })
        assertFalse(VelratoAppBase.prefs.isProAccount)

        // With prices, the three plans and the button lie on the screen with their words (the test's own call: billing
        // gives none).
        pricing.hideLoader()
        pricing.showYearPrice("€ 59.99")
        for ((plan, words) in listOf(R.id.year_button to "12 months", R.id.quarter_button to "3 months", R.id.month_button to "1 month")) {
            app.assertReachable(pricing.findViewById(plan), words, onScreen = true)
        }
        app.assertReachable(pricing.findViewById(R.id.price_year), "€ 59.99", onScreen = true)
        app.assertReachable(pricing.findViewById(R.id.action_button), pricing.getString(R.string.upgrade), onScreen = true)
    }

    @Test
    fun subscriptionRecheck() {
        // Home, on coming to the front, asks Play billing for a subscription that the account lacks.
        app.logIn("member@example.com", "member-pass")
        app.waitUntil { ShadowLog.getLogsForTag("Velrato").any { it.msg.contains("Billing Setup Failed") } }
        app.idle()
        // Billing answers unpaid: no purchase is kept or sent, and the account stays as it was.
        assertEquals(null, VelratoAppBase.prefs.getString("profile.prefs_profile_payment_data", null))
        assertTrue(app.backend.sent("POST", "/api/v0/user/current/payment").isEmpty())
        assertFalse(VelratoAppBase.prefs.isProMember)
    }
}
