package velrato.android.virtuagym.jobs

import android.content.Intent
import android.content.IntentFilter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import velrato.android.virtuagym.StartedApp
import velrato.android.virtuagym.presentation.screen.home.overview.view.HomeActivity
import velrato.android.virtuagym.pro.nextlevelme.R
import java.io.File

/** Job 87: the food plan synced at login, and nutrition handed from Home to the food tracker app. */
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

        // Home's nutrition entry (its quick-add item) hands over to the food tracker app: without it, its store page opens.
        val homeScreen = home as HomeActivity
        homeScreen.presenter.foodAppNavigator.openFoodApp()
        assertEquals("market://details?id=velrato.virtuagym.foodtracker", shadowOf(home).nextStartedActivity.dataString)

        // With it installed, the app itself opens.
        val food = "velrato.virtuagym.foodtracker"
        val packages = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        val launcher = android.content.ComponentName(food, "$food.Main")
        packages.addActivityIfNotPresent(launcher)
        packages.addIntentFilterForActivity(launcher, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        homeScreen.presenter.foodAppNavigator.openFoodApp()
        assertEquals(launcher, shadowOf(home).nextStartedActivity.component)
    }
}
