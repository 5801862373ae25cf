package velrato.android.virtuagym.presentation.screen.coach

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboMenuItem
import velrato.android.common.VelratoAppBase
import velrato.android.common.injection.CommonInjector
import velrato.android.virtuagym.CoachAppResources
import velrato.android.virtuagym.StartedApp
import velrato.android.virtuagym.presentation.screen.coach.client.detail.view.CoachClientDetailActivity
import velrato.android.virtuagym.presentation.screen.coach.credit.view.ClubMemberCreditDetailActivity
import velrato.android.virtuagym.presentation.screen.coach.client.note.compose.view.ComposeNoteActivity
import velrato.android.virtuagym.presentation.screen.coach.client.select.view.SelectCoachClientActivity
import velrato.android.virtuagym.presentation.screen.coach.home.view.CoachHomeActivity
import velrato.android.virtuagym.presentation.screen.coach.membership.presenter.CoachMembershipPurchaseListener
import velrato.android.virtuagym.presentation.screen.coach.membership.view.CoachMembershipActivity
import velrato.android.virtuagym.presentation.screen.coach.professionalprofile.view.ProfessionalProfileEditorActivity
import velrato.android.virtuagym.presentation.screen.coach.client.edit.view.EditClientBasicInfoActivity
import velrato.android.virtuagym.presentation.screen.coach.client.add.view.AddClientActivity
import velrato.android.virtuagym.pro.nextlevelme.R
import java.io.File

/** The coach's jobs, each from the start: the coach app logged in through the stand-in as the sample coach. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [CoachAppResources::class])
class CoachJobsTest {

    private val app = StartedApp(File("src/test/data/coach"))

    @After
    fun stop() = app.close()

    /** Logs the sample coach in through the coach access screen's own login form; returns the coach home. */
    private fun logIn(): CoachHomeActivity {
        app.type(app.launch(), "coach@example.com", "coach-pass")
        return next()
    }

    /**
     * Starts the next activity of type T that the app starts, passing over the others (the access screen opens the
     * home again on each finished sync); returns it.
     */
    private inline fun <reified T : Activity> next(): T {
        var found: T? = null
        app.waitUntil {
            val intent = shadowOf(app.application).nextStartedActivity
            if (intent?.component?.className == T::class.java.name) {
                found = Robolectric.buildActivity(T::class.java, intent).setup().get()
                app.idle()
            }
            found != null
        }
        return found!!
    }

    private fun tab(home: CoachHomeActivity, index: Int) {
        home.findViewById<AHBottomNavigation>(R.id.bottom_navigation).setCurrentItem(index, true)
        app.idle()
    }

    private fun count(sql: String): Int = CommonInjector.getApplicationComponent().getDatabase().rawQuery(sql, null).use { it.count }

    @Test
    fun coachHomeClientList() {
        val home = logIn()

        assertEquals(2, count("SELECT * FROM coach_client WHERE firstname IN ('Anna', 'Bram')"))
        assertTrue(home.presenter.view.isFirstTabSelected())
        assertTrue(app.backend.sent("GET", "/api/v1/club/56456/coach/102/clients").isNotEmpty())
    }

    @Test
    fun coachMembership() {
        val home = logIn()
        tab(home, 2)
        home.findViewById<View>(R.id.account_membership).performClick()
        val membership = next<CoachMembershipActivity>()
        val action = membership.findViewById<View>(R.id.action_button)
        assertFalse(action.isEnabled)

        membership.findViewById<View>(R.id.tier_silver).performClick()
        assertTrue(action.isEnabled)
        action.performClick()

        // Billing answers unpaid: no prices, so no purchase starts and nothing is stored or sent.
        assertEquals(null, VelratoAppBase.prefs.sharedPreferences.getString("profile.prefs_profile_payment_data", null))
        assertFalse(membership.isFinishing)
    }

    /** Behind the billing gate, only from this test's own call: a bought tier is stored and its payment kept for the sync. */
    @Test
    fun boughtMembershipIsStoredAndItsPaymentKept() {
        val home = logIn()
        tab(home, 2)
        home.findViewById<View>(R.id.account_membership).performClick()
        val membership = next<CoachMembershipActivity>()
        membership.findViewById<View>(R.id.tier_gold).performClick()

        val purchase = Purchase("""{"orderId":"GPA.1","productId":"monthly_coaching_gold_membership"}""", "")
        CoachMembershipPurchaseListener(membership.presenter).onPurchasesUpdated(BillingClient.BillingResponse.OK, mutableListOf(purchase))

        val prefs = VelratoAppBase.prefs.sharedPreferences
        assertEquals("monthly_coaching_gold_membership", prefs.getString("primary_club.coach_app_membership_type", null))
        assertEquals(25, prefs.getInt("primary_club.coach_app_membership_max_clients", 0))
        assertEquals("GPA.1:monthly_coaching_gold_membership", prefs.getString("profile.prefs_profile_payment_data", null))
        assertTrue(membership.isFinishing)
    }

    @Test
    fun professionalProfile() {
        val home = logIn()
        tab(home, 2)
        home.findViewById<View>(R.id.account_professional_profile).performClick()
        val editor = next<ProfessionalProfileEditorActivity>()
        editor.findViewById<EditText>(R.id.first_name).setText("Colin")
        editor.findViewById<EditText>(R.id.last_name).setText("Coach")
        editor.findViewById<EditText>(R.id.profession).setText("Personal trainer")
        editor.findViewById<EditText>(R.id.bio).setText("Strength and mobility")
        editor.onOptionsItemSelected(RoboMenuItem(R.id.menu_save))

        app.waitUntil { app.backend.sent("POST", "/api/v1/club/56456/coach/profile").isNotEmpty() }
        assertEquals("Personal trainer", app.backend.sent("POST", "/api/v1/club/56456/coach/profile")[0].json().asJsonObject["profession"].asString)
    }
}
