package velrato.android.virtuagym.presentation.screen.club

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import org.junit.After
import androidx.fragment.app.DialogFragment
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate
import com.google.android.gms.maps.internal.IGoogleMapDelegate
import com.google.android.gms.maps.internal.IProjectionDelegate
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.VisibleRegion
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.barcode.BarcodeType
import velrato.android.common.domain.api.club.jsonmodel.ClubV1JsonModel
import velrato.android.virtuagym.data.barcode.BarcodeValidator
import velrato.android.virtuagym.StartedApp
import velrato.android.virtuagym.Virtuagym
import velrato.android.virtuagym.showsWhen
import velrato.android.virtuagym.jobs.enableClubFeatures
import velrato.android.virtuagym.jobs.autologinRedirect
import velrato.android.virtuagym.jobs.rows
import velrato.android.virtuagym.opened
import velrato.android.virtuagym.shows
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.android.virtuagym.presentation.screen.checkinbarcode.create.view.CheckInCheckInBarcodeCreateActivity
import velrato.android.virtuagym.presentation.screen.club.detail.model.ClubDetailItemMapper
import velrato.android.virtuagym.presentation.screen.club.detail.view.ClubDetailActivity
import velrato.android.virtuagym.presentation.screen.club.finder.view.PrideRelActivity
import velrato.android.virtuagym.pro.nextlevelme.R
import velrato.android.virtuagym.presentation.screen.schedule.toolbarOnTop
import velrato.android.virtuagym.presentation.screen.schedule.unreachable
import velrato.android.virtuagym.tab
import velrato.android.virtuagym.tap
import java.lang.reflect.Proxy

/** The club finder, club detail with join and switch, adding a check-in barcode, and the account information page from the club's contact card. */
@RunWith(RobolectricTestRunner::class)
class ClubJobsTest {

    private val app = StartedApp()

    @After
    fun stop() = app.close()


    private fun status(detail: ClubDetailActivity) = detail.findViewById<TextView>(R.id.membership_status).text.toString()

    /** The club detail of a club that the club finder found (openPrideRel has no caller, so the finder's own hand-off is used). */
    private fun foundClub(home: FitnessBaseActivity, id: Long, name: String): ClubDetailActivity {
        val found = ClubDetailItemMapper().map(ClubV1JsonModel(club_id = id, name = name, gps_location = "52.1,4.3", email = "info@example.com"))
        found.isLocked = false
        home.fitnessNavigator.openClubDetailItem(found)
        return app.waitForNext(home) as ClubDetailActivity
    }

    /**
     * The map that the maps host (Google Play services, which Robolectric lacks) hands to onMapReady, its camera at
     * rest over [area]: camera, projection and camera updates answer as the host's do; markers are not drawn.
     */
    private fun hostMap(area: LatLngBounds): GoogleMap {
        fun host(type: Class<*>, answer: (String) -> Any? = { null }): Any = Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, _ ->
            answer(method.name) ?: when {
                method.returnType.isInterface -> host(method.returnType)
                method.returnType.isPrimitive && method.returnType != Void.TYPE -> java.lang.reflect.Array.get(java.lang.reflect.Array.newInstance(method.returnType, 1), 0)
                else -> null
            }
        }
        CameraUpdateFactory.zza(host(ICameraUpdateFactoryDelegate::class.java) as ICameraUpdateFactoryDelegate)
        val camera = CameraPosition(area.center, 11f, 0f, 0f)
        val region = VisibleRegion(area.southwest, LatLng(area.southwest.latitude, area.northeast.longitude),
            LatLng(area.northeast.latitude, area.southwest.longitude), area.northeast, area)
        val projection = host(IProjectionDelegate::class.java) { if (it == "getVisibleRegion") region else null }
        return GoogleMap(host(IGoogleMapDelegate::class.java) {
            when (it) { "getCameraPosition" -> camera; "getProjection" -> projection; else -> null }
        } as IGoogleMapDelegate)
    }

    @Test
    fun clubFinder() {
        app.backend.put("/api/v0/club/777", """{"id": 777, "name": "Riverside Gym", "location": "52.36,4.90", "services": [{"id": 3, "name": "Pool"}]}""")
        app.backend.put("/api/v0/club/778", """{"id": 778, "name": "Eastside Gym", "location": "52.37,4.91", "services": []}""")
        val home = app.logIn("member@example.com", "member-pass") as FitnessBaseActivity
        // Nothing in the app calls openPrideRel: the Navigator's own method opens the club finder, for clubs with a pool.
        home.fitnessNavigator.openPrideRel(arrayListOf("3"))
        val finder = app.waitForNext(home) as PrideRelActivity
        // The host hands over its map and connects its location client; with no location the map goes to the member's club.
        finder.onMapReady(hostMap(LatLngBounds(LatLng(52.3, 4.8), LatLng(52.4, 5.0))))
        finder.ClubMapConnectionCallback().onConnected(null)
        app.showsWhen { finder.shows("Riverside Gym") }
        assertFalse(finder.shows("Eastside Gym") || finder.shows("Next Level"))
        val search = app.backend.sent("GET", "/api/v1/club/search")
        assertEquals(listOf("3"), Uri.parse("/?" + search.single().query).getQueryParameters("services[]"))

        // The search dialog: the pool unticked, the next search (when the map moves) finds the club with no pool too.
        finder.findViewById<View>(R.id.fab).performClick()
        finder.supportFragmentManager.executePendingTransactions()
        val dialog = finder.supportFragmentManager.findFragmentByTag("pride_rel_search") as DialogFragment
        app.showsWhen { dialog.view?.findViewById<CheckBox>(R.id.checkbox) != null }
        // The service by its name, as the club just found names it (the member's own club has none), not its id.
        app.showsWhen { dialog.requireView().findViewById<CheckBox>(R.id.checkbox).text.toString() == "Pool" }
        dialog.requireView().findViewById<CheckBox>(R.id.checkbox).performClick()
        app.idle()
        dialog.requireView().findViewById<View>(R.id.search_button).performClick()
        // The user pans the map: the host reports the camera change to the listener that the finder gave it.
        app.showsWhen { finder.clusterManager!!.isUpdatesEnabled }
        finder.clusterManager!!.onCameraChange(finder.googleMap.cameraPosition)
        app.showsWhen { finder.shows("Eastside Gym") && finder.shows("Next Level") }
        val again = app.backend.sent("GET", "/api/v1/club/search").last()
        assertEquals(emptyList<String>(), Uri.parse("/?" + again.query).getQueryParameters("services[]"))

        finder.tap("Next Level")
        // The finder asked for the location permission first (a started request that is passed over).
        val detail = app.opened(finder, ClubDetailActivity::class.java).get()
        app.showsWhen { status(detail) == detail.getString(R.string.member) }
    }

    /** Turned while the search dialog is open, the finder shows the dialog again, and the services unticked there leave the next search. */
    @Test
    fun clubFinderSearchDialogTurned() {
        app.backend.put("/api/v0/club/778", """{"id": 778, "name": "Eastside Gym", "location": "52.37,4.91", "services": []}""")
        val home = app.logIn("member@example.com", "member-pass") as FitnessBaseActivity
        home.fitnessNavigator.openPrideRel(arrayListOf("3"))
        val screen = app.opened(home, PrideRelActivity::class.java)
        screen.get().findViewById<View>(R.id.fab).performClick()
        screen.get().supportFragmentManager.executePendingTransactions()
        screen.recreate()
        app.idle()
        val finder = screen.get()
        finder.onMapReady(hostMap(LatLngBounds(LatLng(52.3, 4.8), LatLng(52.4, 5.0))))
        finder.ClubMapConnectionCallback().onConnected(null)
        app.showsWhen { finder.clusterManager?.isUpdatesEnabled == true && app.backend.sent("GET", "/api/v1/club/search").isNotEmpty() }
        val dialog = finder.supportFragmentManager.findFragmentByTag("pride_rel_search") as DialogFragment
        app.showsWhen { dialog.view?.findViewById<CheckBox>(R.id.checkbox) != null }
        dialog.requireView().findViewById<CheckBox>(R.id.checkbox).performClick()
        app.idle()
        dialog.requireView().findViewById<View>(R.id.search_button).performClick()
        app.showsWhen { finder.clusterManager!!.isUpdatesEnabled }
        finder.clusterManager!!.onCameraChange(finder.googleMap.cameraPosition)
        app.showsWhen { finder.shows("Eastside Gym") }
        val search = app.backend.sent("GET", "/api/v1/club/search").last()
        assertEquals(emptyList<String>(), Uri.parse("/?" + search.query).getQueryParameters("services[]"))
    }

    @Test
    fun clubDetailJoin() {
        app.backend.put("/api/v0/club/777", app.backend.get("/api/v0/club/56456").asJsonObject.deepCopy().apply {
            addProperty("id", 777); addProperty("name", "Riverside Gym")
        }.toString())
        val home = app.logIn("member@example.com", "member-pass") as FitnessBaseActivity
        home.tab(home.getString(R.string.me))
        val meClub = { home.findViewById<View>(R.id.account_club).findViewById<TextView>(R.id.club_name).text.toString() }
        app.showsWhen { meClub() == "Next Level" }
        val detail = foundClub(home, 777, "Riverside Gym")
        assertEquals(detail.getString(R.string.not_a_member), status(detail))
        val join = detail.findViewById<View>(R.id.join_button)
        assertEquals(View.VISIBLE, join.visibility)
        assertTrue(toolbarOnTop(detail, R.id.toolbar))
        assertEquals(detail.getString(R.string.club), detail.supportActionBar!!.title.toString())
        assertEquals(emptyList<String>(), unreachable(detail, R.id.join_button))

        // A sync still running would keep the club sync out (one sync queue, KEEP), as on a device.
        app.waitForSyncs()
        join.performClick()
        // The stand-in keeps the membership; the app's club sync reads it back and switches to the club.
        app.showsWhen { status(detail) == detail.getString(R.string.member) }
        assertEquals(View.GONE, join.visibility)
        assertEquals(1, app.backend.sent("PUT", "/api/v0/club/777/join").size)
        assertTrue(app.backend.get("/api/v0/user/101").asJsonObject["clubs"].asJsonArray.any { it.asLong == 777L })
        assertEquals(listOf("56456|Next Level", "777|Riverside Gym"), rows("SELECT id, name FROM club ORDER BY name"))
        assertEquals(777L, VelratoAppBase.prefs.primaryClubId)
        // Home, whose Me tab was built for the former club, names the member's club now once the tab is shown again.
        detail.finish()
        home.tab(home.getString(R.string.community))
        home.tab(home.getString(R.string.me))
        app.showsWhen { meClub() == "Riverside Gym" }
    }

    @Test
    fun switchingClubsTakesTheMembersOwnMembership() {
        val second = app.backend.get("/api/v0/user/101/clubs/56456")!!.asJsonObject.deepCopy()
        second.addProperty("id", 777)
        second.addProperty("name", "Second Gym")
        app.backend.put("/api/v0/user/101/clubs/777", second.toString())
        val user = app.backend.get("/api/v0/user/101")!!.asJsonObject
        user.add("clubs", JsonParser.parseString("[56456, 777]"))
        app.backend.put("/api/v0/user/101", user.toString())
        val home = app.logIn("member@example.com", "member-pass") as FitnessBaseActivity
        // Two users of this device are members of the second club, the other user stored first.
        Virtuagym.database.writableDatabase.execSQL("INSERT INTO club_member (user_id, member_id, club_id) VALUES (202, 6002, 777), (101, 5002, 777)")
        home.fitnessNavigator.openClubSwitcher()
        val switcher = app.waitForNext(home)
        app.showsWhen { switcher.shows("Second Gym") }
        switcher.tap("Second Gym")
        app.showsWhen { switcher.isFinishing }
        assertEquals(777L, VelratoAppBase.prefs.primaryClubId)
        assertEquals(5002L, VelratoAppBase.prefs.getLong("member.member_id", 0))
    }

    @Test
    fun joiningAClubTheServerDoesNotKnowShowsItsMessage() {
        val home = app.logIn("member@example.com", "member-pass") as FitnessBaseActivity
        val detail = foundClub(home, 888, "Closed Gym")
        detail.findViewById<View>(R.id.join_button).performClick()
        app.showsWhen { ShadowToast.getLatestToast() != null }
        assertEquals("not found", ShadowToast.getTextOfLatestToast().lowercase())
        assertEquals(detail.getString(R.string.not_a_member), status(detail))
        assertEquals(56456L, VelratoAppBase.prefs.primaryClubId)
    }

    @Test
    fun accountInformation() {
        app.enableClubFeatures("feature_club_account_info")
        val home = app.logIn("member@example.com", "member-pass")
        home.tab(home.getString(R.string.me))
        app.idle()
        home.tap(home.getString(R.string.club))
        val detail = app.opened(home, ClubDetailActivity::class.java).get()
        app.showsWhen { status(detail) == detail.getString(R.string.member) }
        // The header names the member's own club, as the club stored at the login names it.
        app.showsWhen { detail.findViewById<TextView>(R.id.club_name)?.text.toString() == "Next Level" }
        assertEquals(listOf("Next Level"), rows("SELECT name FROM club WHERE id = 56456"))
        app.showsWhen { detail.shows(detail.getString(R.string.clubinfo_account)) }

        detail.tap(detail.getString(R.string.clubinfo_account))
        val page: Intent = shadowOf(detail).nextStartedActivity
        // The club's domain on the test server is the stand-in, whose auto-login page sends the browser on.
        assertTrue(page.dataString, page.dataString!!.startsWith("http://localhost:${app.backend.port()}/autologin?"))
        val url = Uri.decode(autologinRedirect(page.dataString!!))
        assertTrue(url, url.contains("user/member/myservices?user_club=56456"))
    }

    @Test
    fun checkInBarcode() {
        val home = app.logIn("member@example.com", "member-pass") as FitnessBaseActivity
        // Nothing in the app calls openCheckInBarcode: the Navigator's own method opens the screen.
        home.fitnessNavigator.openCheckInBarcode()
        val create = app.waitForNext(home) as CheckInCheckInBarcodeCreateActivity
        val value = create.findViewById<EditText>(R.id.barcode_value)
        assertEquals(emptyList<String>(), unreachable(create, R.id.barcode_name, R.id.barcode_value, R.id.save_button))
        assertEquals("Check-in", create.supportActionBar!!.title.toString())
        create.findViewById<View>(R.id.save_button).performClick()
        assertEquals(create.getString(R.string.field_mandatory), value.error?.toString())
        // A number that its barcode type cannot draw is refused with the drawer's reason, and not stored.
        value.setText("KEY€1")
        create.findViewById<View>(R.id.save_button).performClick()
        assertTrue(value.error.toString(), value.error.toString().contains("€"))
        assertFalse(create.isFinishing)
        assertEquals(emptyList<String>(), rows("SELECT value FROM check_in_barcode"))

        value.setText("12345")
        create.findViewById<EditText>(R.id.barcode_name).setText("Gym card")
        create.findViewById<View>(R.id.save_button).performClick()
        app.showsWhen { create.isFinishing }
        assertEquals(listOf("12345|Gym card"), rows("SELECT value, name FROM check_in_barcode"))
    }

    @Test
    fun barcodeValidatorTakesWhatCode39CanDraw() {
        // Code 39 draws ASCII, lower case and signs through its extended set; anything else is refused with its reason.
        BarcodeValidator().validateBarcode("Gym-42 card/b", BarcodeType.CODE_39)
        val refused = runCatching { BarcodeValidator().validateBarcode("KEY€1", BarcodeType.CODE_39) }.exceptionOrNull()
        assertTrue(refused is IllegalArgumentException && refused.message!!.contains("€"))
    }
}
