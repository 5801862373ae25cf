package velrato.android.features.neohealth.domain.model.jstyle.common.response.decoder

import org.junit.Assert.assertEquals
import org.junit.Test
import velrato.android.features.neohealth.domain.model.jstyle.common.service.Packet
import java.util.Calendar

/** NeoHealth Go sync: the band's detailed-activity packets become a day's moderate and intense minutes. */
class DetailedActivityForDayDecoderTest {

    /** A detailed-activity packet (0x43): BCD date in bytes 2-4, period index in 5, 0xFF in 6 when the period is complete. */
    private fun packet(year: Int, month: Int, day: Int, period: Int, complete: Boolean) =
        Packet(byteArrayOf(0x43, 0, year.toByte(), month.toByte(), day.toByte(), period.toByte(), if (complete) -1 else 0))

    @Test
    fun completePeriodsCountAsQuartersAndTheFirstDateIsTheDay() {
        val day = DetailedActivityForDayDecoder().decode(listOf(
            packet(0x24, 0x03, 0x15, 10, true),
            packet(0x24, 0x03, 0x15, 80, true),
            packet(0x24, 0x03, 0x16, 90, true),
            packet(0x24, 0x03, 0x15, 20, false),
            packet(0, 0, 0, 30, true)
        ))

        val date = day.date.toCalendar()
        assertEquals(listOf(2024, Calendar.MARCH, 15), listOf(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH)))
        assertEquals(30, day.moderateMinutes)
        assertEquals(30, day.intenseMinutes)
    }
}
