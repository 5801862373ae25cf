package velrato.android.virtuagym.presentation.screen.activity.browser

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityFlowConfig
import velrato.android.ui.activity.presentation.screen.activity.browser.filter.muscle.view.FilterMuscleGroupBottomSheetFragment
import velrato.android.virtuagym.TrainingTestData
import velrato.android.virtuagym.presentation.screen.activity.browser.view.ActivityBrowserActivity
import velrato.android.virtuagym.presentation.screen.activity.browser.view.ActivityBrowserIntentBuilder
import velrato.android.virtuagym.pro.nextlevelme.R

@RunWith(RobolectricTestRunner::class)
class ActivityBrowserJobTest {

    private fun titles(list: RecyclerView) =
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.title).text.toString() }.sorted()

    @Test
    fun browsingExercises() {
        TrainingTestData.logInMember()
        TrainingTestData.addExercises(Triple(1, "Bench press", "chest"), Triple(2, "Squat", "legs"), Triple(3, "Push up", "chest"))
        val intent = ActivityBrowserIntentBuilder(RuntimeEnvironment.getApplication(), ActivityFlowConfig.Builder().build()).build()
        val browser = Robolectric.buildActivity(ActivityBrowserActivity::class.java, intent).setup().get()
        TrainingTestData.idle()
        val list = browser.findViewById<RecyclerView>(R.id.list)
        TrainingTestData.waitUntil { list.childCount > 0 }
        assertEquals(listOf("Bench press", "Push up", "Squat"), titles(list))

        val muscleButton = browser.findViewById<Button>(R.id.muscle_group_filter_button)
        assertEquals(View.VISIBLE, muscleButton.visibility)
        muscleButton.performClick()
        TrainingTestData.idle()
        val sheet = browser.supportFragmentManager.fragments.filterIsInstance<FilterMuscleGroupBottomSheetFragment>().single()
        sheet.notifyMuscleGroupSelected("chest", "Chest")
        TrainingTestData.idle()

        assertEquals("Chest", muscleButton.text.toString())
        assertEquals(listOf("Bench press", "Push up"), titles(list))
    }
}
