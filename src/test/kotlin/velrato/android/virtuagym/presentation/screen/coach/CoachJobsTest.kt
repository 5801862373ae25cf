/*
 * Walks the coach app's main jobs end to end under Robolectric: each test logs in afresh over the
 * coach data folder, then checks the requests its backend received. Screens are started by hand.
 * next() takes the next started intent of the wanted class from the application's shadow, builds
 * and sets up that activity, and records its controller so that backTo() and recreate can later
 * drive its lifecycle. Assertions read three places: views after a forced layout, the app database
 * through raw SQL, and the backend's recorded requests. Most steps wait through app.waitUntil,
 * because syncs and server answers arrive later than the taps that cause them.
 */
package velrato.android.virtuagym.presentation.screen.coach

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds.Email
import android.provider.ContactsContract.CommonDataKinds.Event
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.ContactsContract.CommonDataKinds.StructuredName
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.DatePicker
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import velrato.android.virtuagym.presentation.screen.coach.clubswitcher.view.CoachClubSwitcherActivity
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.tabs.TabLayout
import androidx.viewpager.widget.ViewPager
import androidx.work.testing.TestListenableWorkerBuilder
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import velrato.android.virtuagym.presentation.screen.activity.browser.view.ActivityBrowserActivity
import velrato.android.virtuagym.presentation.screen.activity.detail.view.ActivityDetailActivity
import velrato.android.virtuagym.presentation.screen.coach.client.activate.ActivateCoachClientWebViewActivity
import velrato.android.virtuagym.presentation.screen.coach.client.activate.WebViewAuthFragment
import velrato.android.common.VelratoAppBase
import velrato.android.common.injection.CommonInjector
import velrato.android.virtuagym.CoachAppResources
import velrato.android.virtuagym.StartedApp
import velrato.android.virtuagym.opened
import velrato.android.virtuagym.assertReachable
import velrato.android.virtuagym.domain.sync.worker.CoachSelectedClientSyncWorker
import velrato.android.virtuagym.tap
import velrato.android.virtuagym.viewWithText
import velrato.android.virtuagym.words
import velrato.android.virtuagym.shows
import velrato.android.virtuagym.presentation.screen.coachfinder.coachdetail.view.CoachDetailActivity
import velrato.android.virtuagym.presentation.screen.coach.client.detail.view.CoachClientDetailActivity
import velrato.android.virtuagym.presentation.screen.coach.client.detail.view.CoachClientInvitationDialogFragment
import velrato.android.virtuagym.presentation.screen.coach.client.plan.view.CoachClientPlanFragment
import velrato.android.virtuagym.presentation.screen.coach.credit.view.ClubMemberCreditDetailActivity
import velrato.android.virtuagym.presentation.screen.coach.client.note.compose.view.ComposeNoteActivity
import velrato.android.virtuagym.presentation.screen.coach.client.select.view.SelectCoachClientActivity
import velrato.android.virtuagym.presentation.screen.coach.home.view.CoachHomeActivity
import velrato.android.virtuagym.presentation.screen.coach.membership.presenter.CoachMembershipPurchaseListener
import velrato.android.virtuagym.presentation.screen.coach.membership.view.CoachMembershipActivity
import velrato.android.virtuagym.presentation.screen.coach.professionalprofile.view.ProfessionalProfileEditorActivity
import velrato.android.virtuagym.presentation.screen.coach.client.edit.view.EditClientBasicInfoActivity
import velrato.android.virtuagym.presentation.screen.coach.client.edit.view.EditClientAddressActivity
import velrato.android.virtuagym.presentation.screen.coach.client.edit.view.EditClientBankActivity
import velrato.android.virtuagym.presentation.screen.coach.client.note.overview.view.NoteOverviewFragment
import velrato.android.virtuagym.presentation.screen.coach.client.add.view.AddClientActivity
import velrato.android.virtuagym.presentation.screen.coach.client.pro.view.ClubMemberProDetailActivity
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.intake.view.EditIntakeActivity
import velrato.android.common.presentation.progress.selector.view.ProgressMetricsSelectorActivity
import velrato.android.virtuagym.pro.nextlevelme.R
import java.io.File
import java.net.URLEncoder
import java.time.LocalDate
import java.time.Period
import java.util.Calendar
import java.util.GregorianCalendar

/** The coach's jobs, each from the start: the coach app logged in through the stand-in as the sample coach. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [CoachAppResources::class])
class CoachJobsTest {

    /**
     * JUnit creates a new instance of the class for each test method, so each test gets its own
     * app over the same data folder, and stop() closes it afterwards.
     */
    private val app = StartedApp(File("src/test/data/coach"))
    /**
     * Holds the controller of each activity that next() built. It is the only handle through which
     * backTo() and productDialogTurned() can pause, restart or recreate a screen. For an activity
     * that next() did not build, getValue throws.
     */
    private val controllers = mutableMapOf<Activity, ActivityController<out Activity>>()

    @After
    fun stop() = app.close()

    /** Logs the sample coach in through the coach access screen's own login form; returns the coach home. */
    private fun logIn(email: String = "coach@example.com"): CoachHomeActivity {
        // The launched screen is the access screen, and type fills its login form with the e-mail
        // and the coach password. The default e-mail logs in the sample coach, and coachClubSwitch
        // passes the second coach's. The first CoachHomeActivity started after that is returned.
        app.type(app.launch(), email, "coach-pass")
        return next()
    }

    /**
     * Starts the next activity of type T that the app starts, passing over the others (the access screen opens the
     * home again on each finished sync); returns it.
     */
    private inline fun <reified T : Activity> next(): T {
        // found stays null until an intent that names T's class comes up. Intents for other
        // classes are taken off the queue and dropped, so a screen started between two calls can
        // never be matched by a later next().
        var found: T? = null
        app.waitUntil {
            // nextStartedActivity removes the intent from the shadow's queue and yields null when
            // the queue is empty. Each pass of the wait therefore looks at one started intent at
            // most, and the wait repeats until a match appears.
            val intent = shadowOf(app.application).nextStartedActivity
            if (intent?.component?.className == T::class.java.name) {
                // setup() takes the activity through create, start, postCreate, resume and
                // visible. The controller is recorded under the new activity so that backTo() and
                // recreate can reach it later.
                found = Robolectric.buildActivity(T::class.java, intent).setup().also { controllers[it.get()] = it }.get()
                // Runs the new screen's posted work before the wait reports success, so its first
                // load has happened by the time the caller reads its views.
                app.idle()
            }
            found != null
        }
        return found!!
    }

    /** Comes back to [activity] once the screen that it opened has finished, as the host does: paused and stopped, it is started and resumed again. */
    private fun backTo(activity: Activity) {
        // Only works for an activity built by next(). The pause, stop, restart and resume chain
        // runs the screen's return path with its views as they were left, and the edit tests rely
        // on this to show that typed text survives.
        controllers.getValue(activity).pause().stop().restart().resume()
        app.idle()
    }

    private fun tab(home: CoachHomeActivity, index: Int) {
        // The tests use index 1 for the library items and index 2 for the account items, while 0
        // brings back the clients list. Passing true makes the navigation fire its tab-selected
        // callback, as a tap would.
        home.findViewById<AHBottomNavigation>(R.id.bottom_navigation).setCurrentItem(index, true)
        app.idle()
    }

    /** The client names that the list shows, after laying it out as the screen does. */
    private fun rows(list: RecyclerView): List<String> {
        // Reads client_name from every child that the layout created. Only rows that fit in the
        // 1920-high viewport become children, so a longer list would come back cut short.
        laidOut(list)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.client_name).text.toString() }
    }

    private fun laidOut(list: RecyclerView): RecyclerView {
        // EXACTLY specs fix the list at 1080 by 1920 without any window. layout() then places it,
        // and that step creates the child row views that rows() and viewWithText read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return list
    }

    /** Taps the client of that name in the coach home's list; returns the client detail that opens. */
    private fun openClient(home: CoachHomeActivity, name: String): CoachClientDetailActivity {
        val list = home.findViewById<RecyclerView>(R.id.coach_client_list)
        // Waits until the name is among the laid-out rows, then clicks the child at the same
        // index. This works because rows() maps the children in order.
        app.waitUntil { rows(list).contains(name) }
        list.getChildAt(rows(list).indexOf(name)).performClick()
        return next()
    }

    /** Selects a tab of the client detail, as tapping it does. */
    private fun tab(detail: CoachClientDetailActivity, index: Int) {
        // The tests use 0 for the plan, 1 for performance, 2 for notes, 3 for intake and 4 for the
        // account. select() fires the tab listener, and the pager then moves to that page.
        detail.findViewById<TabLayout>(R.id.tab_layout).getTabAt(index)!!.select()
        app.idle()
    }

    /** The client detail's page (its tab's pull-to-refresh layout) that holds [card]. */
    private fun page(card: View): View = generateSequence(card) { it.parent as? View }.first { it.id == R.id.swipe_refresh }

    /** Pulls the list down: the swipe-refresh's own listener runs. */
    private fun pullToRefresh(layout: SwipeRefreshLayout) {
        // Calling setRefreshing(true) would not notify the listener, so the private listener field
        // is read by reflection and invoked. The screen's own refresh handler then runs without a
        // touch gesture.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        app.idle()
    }

    /**
     * Runs raw SQL on the app's database and returns column 0 of each row as a string. The
     * sequence ends when moveToNext returns false, and use closes the cursor even if reading
     * throws.
     */
    private fun rows(sql: String): List<String> = CommonInjector.getApplicationComponent().getDatabase().rawQuery(sql, null).use { c ->
        generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList()
    }

    /**
     * Returns the row count of the query. Tests pass SELECT * with their conditions and compare
     * this count, so 0 means that no stored row matches.
     */
    private fun count(sql: String): Int = CommonInjector.getApplicationComponent().getDatabase().rawQuery(sql, null).use { it.count }

    @Test
    fun coachHomeClientList() {
        val home = logIn()

        // The login sync has already stored both sample clients by the time the home is returned.
        // That is why the table is checked before the list is.
        assertEquals(2, count("SELECT * FROM coach_client WHERE firstname IN ('Anna', 'Bram')"))
        assertTrue(home.presenter.view.isFirstTabSelected())
        assertTrue(app.backend.sent("GET", "/api/v1/club/56456/coach/102/clients").isNotEmpty())
        val list = home.findViewById<RecyclerView>(R.id.coach_client_list)
        // The expected order is alphabetical by first name, so any change to the list's sort order
        // breaks this wait.
        app.waitUntil { rows(list) == listOf("Anna", "Bram") }
        app.assertReachable(list.getChildAt(1), "Bram")
        app.assertReachable(home.findViewById(R.id.search_bar), "Search")

        // The search bar's EditText is the first child of its background group, so this lookup
        // depends on that nesting in the layout.
        val search = home.findViewById<View>(R.id.search_bar).findViewById<ViewGroup>(R.id.search_background).getChildAt(0) as EditText
        search.setText("vis")
        // Filtering runs on the IME search action, not on each edit, so setText alone would leave
        // the list unchanged. The partial string matches only the second client.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        app.waitUntil { rows(list) == listOf("Bram") }
        search.setText("nobody")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // A query with no match shows the no_content view, so the test checks that view rather
        // than an empty list.
        app.waitUntil { home.findViewById<View>(R.id.no_content).visibility == View.VISIBLE }
    }

    /** A client that the club gives the coach at the server shows once the coach pulls the list down. */
    @Test
    fun clientAddedAtTheServer() {
        val home = logIn()
        val list = home.findViewById<RecyclerView>(R.id.coach_client_list)
        app.waitUntil { rows(list) == listOf("Anna", "Bram") }
        // Stores a third client at the backend with timestamp_edit set to the current time in
        // epoch seconds, that is currentTimeMillis divided by 1000.
        app.backend.put("/api/v1/club/56456/coach/102/clients/3", """{"member_id": 503, "club_member_id": 603, "user_id": 203,
            "club_id": 56456, "firstname": "Cora", "lastname": "Jansen", "email": "cora@example.com", "is_pro": false,
            "user_activation_pending": false, "archived": false, "timestamp_edit": ${System.currentTimeMillis() / 1000}}""")
        // Pulled while the start's sync still runs: the refresh runs after it.
        pullToRefresh(home.findViewById(R.id.swipe_refresh))
        // Passes only once the refreshed list holds all three clients in alphabetical order.
        app.waitUntil { rows(list) == listOf("Anna", "Bram", "Cora") }
    }

    @Test
    fun addClient() {
        val home = logIn()
        home.findViewById<View>(R.id.fab_item_add).performClick()
        val add = next<AddClientActivity>()
        val stepper = add.findViewById<ViewGroup>(R.id.stepperLayout)

        // A missing last name and e-mail are the form's own errors, each on its field, and the step stays.
        app.assertReachable(add.findViewById(R.id.first_name_field), "First name")
        app.assertReachable(add.findViewById(R.id.last_name_field), "Last name")
        add.findViewById<EditText>(R.id.first_name_field).setText("Cora")
        // Tapping Next with only the first name filled makes validation mark each empty required
        // field, while the filled field keeps no error.
        viewWithText(stepper, "Next")!!.performClick()
        assertEquals(add.getString(R.string.validate_please_enter_value), add.findViewById<EditText>(R.id.last_name_field).error)
        assertEquals(add.getString(R.string.validate_please_enter_value), add.findViewById<EditText>(R.id.email_field).error)
        assertEquals(null, add.findViewById<EditText>(R.id.first_name_field).error)
        // Failed validation keeps the stepper on step 0.
        assertEquals(0, add.currentStepPosition)
        add.findViewById<EditText>(R.id.email_field).setText("cora@example.com")

        add.findViewById<EditText>(R.id.last_name_field).setText("Jansen")
        viewWithText(stepper, "Next")!!.performClick()
        // Idling lets the step change settle before the position is read.
        app.idle()
        assertEquals(1, add.currentStepPosition)

        // The IBAN is checked by the server when the field is left: a wrong one shows the error, a right one clears it.
        val bank = add.bankForm as View
        val iban = bank.findViewById<EditText>(R.id.account_number)
        app.assertReachable(iban, "IBAN")
        iban.setText("NL91ABNA0417164301")
        // Calls the focus listener directly with hasFocus false, as leaving the field would. That
        // call posts the value to the IBAN check.
        iban.onFocusChangeListener.onFocusChange(iban, false)
        app.waitUntil { iban.error == add.getString(R.string.account_number_invalid) }
        iban.setText("NL91ABNA0417164300")
        iban.onFocusChangeListener.onFocusChange(iban, false)
        // Two validate requests show that the second value was checked anew, and the error clears
        // only once that answer arrives.
        app.waitUntil { app.backend.sent("POST", "/api/v0/iban/validate").size == 2 && iban.error == null }
        bank.findViewById<EditText>(R.id.account_holder).setText("C. Jansen")

        viewWithText(stepper, "Complete")!!.performClick()
        // Complete first posts the new member and then links it to the coach with a PUT. The
        // member id 1 in this path matches the member_id that the stored client gets below.
        app.waitUntil { app.backend.sent("PUT", "/api/v1/club/56456/member/1/coaches/302").isNotEmpty() }
        // [0] is the first member POST that the backend recorded, and its JSON carries the form's
        // fields, including the bank step's account number.
        val created = app.backend.sent("POST", "/api/v0/club/56456/member")[0].json().asJsonObject
        assertEquals("Jansen", created["lastname"].asString)
        assertEquals("NL91ABNA0417164300", created["account_number"].asString)
        app.waitUntil { count("SELECT * FROM coach_client WHERE lastname = 'Jansen' AND member_id = 1") == 1 }

        // The new client is the one whose detail opens, with the invitation to send.
        val detail = next<CoachClientDetailActivity>()
        // The new member id is also stored as the selected client, and 0 would mean none was
        // stored.
        assertEquals(1, VelratoAppBase.prefs.getInt("selected_coach_client.member_id", 0))
        app.waitUntil { detail.findViewById<TextView>(R.id.coach_name).text.toString() == "Cora Jansen" }
        // single() fails if the invitation dialog fragment is absent or was added more than once.
        val invitation = detail.supportFragmentManager.fragments.filterIsInstance<CoachClientInvitationDialogFragment>().single()
        assertEquals("cora@example.com", invitation.requireArguments().getString("client_email"))
    }

    /** A save that cannot reach the server keeps one stored client, however often Complete is tapped again. */
    @Test
    fun addClientTriedAgainIsStoredOnce() {
        val add = logIn().let { it.findViewById<View>(R.id.fab_item_add).performClick(); next<AddClientActivity>() }
        val stepper = add.findViewById<ViewGroup>(R.id.stepperLayout)
        mapOf(R.id.first_name_field to "Cora", R.id.last_name_field to "Jansen", R.id.email_field to "cora@example.com")
            .forEach { (id, text) -> add.findViewById<EditText>(id).setText(text) }
        viewWithText(stepper, "Next")!!.performClick()
        app.idle()
        // Stopping the backend after the first step makes each Complete fail to reach the server.
        app.backend.stop()
        repeat(2) {
            viewWithText(stepper, "Complete")!!.performClick()
            // The button is disabled while a save runs, so waiting until it is enabled again marks
            // the failed attempt as done before the next tap.
            app.waitUntil { viewWithText(stepper, "Complete")!!.isEnabled }
        }
        // Exactly one local row must remain after the two failed attempts.
        assertEquals(1, count("SELECT * FROM coach_client WHERE lastname = 'Jansen'"))
    }

    /** The phone's contacts, as the contact picker's answer reads them: one contact, with its name, phone, e-mail, address and birthday. */
    class PhoneContacts : ContentProvider() {
        /**
         * Returning true reports the provider as loaded.
         */
        override fun onCreate() = true
        /**
         * Picks one row from the URI and the selection arguments, and ignores the projection,
         * selection and sort order.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor {
            val row = when {
                uri == Phone.CONTENT_URI -> mapOf(Phone.NUMBER to "+31 6 5555 5555", Phone.TYPE to Phone.TYPE_MOBILE)
                uri == Email.CONTENT_URI -> mapOf(Email.ADDRESS to "eva@example.com", Email.TYPE to Email.TYPE_HOME)
                uri == StructuredPostal.CONTENT_URI -> mapOf(StructuredPostal.STREET to "Dam 1", StructuredPostal.CITY to "Amsterdam",
                    StructuredPostal.POSTCODE to "1012 JS", StructuredPostal.TYPE to StructuredPostal.TYPE_HOME)
                // The Data URI serves two queries. One whose only selection argument is the
                // structured-name item type gets the name, and any other gets the birthday event.
                // single() throws if more than one argument is passed, and a null args goes to the
                // next branch.
                uri == ContactsContract.Data.CONTENT_URI && args?.single() == StructuredName.CONTENT_ITEM_TYPE ->
                    mapOf(StructuredName.GIVEN_NAME to "Eva", StructuredName.FAMILY_NAME to "de Vries")
                uri == ContactsContract.Data.CONTENT_URI -> mapOf(Event.START_DATE to "1991-03-08")
                else -> mapOf(ContactsContract.Contacts._ID to "7", ContactsContract.Contacts.DISPLAY_NAME to "Eva de Vries")
            }
            // Builds a one-row cursor whose column names are the map's keys. mapOf keeps insertion
            // order, so the keys line up with the values.
            return MatrixCursor(row.keys.toTypedArray()).apply { addRow(row.values.toList()) }
        }
        /**
         * The type and write methods do nothing, because the picker only reads.
         */
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    @Test
    fun addClientFromContacts() {
        // Registers the fake under the contacts authority, so the app's contact queries reach it
        // instead of an empty provider.
        Robolectric.setupContentProvider(PhoneContacts::class.java, ContactsContract.AUTHORITY)
        val home = logIn()
        // The add button offers a new client or one from the phone's contacts (add_client_options).
        home.findViewById<View>(R.id.fab_extended).performClick()
        app.idle()
        val options = (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).listView
        assertEquals("Add from contacts", options.adapter.getItem(1).toString())
        // Item 1 is the contacts option. With a null view, the list still runs its item click
        // listener, which starts the pick for a result.
        options.performItemClick(null, 1, 1)
        // The pick request is only recorded by the home's shadow and is not launched. The test
        // answers it itself.
        val pick = shadowOf(home).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)

        // Answers the pick with a contact URI ending in 7, the _ID that the fake returns for the
        // contact row. AddClientActivity then opens with the contact's details.
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")))
        val add = next<AddClientActivity>()
        // The name, e-mail and phone come from four separate queries to the fake, each read into
        // its own form field.
        assertEquals(listOf("Eva", "de Vries", "eva@example.com", "+31 6 5555 5555"), listOf(R.id.first_name_field, R.id.last_name_field,
            R.id.email_field, R.id.phone_number).map { add.findViewById<EditText>(it).text.toString() })
        assertEquals("Dam 1", add.addressForm.getStreetName())
        assertEquals("1012 JS", add.addressForm.getZipcode())
    }

    @Test
    fun coachClientDetail() {
        val home = logIn()
        app.waitForSyncs() // a running sync keeps the client's sync out
        val detail = openClient(home, "Anna")
        assertEquals("Anna Smit", detail.findViewById<TextView>(R.id.coach_name).text.toString())
        app.assertReachable(detail.findViewById(R.id.coach_name), "Anna Smit")
        // Opening a client stores its member id as the selected client, and the 0 default would
        // show that nothing was stored.
        assertEquals(501, VelratoAppBase.prefs.getInt("selected_coach_client.member_id", 0))

        tab(detail, 4)
        val card = detail.findViewById<View>(R.id.client_info_card)
        // The e-mail view can be missing until the profile loads, hence the safe calls inside the
        // wait.
        app.waitUntil { card.findViewById<TextView>(R.id.client_email)?.text?.toString() == "anna@example.com" }
        assertEquals(detail.getString(R.string.account), detail.supportActionBar!!.title)
        assertEquals(1, count("SELECT * FROM coach_client WHERE member_id = 501 AND email = 'anna@example.com'"))
        assertTrue(app.backend.sent("GET", "/api/v0/user/201/profile").isNotEmpty())

        // Opening the client synced it: the note that the server holds shows, dated as the server dates it.
        tab(detail, 2)
        val notes = detail.findViewById<RecyclerView>(R.id.notes_list)
        // The note arrives from the server during the client sync. laidOut runs on each pass, so
        // rows added later become views to search.
        app.waitUntil { viewWithText(laidOut(notes), "Wants to run 10 km in spring") != null }
        val note = (0 until notes.childCount).map { notes.getChildAt(it) }.single { viewWithText(it, "Wants to run 10 km in spring") != null }
        // Only the year is checked, so the rest of the time text's format does not matter.
        assertTrue(note.findViewById<TextView>(R.id.note_time).text.contains("2023"))
        // deleted = 0 checks that the synced note is stored as live for this client.
        assertEquals(1, count("SELECT * FROM member_note WHERE note_id = 7 AND member_id = 501 AND deleted = 0"))
        app.assertReachable(detail.findViewById(R.id.write_note), detail.getString(R.string.write_a_note_title), onScreen = true)

        // The performance tab shows the metrics that the coach tracks, as the login stored them.
        assertEquals(setOf("weight", "fat"), VelratoAppBase.prefs.trackedBodyMetricTypes)
        // Opens the performance tab, whose progress card lists the metrics that the login stored
        // in prefs.
        tab(detail, 1)
        app.waitUntil { viewWithText(detail.findViewById(R.id.progress_card), "Weight") != null }
        app.assertReachable(viewWithText(detail.findViewById(R.id.progress_card), "Weight")!!, "Weight")

        // The plan tab's quick-add menu: its progress item asks for a body metric.
        tab(detail, 0)
        // The plan tab's floating button opens the quick-add navigation list, and its progress
        // entry is then tapped by its text.
        detail.findViewById<View>(R.id.fab_button).performClick()
        app.idle()
        tap(detail.findViewById(R.id.navigation_list), detail.getString(R.string.navigation_item_progress))
        app.opened(detail, ProgressMetricsSelectorActivity::class.java)
    }

    @Test
    fun clientInvitation() {
        val detail = openClient(logIn(), "Bram")
        tab(detail, 4)
        // page() climbs from the card to its tab's swipe-refresh layout, and the activation card
        // is looked up inside that page. This keeps views with the same id on other pages of the
        // pager out of the search.
        val account = page(detail.findViewById(R.id.client_info_card))
        val card = account.findViewById<View>(R.id.activate_coach_client_card)
        // The action buttons show only once the client's activation state has loaded.
        app.waitUntil { card.findViewById<View>(R.id.bottom_left_action_button)?.isShown == true }
        app.assertReachable(card.findViewById(R.id.bottom_left_action_button), detail.getString(R.string.resend_invitation))
        app.assertReachable(card.findViewById(R.id.bottom_right_action_button), detail.getString(R.string.activate_manually))
        // The card's explanation lies under its title, not over it.
        val (title, explanation) = listOf(R.id.title_text, R.id.explanation_text).map { IntArray(2).also(card.findViewById<View>(it)::getLocationInWindow)[1] }
        // getLocationInWindow fills [x, y], so index 1 is the top. The explanation's top must be
        // at or below the title's bottom.
        assertTrue(explanation >= title + card.findViewById<View>(R.id.title_text).height)
        card.findViewById<View>(R.id.bottom_left_action_button).performClick()
        val send = detail.getString(R.string.send_invite)
        // The invite dialog lies in the window's view tree, so its send button is searched from
        // the decor view.
        app.waitUntil { viewWithText(detail.window.decorView, send) != null }
        app.assertReachable(viewWithText(detail.window.decorView, send)!!, send)
        // On one line, in a colour that shows on the white card.
        (viewWithText(detail.window.decorView, send) as TextView).let { assertTrue(it.lineCount == 1 && it.currentTextColor != android.graphics.Color.WHITE) }
        val remind = detail.getString(R.string.signuplogin_remindlater)
        app.assertReachable(viewWithText(detail.window.decorView, remind)!!, remind)
        // Tapping send posts the invite for this client's member id.
        tap(detail.window.decorView, send)
        app.waitUntil { app.backend.sent("POST", "/api/v0/member/502/invite").isNotEmpty() }
    }

    /** Activating a client by hand: the server's one-time key opens the client's sign-up page, which reports back once left. */
    @Test
    fun clientWebActivation() {
        val detail = openClient(logIn(), "Bram")
        tab(detail, 4)
        val card = page(detail.findViewById(R.id.client_info_card)).findViewById<View>(R.id.activate_coach_client_card)
        app.waitUntil { card.findViewById<View>(R.id.bottom_right_action_button)?.isShown == true }
        card.findViewById<View>(R.id.bottom_right_action_button).performClick()
        // Confirms the manual-activation dialog, which opens the web activation screen.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.button_ok).performClick()

        val web = next<ActivateCoachClientWebViewActivity>()
        // Reads the key that the backend holds for this client's activation link, so that the
        // loaded URL can be checked for it.
        val key = app.backend.get("/api/v0/member/502/activation_link")!!.asJsonObject["activation_key"].asString
        val page = web.supportFragmentManager.fragments.filterIsInstance<WebViewAuthFragment>().single().webView
        // The page is opened through the coach's auto-login, which carries it as a parameter.
        assertTrue(shadowOf(page).lastLoadedUrl.contains(URLEncoder.encode("/signup/invite/502-$key", "UTF-8")))

        // The page moves on from the invite form once the account is made: the screen closes with success.
        shadowOf(page).webViewClient.onPageStarted(page, "http://localhost/dashboard", null)
        // Reporting the dashboard page start after the invite form sets RESULT_OK and finishes the
        // screen.
        assertEquals(Activity.RESULT_OK, shadowOf(web).resultCode)
        assertTrue(web.isFinishing)
    }

    @Test
    fun composeNote() {
        val detail = openClient(logIn(), "Bram")
        tab(detail, 2)
        detail.findViewById<View>(R.id.write_note).performClick()
        val compose = next<ComposeNoteActivity>()
        app.assertReachable(compose.findViewById(R.id.message), "Write a note")
        compose.findViewById<EditText>(R.id.message).setText("Knee feels better; add squats")
        // The send menu action is invoked directly through a RoboMenuItem with its id, without any
        // toolbar.
        compose.onOptionsItemSelected(RoboMenuItem(R.id.send))

        app.waitUntil { app.backend.sent("POST", "/api/v1/club/56456/member/502/notes").isNotEmpty() }
        // note_text in the first recorded POST carries the typed text.
        assertEquals("Knee feels better; add squats", app.backend.sent("POST", "/api/v1/club/56456/member/502/notes")[0].json().asJsonObject["note_text"].asString)
        assertTrue(compose.isFinishing)

        // The note is stored once, and the server's answer links it: a later sync sends it no more.
        app.waitForSyncs()
        // Exactly one local row for the note, not one per send.
        assertEquals(1, count("SELECT * FROM member_note WHERE member_id = 502 AND note_text = 'Knee feels better; add squats'"))
        val overview = detail.supportFragmentManager.fragments.filterIsInstance<NoteOverviewFragment>().single()
        // A refresh after the send must not post the note again, and the second POST count below
        // checks that.
        pullToRefresh(overview.requireView().findViewById(R.id.swipe_refresh))
        app.waitForSyncs()
        assertEquals(1, app.backend.sent("POST", "/api/v1/club/56456/member/502/notes").size)
        // A positive note_id and dirty = 0 show that the server's answer was written back to the
        // local row.
        assertEquals(1, count("SELECT * FROM member_note WHERE member_id = 502 AND note_id > 0 AND dirty = 0"))
    }

    /** The selected client's sync steps report their success once: a second report runs the rest of the chain again, beside the next sync. */
    @Test
    fun selectedClientSyncStepsReportOnce() {
        openClient(logIn(), "Bram")
        app.waitForSyncs()
        // Builds the worker outside WorkManager, so that its steps can be run one at a time after
        // the earlier syncs have ended. prepareSync runs before the steps are read.
        val worker = TestListenableWorkerBuilder<CoachSelectedClientSyncWorker>(app.application).build()
        worker.prepareSync()
        for (step in listOf(worker.coachClientActivitySyncTask, worker.coachClientPlanInstanceSyncTask)) {
            var reports = 0
            // Counts each value that the step's sync emits to the subscriber, and exactly one is
            // expected for each step.
            step.sync().subscribe { reports++ }
            assertEquals(1, reports)
        }
    }

    /** An exercise from the library tab, assigned through its detail to two clients picked in the client selection. */
    @Test
    fun assignExerciseToClients() {
        val home = logIn()
        // Opens the library tab, where the exercises entry starts the browser.
        tab(home, 1)
        home.findViewById<View>(R.id.library_exercises).performClick()
        val browser = next<ActivityBrowserActivity>()
        val exercises = browser.findViewById<RecyclerView>(R.id.list)
        app.waitUntil(10) { viewWithText(laidOut(exercises), "Squats") != null }
        tap(exercises, "Squats")
        val detail = next<ActivityDetailActivity>()
        // The action button is pressed only after the presenter has loaded the activity's editable
        // data.
        app.waitUntil { detail.presenter.activityEditableData != null }
        detail.findViewById<View>(R.id.action_button).performClick()
        val select = next<SelectCoachClientActivity>()
        val clients = select.findViewById<RecyclerView>(R.id.client_list)
        app.waitUntil { rows(clients) == listOf("Anna", "Bram") }

        // Continuing with no client picked is refused with the screen's own message.
        app.assertReachable(select.findViewById(R.id.fab_continue), select.getString(R.string.next), onScreen = true)
        // With no client picked, continuing shows the screen's message and leaves it open.
        select.findViewById<View>(R.id.fab_continue).performClick()
        app.waitUntil { select.shows(select.getString(R.string.action_requires_client)) }
        assertFalse(select.isFinishing)

        // Children 0 and 1 are the two clients in list order, and each click adds its client to
        // the selected strip.
        clients.getChildAt(0).performClick()
        clients.getChildAt(1).performClick()
        val strip = select.findViewById<RecyclerView>(R.id.selected_clients_list)
        app.assertReachable(strip, "Anna", onScreen = true)
        assertEquals(listOf("Anna", "Bram"), words(strip))
        app.assertReachable(select.findViewById(R.id.fab_continue), select.getString(R.string.next), onScreen = true)
        select.findViewById<View>(R.id.fab_continue).performClick()
        assertTrue(select.isFinishing)
        // No real back stack delivers results here, so each one is passed back by hand: the
        // receiving screen gets the finished screen's intent and result intent, and then finishes
        // with its own result.
        shadowOf(detail).receiveResult(select.intent, Activity.RESULT_OK, shadowOf(select).resultIntent)
        assertTrue(detail.isFinishing)
        shadowOf(browser).receiveResult(detail.intent, Activity.RESULT_OK, shadowOf(detail).resultIntent)
        assertTrue(browser.isFinishing)
        // The home receives the browser's result last and acts on the assignment.
        shadowOf(home).receiveResult(browser.intent, Activity.RESULT_OK, shadowOf(browser).resultIntent)

        // The home reports through a toast how many clients were assigned.
        app.waitUntil { ShadowToast.getTextOfLatestToast() == "Assigned to 2 clients" }
        // (The bundled workout's squats are no client's.)
        assertEquals(listOf("201", "202"), rows("SELECT user_id FROM actinst WHERE actdefid = 3 AND user_id IS NOT NULL ORDER BY user_id"))

        // A client's plan, pulled down, syncs: the new activities are sent, one for each client.
        tab(home, 0)
        // Back on the clients tab, the plan fragment of the newly opened detail is found by type.
        val plan = openClient(home, "Anna").supportFragmentManager.fragments.filterIsInstance<CoachClientPlanFragment>().single()
        pullToRefresh(plan.requireView().findViewById(R.id.swipe_refresh))
        // Waits for exactly two activity PUTs, although the refresh starts from one client's plan.
        app.waitUntil { app.backend.sent("PUT", "/api/v0/activity").size == 2 }
        val sent = app.backend.sent("PUT", "/api/v0/activity").map { it.json().asJsonObject }
        // One activity per client user id, both for act_id 3. The sets make the check independent
        // of send order.
        assertEquals(setOf(201, 202), sent.map { it["user_id"].asInt }.toSet())
        assertEquals(setOf(3), sent.map { it["act_id"].asInt }.toSet())
    }

    @Test
    fun editClientBasicInfo() {
        val detail = openClient(logIn(), "Anna")
        tab(detail, 4)
        val card = detail.findViewById<View>(R.id.client_info_card)
        app.waitUntil { card.findViewById<View>(R.id.edit_basic_info) != null }
        app.assertReachable(card.findViewById(R.id.edit_basic_info), "General info")
        card.findViewById<View>(R.id.edit_basic_info).performClick()
        val edit = next<EditClientBasicInfoActivity>()
        // The form must show the stored last name before it is edited.
        app.waitUntil { edit.findViewById<EditText>(R.id.last_name_field).text.toString() == "Smit" }
        app.assertReachable(edit.findViewById(R.id.phone_number), "Phone")

        // An emptied last name is refused with the form's own error; nothing is stored.
        edit.findViewById<EditText>(R.id.last_name_field).setText("")
        // Saving with an empty last name sets the required error and leaves the screen open.
        edit.onOptionsItemSelected(RoboMenuItem(R.id.menu_save))
        assertEquals(edit.getString(R.string.validate_please_enter_value), edit.findViewById<EditText>(R.id.last_name_field).error)
        assertFalse(edit.isFinishing)

        edit.findViewById<EditText>(R.id.last_name_field).setText("de Smit")
        edit.findViewById<EditText>(R.id.phone_number).setText("+31 6 3333 3333")
        edit.findViewById<View>(R.id.birthDay).performClick()
        val picker = ShadowDialog.getLatestDialog()
        // Calendar.FEBRUARY is month index 1, so the picker gets the 14th of February 1993.
        picker.findViewById<DatePicker>(R.id.date_picker_spinner).updateDate(1993, Calendar.FEBRUARY, 14)
        picker.findViewById<View>(R.id.button_ok).performClick()
        // Left and come back to before the save, the form keeps what was typed.
        backTo(edit)
        // The sleep and idle give work posted on the restart time to run before the save.
        Thread.sleep(500); app.idle()
        edit.onOptionsItemSelected(RoboMenuItem(R.id.menu_save))
        app.waitUntil { edit.isFinishing }
        // Locally the birthday is stored as yyyy-MM-dd, and dirty = 1 marks the row as not yet
        // synced.
        assertEquals(1, count("SELECT * FROM coach_client WHERE member_id = 501 AND lastname = 'de Smit' AND birthday = '1993-02-14' AND dirty = 1"))
        // Back on the account tab, its client info card shows the stored client.
        backTo(detail)
        // The card is re-read after coming back, so it shows the stored name.
        app.waitUntil { card.findViewById<TextView>(R.id.client_name).text.toString() == "Anna de Smit" }
        assertEquals("+31 6 3333 3333", card.findViewById<TextView>(R.id.client_phone).text.toString())

        // The sync sends the change, the birthday in the form the app sends dates in; the server's list then brings it back.
        pullToRefresh(page(card).findViewById(R.id.swipe_refresh))
        app.waitUntil { app.backend.sent("PUT", "/api/v0/clubmember/601").isNotEmpty() }
        val sent = app.backend.sent("PUT", "/api/v0/clubmember/601")[0].json().asJsonObject
        // The server gets the birthday as dd-MM-yyyy, while the local table keeps yyyy-MM-dd.
        assertEquals(listOf("+31 6 3333 3333", "14-02-1993"), listOf("phone_mobile", "birthday").map { sent[it].asString })
        // dirty returns to 0 once the server's list brings the client back, with the local
        // birthday format unchanged.
        app.waitUntil { count("SELECT * FROM coach_client WHERE member_id = 501 AND lastname = 'de Smit' AND birthday = '1993-02-14' AND dirty = 0") == 1 }
        // Period counts whole years from today, so the day before a birthday still gives the lower
        // age, and the check keeps holding as time passes.
        val age = Period.between(LocalDate.of(1993, 2, 14), LocalDate.now()).years
        app.waitUntil { detail.findViewById<TextView>(R.id.coach_client_age).text.toString() == "$age years" }
        assertEquals("Anna de Smit", detail.findViewById<TextView>(R.id.coach_name).text.toString())

        card.findViewById<View>(R.id.edit_basic_info).performClick()
        val again = next<EditClientBasicInfoActivity>()
        // Formats the date with the device's short date format for this context, as the form shows
        // the birthday. GregorianCalendar takes the month as index 1 for February.
        val birthday = android.text.format.DateFormat.getDateFormat(again).format(GregorianCalendar(1993, Calendar.FEBRUARY, 14).time)
        app.waitUntil { again.findViewById<EditText>(R.id.birthDay).text.toString() == birthday }
    }

    /** The address and bank forms open with the client's own details, so a save changes only what is typed. */
    @Test
    fun editClientAddressAndBank() {
        val detail = openClient(logIn(), "Anna")
        tab(detail, 4)
        val card = detail.findViewById<View>(R.id.client_info_card)
        app.waitUntil { card.findViewById<View>(R.id.edit_address) != null }
        card.findViewById<View>(R.id.edit_address).performClick()
        val address = next<EditClientAddressActivity>()
        // The address form must load the stored street before the city is changed.
        app.waitUntil { address.findViewById<EditText>(R.id.street_name).text.toString() == "Canal Street 2" }
        address.findViewById<EditText>(R.id.city).setText("Utrecht")
        // Left and come back to before the save, the form keeps what was typed.
        backTo(address)
        Thread.sleep(500); app.idle()
        address.onOptionsItemSelected(RoboMenuItem(R.id.menu_save))
        app.waitUntil { address.isFinishing }

        card.findViewById<View>(R.id.edit_bank).performClick()
        val bank = next<EditClientBankActivity>()
        // The bank form must load the stored account number before the holder's place is changed.
        app.waitUntil { bank.findViewById<EditText>(R.id.account_number).text.toString() == "NL91ABNA0417164300" }
        bank.findViewById<EditText>(R.id.account_holder_place).setText("Amsterdam")
        bank.onOptionsItemSelected(RoboMenuItem(R.id.menu_save))
        app.waitUntil { bank.isFinishing }
        // Both saves land on one dirty row, and fields that were not typed in, such as the holder,
        // keep their stored values.
        assertEquals(1, count("SELECT * FROM coach_client WHERE member_id = 501 AND street = 'Canal Street 2' AND city = 'Utrecht' AND account_holder = 'A. Smit' AND dirty = 1"))

        pullToRefresh(page(card).findViewById(R.id.swipe_refresh))
        app.waitUntil { app.backend.sent("PUT", "/api/v0/clubmember/601").isNotEmpty() }
        val sent = app.backend.sent("PUT", "/api/v0/clubmember/601")[0].json().asJsonObject
        // Fields that were not typed in still go out with their stored values, beside the changed
        // city and place.
        assertEquals(listOf("Canal Street 2", "Utrecht", "NL91ABNA0417164300", "Amsterdam"),
            listOf("street", "city", "account_number", "account_place").map { sent[it].asString })
    }

    @Test
    fun editClientIntake() {
        val detail = openClient(logIn(), "Anna")
        // Opens the intake tab, whose card's top button starts the intake editor.
        tab(detail, 3)
        val intake = detail.findViewById<View>(R.id.intake_card)
        app.waitUntil { intake.findViewById<View>(R.id.top_button)?.isShown == true }
        intake.findViewById<View>(R.id.top_button).performClick()
        val edit = next<EditIntakeActivity>()
        assertEquals(edit.getString(R.string.intake), edit.supportActionBar!!.title)
        val goals = edit.findViewById<Spinner>(R.id.goal_spinner)
        // Waits for the goal spinner's three options. Index 2 is then picked, and the save stores
        // it as the value '2'.
        app.waitUntil { goals.adapter?.count == 3 }
        goals.setSelection(2)
        edit.findViewById<EditText>(R.id.main_goal_description).setText("Squat her own weight by summer")
        edit.onOptionsItemSelected(RoboMenuItem(R.id.menu_save))
        app.waitUntil { edit.isFinishing }
        // The main goal is stored by its index, not its label.
        assertEquals(1, count("SELECT * FROM medical_info WHERE type = 'main_goal' AND value = '2'"))

        pullToRefresh(page(intake).findViewById(R.id.swipe_refresh))
        // Two medical POSTs are expected, one carrying the goal index and one the description, in
        // either order.
        app.waitUntil { app.backend.sent("POST", "/api/v1/club/56456/member/501/medical").size == 2 }
        val values = app.backend.sent("POST", "/api/v1/club/56456/member/501/medical").map { it.json().asJsonObject["value"].asString }
        assertEquals(setOf("2", "Squat her own weight by summer"), values.toSet())
    }

    @Test
    fun clientCreditsAndProDetail() {
        val detail = openClient(logIn(), "Anna")
        tab(detail, 4)
        val card = detail.findViewById<View>(R.id.product_card)
        // The product card lists both products once the client's credits have loaded.
        app.waitUntil { viewWithText(card, "Personal training") != null && viewWithText(card, "Gym access") != null }

        viewWithText(card, "Personal training")!!.performClick()
        val credit = next<ClubMemberCreditDetailActivity>()
        assertEquals("Personal training", credit.supportActionBar!!.title.toString())
        app.assertReachable(credit.findViewById(R.id.increase_button), "+")
        app.assertReachable(credit.findViewById(R.id.amount), "5")
        // Two increases from the shown 5 give the 7 checked below.
        credit.findViewById<View>(R.id.increase_button).performClick()
        credit.findViewById<View>(R.id.increase_button).performClick()
        // A change shows the new amount, with the fields for its note and end date.
        app.assertReachable(credit.findViewById(R.id.notes), credit.getString(R.string.add_note))
        app.assertReachable(credit.findViewById(R.id.valid_until), "Valid until")
        assertEquals("7", credit.findViewById<TextView>(R.id.amount).text.toString())
        credit.findViewById<EditText>(R.id.notes).setText("Ten-ride card")
        credit.onOptionsItemSelected(RoboMenuItem(R.id.menu_save))
        app.waitUntil { credit.isFinishing }
        val sent = app.backend.sent("PUT", "/api/v1/club/56456/member/501/credits/pt")[0].json().asJsonObject
        // The server gets the change, 2, rather than the new total of 7.
        assertEquals(2, sent["amount"].asInt)
        assertEquals("Ten-ride card", sent["note"].asString)

        card.findViewById<View>(R.id.product_edit_pro).performClick()
        val pro = next<ClubMemberProDetailActivity>()
        app.assertReachable(pro.findViewById(R.id.pro_switch), "Pro account")
        // Clicking the switch's container toggles the pro switch, and the save then sends pro as
        // true.
        pro.findViewById<View>(R.id.pro_switch_container).performClick()
        pro.onOptionsItemSelected(RoboMenuItem(R.id.menu_save))
        app.waitUntil { app.backend.sent("PUT", "/api/v0/member/501/pro").isNotEmpty() }
        assertTrue(app.backend.sent("PUT", "/api/v0/member/501/pro")[0].json().asJsonObject["pro"].asBoolean)
    }

    @Test
    fun coachMembership() {
        val home = logIn()
        tab(home, 2)
        home.findViewById<View>(R.id.account_membership).performClick()
        val membership = next<CoachMembershipActivity>()
        val action = membership.findViewById<View>(R.id.action_button)
        // The action stays disabled until a tier is picked.
        assertFalse(action.isEnabled)

        membership.findViewById<View>(R.id.tier_silver).performClick()
        assertTrue(action.isEnabled)
        action.performClick()

        // Billing answers unpaid: no prices, so no purchase starts and nothing is stored or sent.
        assertEquals(null, VelratoAppBase.prefs.sharedPreferences.getString("profile.prefs_profile_payment_data", null))
        assertFalse(membership.isFinishing)
        assertTrue(app.backend.sent("POST", "/api/v0/user/current/payment").isEmpty())
    }

    /** Behind the billing gate, only from this test's own call: a bought tier is stored and its payment kept for the sync. */
    @Test
    fun boughtMembershipIsStoredAndItsPaymentKept() {
        val home = logIn()
        tab(home, 2)
        home.findViewById<View>(R.id.account_membership).performClick()
        val membership = next<CoachMembershipActivity>()
        membership.findViewById<View>(R.id.tier_gold).performClick()

        app.waitForSyncs() // a running sync keeps the payment sync out
        // Builds a purchase from JSON that carries only the order and product ids. The listener is
        // then called directly, as billing would call it.
        val purchase = Purchase("""{"orderId":"GPA.1","productId":"monthly_coaching_gold_membership"}""", "")
        // OK with one purchase makes the presenter store the tier and keep its payment.
        CoachMembershipPurchaseListener(membership.presenter).onPurchasesUpdated(BillingClient.BillingResponse.OK, mutableListOf(purchase))

        val prefs = VelratoAppBase.prefs.sharedPreferences
        assertEquals("monthly_coaching_gold_membership", prefs.getString("primary_club.coach_app_membership_type", null))
        // The gold tier stores a client limit of 25.
        assertEquals(25, prefs.getInt("primary_club.coach_app_membership_max_clients", 0))
        // Payment data joins the order id and the product id with a colon, and is kept for the
        // payment sync.
        assertEquals("GPA.1:monthly_coaching_gold_membership", prefs.getString("profile.prefs_profile_payment_data", null))
        assertTrue(membership.isFinishing)
        // The payment sync posts the order id from that stored data.
        app.waitUntil { app.backend.sent("POST", "/api/v0/user/current/payment").isNotEmpty() }
        assertEquals("GPA.1", app.backend.sent("POST", "/api/v0/user/current/payment")[0].json().asJsonObject["order_id"].asString)
    }

    /** A coach of two clubs switches to the other from the account tab: its clients are fetched and listed. */
    @Test
    fun coachClubSwitch() {
        // A client of the first club who shares a first name with the other club's client.
        app.backend.put("/api/v1/club/56456/coach/103/clients/1", """{"member_id": 512, "club_member_id": 612, "user_id": 212, "club_id": 56456,
            "firstname": "Cleo", "lastname": "de Wit", "is_pro": false, "user_activation_pending": false, "archived": false, "timestamp_edit": 1700000000}""")
        // The second coach's login serves two clubs, so the switcher lists both.
        val home = logIn("coach2@example.com")
        tab(home, 2)
        home.findViewById<View>(R.id.account_switch_club).performClick()
        val switcher = next<CoachClubSwitcherActivity>()
        val clubs = switcher.findViewById<ListView>(R.id.club_list)
        // Waits for both clubs, which are listed by name in the order checked.
        app.waitUntil { clubs.adapter?.count == 2 }
        assertEquals(switcher.getString(R.string.switch_club), switcher.title.toString())
        assertEquals(listOf("Next Level", "Riverside Gym"), (0 until 2).map { clubs.adapter.getItem(it).toString() })

        app.waitForSyncs() // the login's syncs end first
        // Empties the queue of started intents, so that next() below can only match the home
        // opened by the switch.
        while (shadowOf(app.application).nextStartedActivity != null) Unit // the homes that the login's syncs opened
        // Item 1 is the second club, and choosing it finishes the switcher and opens a new home.
        clubs.performItemClick(null, 1, 1)
        app.waitUntil { switcher.isFinishing }
        val switched = next<CoachHomeActivity>()
        // The chosen club's id becomes the primary club in prefs.
        assertEquals(777L, VelratoAppBase.prefs.sharedPreferences.getLong("profile.primary_club", 0))
        assertTrue(app.backend.sent("GET", "/api/v1/club/777/coach/103/clients").isNotEmpty())
        // Only one stored row with that first name belongs to the new club.
        assertEquals(1, count("SELECT * FROM coach_client WHERE firstname = 'Cleo' AND club_id = 777"))
        app.waitUntil { rows(switched.findViewById(R.id.coach_client_list)) == listOf("Cleo") }

        // A search for her whole name (after one that finds nobody) lists only this club's client.
        val search = switched.findViewById<View>(R.id.search_bar).findViewById<ViewGroup>(R.id.search_background).getChildAt(0) as EditText
        val list = switched.findViewById<RecyclerView>(R.id.coach_client_list)
        // The no-match query empties the list, then the full-name query lists only this club's
        // client. Each wait compares the list's emptiness with which query ran.
        for (query in listOf("nobody", "Cleo Bos")) {
            search.setText(query)
            search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
            app.waitUntil { rows(list).isEmpty() == (query == "nobody") }
        }
        assertEquals(listOf("Cleo"), rows(list))
    }

    @Test
    fun professionalProfile() {
        val home = logIn()
        tab(home, 2)
        home.findViewById<View>(R.id.account_professional_profile).performClick()
        val editor = next<ProfessionalProfileEditorActivity>()
        app.assertReachable(editor.findViewById(R.id.first_name), "First name")
        app.assertReachable(editor.findViewById(R.id.bio), "Bio")
        // The picture offers a photo or the gallery (image_pick_options); the gallery opens the image picker.
        editor.findViewById<View>(R.id.profile_picture).performClick()
        val options = (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).listView
        // The picture dialog offers exactly these two options, in this order.
        assertEquals(listOf("Take a photo", "Choose from gallery"), (0 until options.adapter.count).map { options.adapter.getItem(it).toString() })
        options.performItemClick(null, 1, 1)
        // The gallery option starts ACTION_GET_CONTENT for a result, and the test leaves the
        // request unanswered.
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(editor).nextStartedActivityForResult.intent.action)
        editor.findViewById<EditText>(R.id.first_name).setText("Colin")
        editor.findViewById<EditText>(R.id.last_name).setText("Coach")
        editor.findViewById<EditText>(R.id.profession).setText("Personal trainer")
        // A skill ticked in a dialog that is then cancelled stays unticked.
        val skills = editor.findViewById<Spinner>(R.id.skills_spinner)
        // On the first opening, item 0 is ticked and the dialog is cancelled, which must drop the
        // tick.
        skills.performClick()
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).apply { listView.performItemClick(null, 0, 0); cancel() }
        // On the second opening, the dialog is confirmed with nothing ticked, so the spinner shows
        // the none string.
        skills.performClick()
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        app.idle()
        assertEquals(editor.getString(R.string.none), skills.selectedItem)

        // A profile without a bio is refused with the form's own error; nothing is sent.
        editor.onOptionsItemSelected(RoboMenuItem(R.id.menu_save))
        // Saving without a bio sets the mandatory error and sends no profile POST.
        assertEquals(editor.getString(R.string.field_mandatory), editor.findViewById<EditText>(R.id.bio).error)
        assertTrue(app.backend.sent("POST", "/api/v1/club/56456/coach/profile").isEmpty())

        editor.findViewById<EditText>(R.id.bio).setText("Strength and mobility")
        editor.onOptionsItemSelected(RoboMenuItem(R.id.menu_save))
        app.waitUntil { app.backend.sent("POST", "/api/v1/club/56456/coach/profile").isNotEmpty() }
        assertEquals("Personal trainer", app.backend.sent("POST", "/api/v1/club/56456/coach/profile")[0].json().asJsonObject["profession"].asString)
        // A successful save also updates the stored last name in prefs.
        assertEquals("Coach", VelratoAppBase.prefs.sharedPreferences.getString("profile.lastname", null))

        // The new profile opens as the members see it.
        val profile = next<CoachDetailActivity>()
        // The coach detail shows the saved name and bio.
        app.waitUntil { profile.shows("Colin Coach") && profile.shows("Strength and mobility") }
        app.assertReachable(profile.findViewById(R.id.coach_name), "Colin Coach", onScreen = true)
        app.assertReachable(profile.findViewById(R.id.coach_bio_text), "Strength and mobility", onScreen = true)
        assertEquals(profile.getString(R.string.professional_profile), profile.title.toString())
    }

    /** Turned while the product dialog is open, the profile editor comes back without it, and a product added then is listed. */
    @Test
    fun productDialogTurned() {
        val home = logIn()
        tab(home, 2)
        home.findViewById<View>(R.id.account_professional_profile).performClick()
        // Keeps the editor's controller so that the activity can be recreated, as a rotation
        // would.
        val screen = controllers.getValue(next<ProfessionalProfileEditorActivity>())
        screen.get().findViewById<View>(R.id.add_product_holder).performClick()
        app.idle()
        // recreate destroys the activity and builds a new one from its saved state, and
        // screen.get() then returns the new instance.
        screen.recreate()
        app.idle()
        val editor = screen.get() as ProfessionalProfileEditorActivity
        // No fragment tagged Product survives the recreate.
        assertEquals(null, editor.supportFragmentManager.findFragmentByTag("Product"))
        editor.findViewById<View>(R.id.add_product_holder).performClick()
        app.idle()
        val dialog = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        // Searches the dialog's views depth first for the first EditText, returning null if there
        // is none.
        fun field(view: View): EditText? = view as? EditText ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { field(group.getChildAt(it)) } }
        field(dialog.window!!.decorView)!!.setText("Intake session")
        // The positive button adds the typed product to the editor.
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        app.idle()
        // The new product is listed in the recreated editor.
        assertTrue(editor.shows("Intake session"))
    }
}
