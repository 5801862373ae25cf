package velrato.android.virtuagym.jobs

import android.content.Intent
import android.content.IntentFilter
import android.view.View
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import velrato.android.virtuagym.StartedApp
import velrato.android.virtuagym.tap
import velrato.android.virtuagym.pro.nextlevelme.R
import java.io.File

/** The food plan synced at login, and nutrition handed from Home's quick-add menu and its food plan card to the food tracker app. */
@RunWith(RobolectricTestRunner::class)
class NutritionJobsTest {

    private val app = StartedApp(File("src/test/resources/nutrition"))

    @After
    fun stop() = app.close()

    @Test
    fun nutritionHandOffAndFoodPlan() {
        app.enableClubFeatures("enable_nutrition")
        val home = app.logIn("member@example.com", "member-pass")
        assertEquals(listOf("7|2100"), rows("SELECT id, daily_need FROM food_plan"))

        // Home's quick-add nutrition item hands over to the food tracker app: without it, its store page opens.
        home.findViewById<View>(R.id.fab_button).performClick()
        app.idle()
        home.tap(home.getString(R.string.navigation_item_nutrition))
        assertEquals("market://details?id=velrato.virtuagym.foodtracker", shadowOf(home).nextStartedActivity.dataString)

        // With it installed, the app itself opens.
        val food = "velrato.virtuagym.foodtracker"
        val packages = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        val launcher = android.content.ComponentName(food, "$food.Main")
        packages.addActivityIfNotPresent(launcher)
        packages.addIntentFilterForActivity(launcher, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        // The calendar tab's food plan card hands over too.
        val planCard = home.findViewById<View>(R.id.nutrition_plan_card)
        app.waitUntil { planCard.visibility == View.VISIBLE && texts(planCard).contains("2100") }
        planCard.findViewById<View>(R.id.card).performClick()
        assertEquals(launcher, shadowOf(home).nextStartedActivity.component)
    }

    /** The card shows the plan that started last, not the one entered last: an older plan entered later is passed over. */
    @Test
    fun foodPlanCardShowsThePlanStartedLast() {
        app.backend.put("/api/v0/foodplan/8", File("src/test/resources/nutrition/api/v0/foodplan/7.json").readText()
            .replace("\"id\": 7", "\"id\": 8").replace("2100", "1500")
            .replace("\"start_date\": 1700000000, \"end_date\": 1990000000", "\"start_date\": 1600000000, \"end_date\": 1690000000")
            .replace("\"timestamp_created\": 1700000000", "\"timestamp_created\": 1710000000"))
        app.enableClubFeatures("enable_nutrition")
        val home = app.logIn("member@example.com", "member-pass")
        assertEquals(2, count("food_plan"))

        val planCard = home.findViewById<View>(R.id.nutrition_plan_card)
        app.waitUntil { planCard.visibility == View.VISIBLE && (texts(planCard).contains("2100") || texts(planCard).contains("1500")) }
        assertTrue(texts(planCard).contains("2100"))
    }

    /** Without a food plan yet, the card offers the food app in its place, and hands over to it too. */
    @Test
    fun nutritionWithoutAFoodPlan() {
        app.backend.store.remove("/api/v0/foodplan/7")
        app.enableClubFeatures("enable_nutrition")
        val home = app.logIn("member@example.com", "member-pass")
        assertTrue(app.backend.sent("GET", "/api/v0/foodplan").isNotEmpty())
        assertEquals(0, count("food_plan"))

        val planCard = home.findViewById<View>(R.id.nutrition_plan_card)
        // The promotion shows, its stars tinted.
        val stars = planCard.findViewById<android.widget.ImageView>(R.id.stars)
        app.waitUntil { planCard.visibility == View.VISIBLE && stars.isShown && stars.colorFilter != null }
        assertTrue(texts(planCard).contains(home.getString(R.string.nutrition_plan_card_title)))
        planCard.findViewById<View>(R.id.card).performClick()
        assertEquals("market://details?id=velrato.virtuagym.foodtracker", shadowOf(home).nextStartedActivity.dataString)
    }
}
