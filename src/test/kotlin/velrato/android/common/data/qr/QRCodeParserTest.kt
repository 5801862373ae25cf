/*
 * Checks QRCodeParser.parseQrCode, which turns a scanned string into a QRCodeContent or null.
 * App-scheme links and the two machine-code hosts are decided from the string alone, and any other
 * code goes to a MappingApiClient. Here that client is Mapping, which returns one fixed Retrofit
 * response and records every code it is asked for. The shared notFound starts each test with an
 * empty record, because JUnit makes a new test instance per test.
 */
package velrato.android.common.data.qr

import android.app.Application
import kotlinx.coroutines.runBlocking
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.Response
import velrato.android.common.data.qr.QRCodeParser.QRCodeContent
import velrato.android.common.domain.api.mapping.client.MappingApiClient
import velrato.android.common.domain.api.mapping.client.MappingApiClient.MappingGetResponse
import velrato.android.common.domain.api.mapping.client.MappingApiClient.MappingResultItem

/** Scan QR: what a scanned code opens. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class QRCodeParserTest {

    /** Answers every mapping lookup with [response] and remembers the codes asked for. */
    private class Mapping(val response: Response<MappingGetResponse>) : MappingApiClient {
        val asked = mutableListOf<String>()
        /**
         * Returns the same response for every code, so a test sets the lookup result only through
         * the instance it passes.
         */
        override suspend fun getMappingForId(code: String) = response.also { asked += code }
    }

    /**
     * A 404 with an empty body is the default, so unless another Mapping is passed, a lookup finds
     * nothing.
     */
    private val notFound = Mapping(Response.error(404, "".toResponseBody()))

    /**
     * parseQrCode suspends, so runBlocking waits for it on the test thread.
     */
    private fun parse(code: String?, mapping: Mapping = notFound) = runBlocking { QRCodeParser.parseQrCode(code, mapping) }

    @Test
    fun appLinksOpenActivityPlanMeasurementJsonOrDeeplink() {
        assertEquals(QRCodeContent("activity", 42), parse("virtuagym://activity/42"))
        assertEquals(QRCodeContent("plan", 7), parse("virtuagym://plan/7"))
        // A plan id that is not a number gives 0 instead of failing.
        assertEquals(QRCodeContent("plan", 0), parse("virtuagym://plan/x"))
        assertEquals(QRCodeContent("neo_health_scale_measurement", result = "abc"), parse("virtuagym://bodymeasurement/abc"))
        // For the json link, the type is the path prefix and the result is what follows it.
        assertEquals(QRCodeContent("/qrcontent/json/", result = "55"), parse("virtuagym://app/qrcontent/json/55"))
        assertEquals(QRCodeContent("deeplink", result = "/events/3"), parse("virtuagym://club/events/3"))
        // None of the app links reached the lookup.
        assertEquals(emptyList<String>(), notFound.asked)
    }

    @Test
    fun machineCodesOfLfConnectAndHaloNeedTheirParameter() {
        val lf = "https://go.lfconnect.com/qr?l=123"
        assertEquals(QRCodeContent("lfconnect", result = lf), parse(lf))
        val halo = "https://halo.fitness/x?a=1&t=9"
        // Both hosts give the same type, with the whole scanned string as the result.
        assertEquals(QRCodeContent("lfconnect", result = halo), parse(halo))
        // without it the code is only looked up
        assertEquals("regular_link", parse("https://go.lfconnect.com/qr?x=123")?.type)
        // The lookup got the full string, and after its 404 the code is still returned as a
        // regular_link.
        assertEquals(listOf("https://go.lfconnect.com/qr?x=123"), notFound.asked)
    }

    @Test
    fun otherCodesAreLookedUpAndOnlyAnActivityMappingOpens() {
        fun found(vararg items: MappingResultItem) = Mapping(Response.success(MappingGetResponse(200, items.toList())))
        // The activity item decides the result, even with a plan item in the same list.
        assertEquals(QRCodeContent("activity", 9), parse("MACHINE-9", found(MappingResultItem("activity", 9), MappingResultItem("plan", 4))))
        // Lookups whose items include no activity give null, and so does an empty list.
        assertNull(parse("MACHINE-9", found(MappingResultItem("plan", 4))))
        assertNull(parse("MACHINE-9", found()))
        // An http link that the lookup does not find becomes a regular_link carrying the link. A
        // code that is not a link and is not found gives null.
        assertEquals(QRCodeContent("regular_link", result = "http://example.org/a"), parse("http://example.org/a"))
        assertNull(parse("MACHINE-9"))
        // A null code gives null.
        assertNull(parse(null))
    }
}
