package velrato.android.common.data.unit

import org.junit.Assert.assertEquals
import org.junit.Test
import velrato.android.common.domain.UserDetails
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** The day arithmetic that the calendar's pagers and the age rest on. */
class DaysAndAgeTest {

    @Test
    fun daysBetweenCountsWholeDaysBothWays() {
        val today = Timestamp.now()
        assertEquals(listOf(-7, -3, -1, 0, 1, 3), listOf(-7, -3, -1, 0, 1, 3).map { today.daysBetween(today.addDays(it)) })
        // Late today to early yesterday is still one day back.
        assertEquals(-1, today.endOfDay().daysBetween(today.startOfDay().addDays(-1)))
    }

    @Test
    fun ageReadsBothStoredBirthdateForms() {
        val details = UserDetails()
        val born = Calendar.getInstance().apply { add(Calendar.YEAR, -36); add(Calendar.DAY_OF_YEAR, -1) }
        assertEquals(36, details.calculateAge(SimpleDateFormat("yyyy-MM-dd", Locale.US).format(born.time)))
        assertEquals(36, details.calculateAge(SimpleDateFormat("dd-MM-yyyy", Locale.US).format(born.time)))
        assertEquals(-1, details.calculateAge("-"))
    }
}
