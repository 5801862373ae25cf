package velrato.android.virtuagym.presentation.screen.diary

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import velrato.android.common.data.unit.Timestamp
import velrato.android.virtuagym.TrainingTestData
import velrato.android.virtuagym.presentation.screen.diary.detail.view.TrainingDetailsActivity
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiarySingleActivitiesItem
import velrato.android.virtuagym.presentation.screen.diary.overview.view.DiaryActivity
import velrato.android.virtuagym.presentation.screen.diary.overview.view.list.DiaryAdapter
import velrato.android.virtuagym.pro.nextlevelme.R

@RunWith(RobolectricTestRunner::class)
class DiaryJobsTest {

    @Before
    fun logIn() {
        TrainingTestData.logInMember()
        TrainingTestData.addExercises(Triple(1, "Bench press", "chest"), Triple(2, "Squat", "legs"), Triple(3, "Push up", "chest"))
        TrainingTestData.logToday(1, 2, 3)
    }

    /** Opens the diary on today, as Navigator.openDiaryForDay does. */
    private fun openDiary(): DiaryActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), DiaryActivity::class.java)
            .putExtra("extra_start_load_date", Timestamp.now().startOfDay().getMillis())
        val diary = Robolectric.buildActivity(DiaryActivity::class.java, intent).setup().get()
        TrainingTestData.idle()
        return diary
    }

    @Test
    fun diaryList() {
        val list = openDiary().findViewById<RecyclerView>(R.id.list)
        val items = (list.adapter as DiaryAdapter).items

        assertEquals(3, items.first().getViewType())
        val day = items.filterIsInstance<DiarySingleActivitiesItem>().single()
        assertEquals(3, day.amountOfActivities)
        assertEquals(0, day.amountOfDoneActivities)
    }

    @Test
    fun dayTrainingDetails() {
        TrainingTestData.chooseDisplayDensity()
        val diary = openDiary()
        val list = diary.findViewById<RecyclerView>(R.id.list)
        val position = (list.adapter as DiaryAdapter).items.indexOfFirst { it is DiarySingleActivitiesItem }
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        TrainingTestData.idle()

        val next = shadowOf(diary).nextStartedActivity
        assertEquals(TrainingDetailsActivity::class.java.name, next.component?.className)
        val details = Robolectric.buildActivity(TrainingDetailsActivity::class.java, next).setup().get()
        TrainingTestData.idle()
        val rows = details.findViewById<RecyclerView>(R.id.list)
        TrainingTestData.waitUntil { rows.childCount > 0 }
        val titles = (0 until rows.childCount).mapNotNull { rows.getChildAt(it).findViewById<TextView>(R.id.title)?.text?.toString() }
        assertEquals(listOf("Bench press", "Squat", "Push up"), titles)
        assertTrue(rows.getChildAt(0).findViewById<View>(R.id.thumbnail).visibility == View.VISIBLE)
    }
}
