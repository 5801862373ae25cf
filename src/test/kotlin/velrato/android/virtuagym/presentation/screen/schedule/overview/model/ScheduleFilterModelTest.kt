/*
 * Checks how ScheduleFilterModel turns a preset query string into its id lists, under Robolectric
 * with a plain Application.
 */
package velrato.android.virtuagym.presentation.screen.schedule.overview.model

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Class schedule opened with a club's preset filter ("event_types=1,2&activity_ids=5"). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ScheduleFilterModelTest {

    @Test
    fun presetParametersBecomeTheFilterIds() {
        // The non-numeric "x" is dropped, so activity_ids gives only 5, while event_types fills
        // scheduleCategoryIds.
        val model = ScheduleFilterModel("event_types=1,2&activity_ids=5,x&instructor_member_ids=7")
        assertEquals(listOf(listOf(1L, 2L), listOf(5L), listOf(7L)),
            listOf(model.scheduleCategoryIds, model.activityIds, model.instructorMemberIds))
    }

    @Test
    fun aMalformedOrMissingPresetFiltersNothing() {
        // Even with a valid event_types=1, the bare activity_ids key leaves the whole preset with
        // no filters.
        assertFalse(ScheduleFilterModel("event_types=1&activity_ids").hasFilters())
        assertFalse(ScheduleFilterModel(null).hasFilters())
    }
}
