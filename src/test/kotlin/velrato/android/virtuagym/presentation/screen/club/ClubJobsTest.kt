package velrato.android.virtuagym.presentation.screen.club

import android.os.Looper
import android.view.View
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import velrato.android.common.domain.api.club.jsonmodel.ClubV1JsonModel
import velrato.android.virtuagym.StartedApp
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.android.virtuagym.presentation.screen.club.detail.model.ClubDetailItemMapper
import velrato.android.virtuagym.presentation.screen.club.detail.view.ClubDetailActivity
import velrato.android.virtuagym.pro.nextlevelme.R
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ClubJobsTest {

    private val app = StartedApp()

    @After
    fun stop() = app.close()

    private fun showsWhen(condition: () -> Boolean) = app.waitUntil {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        condition()
    }

    @Test
    fun clubDetailJoin() {
        val home = app.logIn("member@example.com", "member-pass") as FitnessBaseActivity
        // The club finder's list hands the club it found to the detail screen, unlocked.
        val found = ClubDetailItemMapper().map(ClubV1JsonModel(club_id = 777, name = "Riverside Gym", gps_location = "52.1,4.3", email = "info@riverside.example"))
        found.isLocked = false

        home.fitnessNavigator.openClubDetailItem(found)
        val detail = app.waitForNext(home) as ClubDetailActivity
        val join = detail.findViewById<View>(R.id.join_button)
        assertEquals(View.VISIBLE, join.visibility)
        join.performClick()
        showsWhen { app.backend.sent("PUT", "/api/v0/club/777/join").isNotEmpty() }

        assertEquals(detail.getString(R.string.not_a_member), detail.findViewById<TextView>(R.id.membership_status).text.toString())
    }
}
