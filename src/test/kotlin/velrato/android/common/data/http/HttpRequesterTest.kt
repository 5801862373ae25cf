/*
 * Runs HttpRequester.fetch against a local backend from StartedApp. A stored body comes back as
 * the request's single value, and an error status becomes a failure whose cause is an IOException.
 * A StartedApp is made for each test instance and closed after each test.
 */
package velrato.android.common.data.http

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velrato.android.virtuagym.StartedApp

/** The plain fetch that the stream's video details go through. */
@RunWith(RobolectricTestRunner::class)
class HttpRequesterTest {

    private val app = StartedApp()

    @After
    fun stop() = app.close()

    @Test
    fun fetchAsksForTheWholeUrl() {
        app.backend.put("/video/42/config", """{"video": {"title": "Rowing"}}""")
        val requester = HttpRequester().apply { client = Client() }
        // toBlocking().value() waits for the one value, so the body or the failure is seen
        // synchronously.
        val body = requester.fetch("http://localhost:${app.backend.port()}/video/42/config?h=abc").toBlocking().value()
        assertEquals("Rowing", org.json.JSONObject(body).getJSONObject("video").getString("title"))
        // The query string must reach the server unchanged, not only the path.
        assertEquals("h=abc", app.backend.sent("GET", "/video/42/config").single().query)
    }

    @Test
    fun fetchFailsOnAnErrorStatus() {
        // Nothing is stored there: the server answers 404 with a body, which is no result.
        val requester = HttpRequester().apply { client = Client() }
        val fetched = runCatching { requester.fetch("http://localhost:${app.backend.port()}/video/43/config").toBlocking().value() }
        // The IOException arrives wrapped, as the cause of the exception that value() throws.
        assertTrue(fetched.exceptionOrNull()?.cause is java.io.IOException)
    }
}
