package velrato.android.virtuagym.jobs

import android.content.Intent
import android.app.Notification
import android.content.ComponentName
import android.os.Process
import android.provider.Settings
import android.service.notification.StatusBarNotification
import velrato.android.features.neohealth.domain.model.jstyle.device.go.reminder.NeoHealthGoReminderService
import velrato.android.features.neohealth.domain.model.jstyle.device.go.reminder.receiver.notification.NeoHealthGoIncomingNotificationListenerService
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import android.app.Activity
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import velrato.android.virtuagym.presentation.screen.heartrate.measure.view.HeartRateMeasureActivity
import velrato.android.virtuagym.presentation.widget.navigationfab.BrandAwareNavigationFab
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_NOTIFY
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothGattService.SERVICE_TYPE_PRIMARY
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.widget.RadioButton
import rx.plugins.RxJavaHooks
import rx.schedulers.TestScheduler
import velrato.android.virtuagym.viewWithText
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.pm.PackageManager
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.telephony.TelephonyManager
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import velrato.android.virtuagym.presentation.screen.neohealth.one.setting.view.NeoHealthOneSettingsActivity
import velrato.android.virtuagym.presentation.screen.neohealth.pulse.setting.view.NeoHealthPulseSettingsActivity
import velrato.android.virtuagym.presentation.widget.dialog.EditMaxHeartRateDialog
import velrato.android.virtuagym.shows
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import velrato.android.features.neohealth.domain.model.onyx.NeoHealthOnyxController
import velrato.android.virtuagym.presentation.screen.measurement.measure.view.NeoHealthOnyxMeasureActivity
import velrato.android.virtuagym.presentation.screen.measurement.result.view.NeoHealthOnyxMeasurementActivity
import velrato.android.virtuagym.presentation.screen.neohealth.onyx.setting.view.NeoHealthOnyxSettingsActivity
import velrato.android.common.VelratoAppBase
import velrato.android.virtuagym.presentation.screen.neohealth.go.setting.view.NeoHealthGoSettingsActivity
import velrato.android.virtuagym.presentation.widget.dialog.bleScanner.BLEDeviceScannerDialog
import velrato.android.virtuagym.tap
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import velrato.android.virtuagym.StartedApp
import velrato.android.virtuagym.Virtuagym
import velrato.android.virtuagym.opened
import velrato.android.virtuagym.assertReachable
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.view.ConnectionOverviewActivity
import velrato.android.virtuagym.tab
import velrato.android.virtuagym.showsWhen
import velrato.android.virtuagym.pro.nextlevelme.R
import velrato.android.virtuagym.presentation.screen.schedule.reachable
import velrato.android.virtuagym.presentation.screen.schedule.toolbarOnTop
import velrato.android.virtuagym.presentation.screen.schedule.unreachable
import java.util.Calendar
import java.util.UUID
import java.util.concurrent.TimeUnit
import org.robolectric.Robolectric
import android.text.format.DateUtils
import androidx.test.platform.app.InstrumentationRegistry
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.features.neohealth.domain.model.jstyle.common.protocol.JStyleProtocol
import velrato.android.features.neohealth.domain.model.jstyle.common.service.Packet
import velrato.android.features.neohealth.domain.model.jstyle.common.request.write.MessageReminderType
import velrato.android.features.neohealth.domain.model.jstyle.device.go.NeoHealthGoService
import velrato.android.virtuagym.presentation.screen.home.overview.view.HomeActivity

/** The device connections from the Me tab: the club's NeoHealth devices and Google Fit, a band's shop page, pairing and unpairing it; then each paired device's settings and measurements. */
@RunWith(RobolectricTestRunner::class)
class DeviceConnectionsJobsTest {

    private val app = StartedApp()

    @After
    fun stop() = app.close()

    /** The phone has Bluetooth LE, switched on, and telephony. */
    @Before
    fun phoneFeatures() {
        shadowOf(app.application.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        shadowOf(app.application.packageManager).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true)
        shadowOf(bluetooth()).setEnabled(true)
    }

    private fun prefs() = VelratoAppBase.prefs.sharedPreferences

    private val CALLS = arrayOf("android.permission.READ_PHONE_STATE", "android.permission.READ_CONTACTS")

    private val LOCATION = arrayOf("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION")

    /** The connections screen, from the Me tab. */
    private fun openConnections(): ConnectionOverviewActivity {
        val home = app.logIn("member@example.com", "member-pass")
        home.tab(home.getString(R.string.me))
        app.idle()
        home.findViewById<View>(R.id.devices_connections).performClick()
        val overview = app.opened(home, ConnectionOverviewActivity::class.java).get()
        app.waitUntil { overview.findViewById<RecyclerView>(R.id.connection_list).childCount > 0 }
        return overview
    }

    private fun row(overview: Activity, title: String): View {
        val list = overview.findViewById<RecyclerView>(R.id.connection_list)
        list.measure(0, 0); list.layout(0, 0, 1000, 5000)
        return views(list).first { it.parent == list && texts(it).contains(title) }
    }

    /**
     * Pairs the device of the row titled [title]: the row asks for location (granted), the scanner lists what the
     * phone's Bluetooth finds nearby (two devices, one named like the model: [name]; it lists [listed]) and the named one
     * is picked.
     */
    private fun pair(overview: Activity, title: String, name: String, address: String, listed: List<String> = listOf(name)) {
        row(overview, title).performClick()
        app.idle()
        shadowOf(overview.application).grantPermissions(*LOCATION)
        overview.onRequestPermissionsResult(900, LOCATION, intArrayOf(PERMISSION_GRANTED, PERMISSION_GRANTED))
        app.idle()
        val scanner = ShadowDialog.getShownDialogs().filterIsInstance<BLEDeviceScannerDialog>().last()
        assertEquals(overview.getString(R.string.ble_scanner_searching, title), scanner.findViewById<TextView>(R.id.scanner_title).text.toString())
        val scan = shadowOf(bluetooth().bluetoothLeScanner).scanCallbacks.single()
        for ((found, at) in listOf(name to address, "Other band" to "00:11:22:33:44:66")) {
            val device = bluetooth().getRemoteDevice(at).also { shadowOf(it).setName(found) }
            scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, ScanResult(device, null, -50, 0))
        }
        app.idle()
        val list = scanner.findViewById<RecyclerView>(R.id.scanner_results)
        list.measure(0, 0); list.layout(0, 0, 500, 1000)
        assertEquals(listed, texts(list))
        tap(list, name)
        app.idle()
        assertTrue(shadowOf(bluetooth().bluetoothLeScanner).scanCallbacks.isEmpty())
    }

    private fun bluetooth() = RuntimeEnvironment.getApplication().getSystemService(BluetoothManager::class.java).adapter

    @Test
    fun deviceConnectionsOverview() {
        app.enableClubFeatures("enable_neo_health_go")
        val overview = openConnections()
        assertEquals(5, overview.findViewById<RecyclerView>(R.id.connection_list).adapter!!.itemCount)
        assertTrue(toolbarOnTop(overview, R.id.toolbar))

        row(overview, "NeoHealth Go").findViewById<View>(R.id.action_button).performClick()
        val shop = shadowOf(overview).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "http://localhost/neohealth/go", shop.action to shop.dataString)

        val info = row(overview, "NeoHealth Go").findViewById<TextView>(R.id.action_button)
        app.assertReachable(info, "Buy")
        assertTrue(info.currentTextColor != android.graphics.Color.WHITE) // drawn on the white row
        // Never paired nor synced: its switch is off and it shows no last sync.
        fun switch() = row(overview, "NeoHealth Go").findViewById<CompoundButton>(R.id.connect_switch)
        assertFalse(switch().isChecked || row(overview, "NeoHealth Go").findViewById<View>(R.id.last_sync).isShown)
        pair(overview, "NeoHealth Go", "NH-GO 7A", "00:11:22:33:44:55")
        assertEquals("00:11:22:33:44:55", prefs().getString("device.neo_health_go.mac_address", null))
        assertEquals(NeoHealthGoSettingsActivity::class.java.name, shadowOf(overview).nextStartedActivity.component!!.className)
        assertTrue(switch().isChecked)

        // Unpairing: the row's switch turned off forgets the band, and stays off.
        switch().performClick()
        assertEquals(null, prefs().getString("device.neo_health_go.mac_address", null))
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        assertFalse(switch().isChecked)
    }

    /** Without location access no scan starts; the screen says why it needs it. */
    @Test
    fun pairingWithoutLocationAccess() {
        app.enableClubFeatures("enable_neo_health_go")
        val overview = openConnections()
        row(overview, "NeoHealth Go").performClick()
        app.idle()
        overview.onRequestPermissionsResult(900, LOCATION, intArrayOf(PERMISSION_DENIED, PERMISSION_DENIED))
        app.idle()
        assertTrue(ShadowDialog.getShownDialogs().none { it is BLEDeviceScannerDialog })
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).contains(overview.getString(R.string.request_location_permission)))
    }

    /** The Go band paired opens its settings: the profile it uses, and calls and WhatsApp messages forwarded to it once allowed. */
    @Test
    fun neoHealthGoSettingsAndCallForwarding() {
        app.enableClubFeatures("enable_neo_health_go")
        val overview = openConnections()
        pair(overview, "NeoHealth Go", "NH-GO 7A", "00:11:22:33:44:55")
        val settings = app.opened(overview, NeoHealthGoSettingsActivity::class.java).get()
        assertTrue(texts(settings.findViewById(R.id.settings_content)).toString(), settings.shows("Female") && settings.shows("1990"))
        // Each setting with its label, the switches with theirs.
        assertTrue(listOf(R.string.gender, R.string.height, R.string.max_heart_rate).all { settings.shows(settings.getString(it)) })
        assertEquals(emptyList<String>(), unreachable(settings, R.id.call_notification_switch, R.id.whatsapp_notification_switch))

        val forwarding = settings.findViewById<CompoundButton>(R.id.call_notification_switch)
        forwarding.performClick()
        app.idle()
        shadowOf(settings.application).grantPermissions(*CALLS)
        settings.onRequestPermissionsResult(900, CALLS, intArrayOf(PERMISSION_GRANTED, PERMISSION_GRANTED))
        app.idle()
        assertTrue(forwarding.isChecked && prefs().getBoolean("device.neo_health_goenable.call.notification", false))

        // A call rings: the band is told who calls.
        settings.sendBroadcast(Intent("android.intent.action.PHONE_STATE").setPackage(settings.packageName))
        app.idle()
        shadowOf(settings.application.getSystemService(TelephonyManager::class.java)).setCallState(TelephonyManager.CALL_STATE_RINGING, "0612345678")
        app.idle()
        val forward = generateSequence { shadowOf(settings.application).nextStartedService }.last()
        assertEquals("action_start_forwarding" to "0612345678", forward.action to forward.getStringExtra("extra_message"))

        // WhatsApp messages: the switch first opens the system's notification access; granted, it turns on.
        val whatsApp = settings.findViewById<CompoundButton>(R.id.whatsapp_notification_switch)
        whatsApp.performClick()
        app.idle()
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(settings).nextStartedActivity.action)
        assertFalse(whatsApp.isChecked)
        Settings.Secure.putString(settings.contentResolver, "enabled_notification_listeners",
            ComponentName(settings, NeoHealthGoIncomingNotificationListenerService::class.java).flattenToString())
        whatsApp.performClick()
        app.idle()
        assertTrue(whatsApp.isChecked && prefs().getBoolean("device.neo_health_goenable.whatsapp.notification", false))

        // The system's listener gets a WhatsApp message and another app's: only the first reaches the band.
        val listener = Robolectric.buildService(NeoHealthGoIncomingNotificationListenerService::class.java).create().get()
        for (from in listOf("com.whatsapp", "com.example.chat")) {
            val notification = Notification.Builder(settings, "chat").setContentTitle("Anna via $from").build()
            listener.onNotificationPosted(StatusBarNotification(from, from, 1, null, 0, 0, notification, Process.myUserHandle(), null, 0))
        }
        val forwarded = generateSequence { shadowOf(settings.application).nextStartedService }.toList()
        assertEquals(listOf(Triple(NeoHealthGoReminderService::class.java.name, "action_start_forwarding", "Anna via com.whatsapp")),
            forwarded.map { Triple(it.component!!.className, it.action, it.getStringExtra("extra_message")) })
    }

    /** The paired Go band answers the app's connection: it offers its service and connects; its notify characteristic. */
    private fun connectGoBand() = connectDevice("00:11:22:33:44:55", JStyleProtocol.SERVICE_UUID,
        JStyleProtocol.WRITE_CHARACTERISTIC_UUID, JStyleProtocol.NOTIFY_CHARACTERISTIC_UUID, JStyleProtocol.DESCRIPTOR_UUID)

    /** The paired device at [mac] answers the app's connection: it offers its service (a write and a notify characteristic) and connects. */
    private fun connectDevice(mac: String, service: UUID, write: UUID, notify: UUID, descriptor: UUID): Pair<BluetoothGatt, BluetoothGattCharacteristic> {
        val gatt = shadowOf(bluetooth().getRemoteDevice(mac)).bluetoothGatts.single()
        val notifying = BluetoothGattCharacteristic(notify, PROPERTY_NOTIFY, 0).apply {
            addDescriptor(BluetoothGattDescriptor(descriptor, 0))
        }
        shadowOf(gatt).addDiscoverableService(BluetoothGattService(service, SERVICE_TYPE_PRIMARY).apply {
            addCharacteristic(BluetoothGattCharacteristic(write, PROPERTY_WRITE, 0))
            addCharacteristic(notifying)
        })
        shadowOf(gatt).notifyConnection(mac)
        app.idle()
        return gatt to notifying
    }

    /** A message forwarded while a call's reminder keeps the link to the Go band open reaches it whole: its second piece follows the band's answer to the first. */
    @Test
    fun neoHealthGoMessageOnCallLink() {
        app.enableClubFeatures("enable_neo_health_go")
        pair(openConnections(), "NeoHealth Go", "NH-GO 7A", "00:11:22:33:44:55")
        val service = Robolectric.buildService(NeoHealthGoReminderService::class.java).create().get()
        fun forward(type: MessageReminderType, message: String) = service.onHandleIntent(Intent(service, NeoHealthGoReminderService::class.java)
            .setAction("action_start_forwarding").putExtra("extra_type", type).putExtra("extra_message", message))
        forward(MessageReminderType.CALL, "0612345678")
        val (gatt, notify) = connectGoBand()
        fun answer() {
            notify.value = Packet.create(77).data
            shadowOf(gatt).gattCallback.onCharacteristicChanged(gatt, notify)
            app.idle()
        }
        repeat(2) { answer() }
        forward(MessageReminderType.WHATSAPP, "Anna via com.whatsapp")
        answer()
        val written = shadowOf(gatt).latestWrittenBytes
        assertEquals(listOf(77, 2, 1, 1, 21) to ".whatsapp", written.take(5).map { it.toInt() } to String(written, 5, 9))
    }

    /** The Go band's heart rate, from the home's menu: the band put in its real-time mode, measuring, its beats shown. */
    @Test
    fun neoHealthGoHeartRate() {
        app.enableClubFeatures("enable_neo_health_go")
        val overview = openConnections()
        pair(overview, "NeoHealth Go", "NH-GO 7A", "00:11:22:33:44:55")
        overview.finish()
        val home = app.activities.last { it is HomeActivity }
        home.findViewById<BrandAwareNavigationFab>(R.id.fab_button).performClick()
        app.idle()
        home.tap(home.getString(R.string.navigation_item_heart_rate))
        val measure = app.opened(home, HeartRateMeasureActivity::class.java).get()
        val (gatt, notify) = connectGoBand()
        // The band acknowledges the real-time mode (9), is told to start measuring (25), then sends beats.
        app.waitUntil { shadowOf(gatt).latestWrittenBytes?.get(0) == 9.toByte() }
        for ((frame, written) in listOf(Packet.create(44, 0) to 25, Packet.create(44, 72) to 25)) {
            notify.value = frame.data
            shadowOf(gatt).gattCallback.onCharacteristicChanged(gatt, notify)
            app.idle()
            assertEquals(written.toByte(), shadowOf(gatt).latestWrittenBytes[0])
        }
        assertTrue(measure.findViewById<View>(R.id.button_start_pause).isEnabled)
        app.waitUntil { measure.shows("72") }
    }

    /**
     * The Go band's sync. Paired (last synced yesterday), it syncs when the app comes back to the front and
     * its sync ends: the band answers the days it is asked for, today and yesterday, and a day with no data. The days
     * are stored as body metrics and diary activities, and the connections show the new sync time.
     */
    @Test
    fun neoHealthGoSync() {
        app.enableClubFeatures("enable_neo_health_go")
        val overview = openConnections()
        pair(overview, "NeoHealth Go", "NH-GO 7A", "00:11:22:33:44:55")
        val yesterday = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -1) }
        prefs().edit().putLong("device.neo_health_go.last_sync", yesterday.timeInMillis).commit()
        // Back home, after more than ten minutes away (the launcher's finished home and the home under the
        // connections paused, as the host pauses them).
        val host = InstrumentationRegistry.getInstrumentation()
        app.activities.filterIsInstance<HomeActivity>().forEach { host.callActivityOnPause(it) }
        overview.finish()
        app.waitForSyncs()
        // A sync that ended after the pairing (the login's, on a busy machine) had the home ask the band for its days
        // since it never synced (29) before the last sync was set: those service starts are not this sync's.
        while (shadowOf(app.application).nextStartedService != null) Unit
        CommonSyncTimestampTracker.setTimestamp(CommonSyncTimestampTracker.Options.FROM_BACKGROUND_SYNC,
            Timestamp.fromMillis(System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(11)))
        (app.application as Virtuagym).onAppStarted()
        host.callActivityOnResume(app.activities.last { it is HomeActivity })

        // The app starts the band's service: the days since the last sync asked for, then the connection.
        var started = listOf<Intent>()
        app.waitUntil { started += generateSequence { shadowOf(app.application).nextStartedService }; started.any { it.action == "action_connect" } }
        // (Homes of earlier tests in this sandbox, never closed, answer the app's sync too: one home's intents are run.)
        started = started.subList(0, started.indexOfFirst { it.action == "action_connect" } + 1)
        val service = Robolectric.buildService(NeoHealthGoService::class.java).create().get()
        started.forEachIndexed { i, intent -> service.onStartCommand(intent, 0, i) }
        val (gatt, notify) = connectGoBand()

        // Each day in two frames: date, steps, running steps, kcal; then distance (10 m), active and sleep minutes.
        fun bcd(n: Int) = n / 10 * 16 + n % 10
        fun day(ago: Int, steps: Int, kcal: Int, tensOfMetres: Int, active: Int, sleepAm: Int, sleepPm: Int): List<Packet> {
            val date = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -ago) }
            return listOf(Packet.create(7, ago, bcd(date.get(Calendar.YEAR) % 100), bcd(date.get(Calendar.MONTH) + 1),
                bcd(date.get(Calendar.DAY_OF_MONTH)), steps and 255, steps shr 8, 0, 0, 0, 0, kcal and 255, kcal shr 8),
                Packet.create(7, ago, tensOfMetres and 255, tensOfMetres shr 8, 0, active, 0, sleepAm and 255, sleepAm shr 8,
                    sleepPm and 255, sleepPm shr 8))
        }
        val answers = listOf(day(0, 5000, 200, 350, 45, 360, 0), day(1, 8000, 320, 600, 90, 300, 60),
            listOf(Packet.create(7, 255)))
        answers.forEachIndexed { ago, frames ->
            app.waitUntil { shadowOf(gatt).latestWrittenBytes?.let { it[0] == 7.toByte() && it[1] == ago.toByte() } == true }
            for (frame in frames) {
                notify.value = frame.data
                shadowOf(gatt).gattCallback.onCharacteristicChanged(gatt, notify)
            }
        }
        app.waitUntil { prefs().getLong("device.neo_health_go.last_sync", 0) > yesterday.timeInMillis + 60_000 }
        // Yesterday: its steps, and its evening's sleep with this morning's (60 + 360 minutes); today: its steps.
        fun on(ago: Int, sql: String) = rows(sql).filter { row ->
            Timestamp.fromMillis(row.substringAfterLast("|").toLong()).isSameDay(Timestamp.fromMillis(System.currentTimeMillis() - ago * 86_400_000L))
        }.map { it.substringBeforeLast("|") }
        val metrics = "SELECT type, value, timestamp FROM bodymetrics WHERE type IN ('steps', 'steps_distance', 'hours_sleep') ORDER BY type"
        assertEquals(listOf("hours_sleep|7", "steps|8000", "steps_distance|6"), on(1, metrics))
        assertEquals(listOf("hours_sleep|0", "steps|5000", "steps_distance|3.5"), on(0, metrics))
        val activities = "SELECT actdefid, steps, duration, timestamp FROM actinst WHERE actdefid IN (145, 517) ORDER BY actdefid"
        assertEquals(listOf("145|0|25200", "517|8000|5400"), on(1, activities))
        assertEquals(listOf("145|0|0", "517|5000|2700"), on(0, activities))

        // The connections show the band's new sync time.
        val home = app.activities.last { it is HomeActivity }
        home.findViewById<View>(R.id.devices_connections).performClick()
        val connections = app.opened(home, ConnectionOverviewActivity::class.java).get()
        app.waitUntil { connections.findViewById<RecyclerView>(R.id.connection_list).childCount > 0 }
        val synced = prefs().getLong("device.neo_health_go.last_sync", 0)
        assertEquals(DateUtils.getRelativeTimeSpanString(synced).toString(),
            row(connections, "NeoHealth Go").findViewById<TextView>(R.id.last_sync).text.toString())
    }

    /** The NeoHealth One paired shows the profile it uses; the Pulse strap (any name) paired, its maximum heart rate set. */
    @Test
    fun neoHealthOneAndPulseStrap() {
        app.enableClubFeatures("enable_neo_health_one", "enable_neo_health_pulse")
        val overview = openConnections()
        pair(overview, "NeoHealth One", "NH-ONE 3", "00:11:22:33:44:88")
        val one = app.opened(overview, NeoHealthOneSettingsActivity::class.java).get()
        assertTrue(one.shows("Female") && one.shows("170"))

        pair(overview, "NeoHealth Pulse", "Pulse strap", "00:11:22:33:44:99", listOf("Pulse strap", "Other band"))
        assertEquals("00:11:22:33:44:99", prefs().getString("device.neo_health_pulse.mac_address", null))
        val pulse = app.opened(overview, NeoHealthPulseSettingsActivity::class.java).get()
        pulse.findViewById<View>(R.id.device_setting_max_heart_rate_container).performClick()
        app.idle()
        val dialog = ShadowDialog.getLatestDialog() as EditMaxHeartRateDialog
        dialog.findViewById<EditText>(R.id.max_heart_rate_input).setText("185")
        dialog.positiveButton.performClick()
        app.idle()
        assertEquals("185", pulse.findViewById<TextView>(R.id.device_setting_max_heart_rate).text.toString())
        assertTrue(toolbarOnTop(pulse, R.id.toolbar) && pulse.shows(pulse.getString(R.string.max_heart_rate)))
        assertEquals(emptyList<String>(), unreachable(pulse, R.id.device_setting_max_heart_rate))
    }

    /** The Pulse strap's heart rate: a link lost while measuring is made again, and the link made is then left alone. */
    @Test
    fun neoHealthPulseHeartRateReconnects() {
        app.enableClubFeatures("enable_neo_health_pulse")
        val overview = openConnections()
        pair(overview, "NeoHealth Pulse", "Pulse strap", "00:11:22:33:44:99", listOf("Pulse strap", "Other band"))
        overview.finish()
        val home = app.activities.last { it is HomeActivity }
        home.findViewById<BrandAwareNavigationFab>(R.id.fab_button).performClick()
        app.idle()
        home.tap(home.getString(R.string.navigation_item_heart_rate))
        app.opened(home, HeartRateMeasureActivity::class.java)
        val strap = UUID.fromString("0000180d-0000-1000-8000-00805f9b34fb")
        val beats = UUID.fromString("00002a37-0000-1000-8000-00805f9b34fb")
        val (gatt, _) = connectDevice("00:11:22:33:44:99", strap, beats, beats, UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"))
        fun gatts() = shadowOf(bluetooth().getRemoteDevice("00:11:22:33:44:99")).bluetoothGatts
        // The reconnect timer ticks when the test moves its clock.
        val clock = TestScheduler()
        RxJavaHooks.setOnComputationScheduler { clock }
        try {
            // The strap drops out of reach; a second later the app connects again, and the strap answers.
            shadowOf(gatt).gattCallback.onConnectionStateChange(gatt, 8, BluetoothProfile.STATE_DISCONNECTED)
            app.idle()
            clock.advanceTimeBy(1, TimeUnit.SECONDS)
            app.idle()
            assertEquals(2, gatts().size)
            val again = gatts().last()
            shadowOf(again).addDiscoverableService(BluetoothGattService(strap, SERVICE_TYPE_PRIMARY).apply {
                addCharacteristic(BluetoothGattCharacteristic(beats, PROPERTY_NOTIFY, 0))
            })
            shadowOf(again).notifyConnection("00:11:22:33:44:99")
            app.idle()
            // Connected, the strap is left alone: a minute on, no new connection was started.
            clock.advanceTimeBy(60, TimeUnit.SECONDS)
            app.idle()
            assertEquals(2, gatts().size)
        } finally {
            RxJavaHooks.setOnComputationScheduler(null)
        }
    }

    /** The Onyx scale's settings: the gender picked in its dialog shows. */
    @Test
    fun onyxSettingsGender() {
        app.enableClubFeatures("enable_neo_health_onyx")
        val overview = openConnections()
        pair(overview, "NeoHealth Onyx", "Onyx Scale", "00:11:22:33:44:77")
        val settings = app.opened(overview, NeoHealthOnyxSettingsActivity::class.java).get()
        app.waitUntil { settings.shows("Female") }
        settings.findViewById<View>(R.id.device_setting_gender_container).performClick()
        app.idle()
        (viewWithText(ShadowDialog.getLatestDialog().window!!.decorView, "Male") as RadioButton).performClick()
        app.idle()
        assertEquals("Male", settings.findViewById<TextView>(R.id.device_setting_gender).text.toString())
    }

    /** The Onyx scale paired, measuring from its settings, the scale's measurement shown and saved. */
    @Test
    fun onyxScaleMeasurement() {
        app.enableClubFeatures("enable_neo_health_onyx")
        for ((type, name) in listOf("weight" to "Weight", "fat" to "Body fat")) {
            app.backend.put("/api/v0/bodymetric/definition/$type", """{"type": "$type", "name": "$name", "unit_type": 0, "order": 1, "max": 300, "increment": 0.1, "pro_only": 0, "read_only": 0}""")
        }
        val overview = openConnections()
        pair(overview, "NeoHealth Onyx", "Onyx Scale", "00:11:22:33:44:77")
        val settings = app.opened(overview, NeoHealthOnyxSettingsActivity::class.java).get()
        app.waitUntil { settings.shows("Female") }
        assertTrue(toolbarOnTop(settings, R.id.toolbar))
        assertEquals(emptyList<String>(), unreachable(settings, R.id.device_setting_gender_label, R.id.device_setting_gender,
            R.id.device_setting_birthday_label, R.id.device_setting_height_label, R.id.device_measure_now))
        settings.findViewById<View>(R.id.device_measure_now).performClick()
        val measure = app.opened(settings, NeoHealthOnyxMeasureActivity::class.java).get()
        // The measuring screen and its result are titled after the scale, not the app.
        assertTrue(measure.shows(measure.getString(R.string.neo_health_onyx_name)))

        // The scale: it offers its service, takes the user's profile and notifies a measurement of 70.0 kg, 25.0% fat.
        val (gatt, notify) = connectDevice("00:11:22:33:44:77", NeoHealthOnyxController.SERVICE_UUID,
            NeoHealthOnyxController.WRITE_CHARACTERISTIC_UUID, NeoHealthOnyxController.NOTIFY_CHARACTERISTIC_UUID, NeoHealthOnyxController.DESCRIPTOR_UUID)
        assertTrue(shadowOf(gatt).latestWrittenBytes.isNotEmpty())
        // A frame too short to decode leaves the screen waiting.
        notify.value = byteArrayOf(0, 0, 0)
        shadowOf(gatt).gattCallback.onCharacteristicChanged(gatt, notify)
        app.idle()
        assertFalse(measure.isFinishing)
        notify.value = byteArrayOf(0, 0, 0, 170.toByte(), 0x02, 0xBC.toByte(), 0, 250.toByte(), 200.toByte(), 1, 44, 5, 0, 230.toByte(), 0, 30)
        shadowOf(gatt).gattCallback.onCharacteristicChanged(gatt, notify)
        val result = app.opened(measure, NeoHealthOnyxMeasurementActivity::class.java).get()
        assertTrue(result.shows(result.getString(R.string.neo_health_onyx_name)))
        val values = result.findViewById<RecyclerView>(R.id.measurement_list)
        // Each reading a row of its own, as high as its words, the first ones on the screen.
        app.showsWhen { values.childCount >= 2 }
        assertTrue((0 until 2).all { values.getChildAt(it).let { row -> reachable(row) && row.bottom <= values.height / 2 } })
        assertTrue(texts(values).toString(), texts(values).any { it.contains("70") })
        // Each reading named as its definition names it (the scale's other readings as the stand-in's sample names them).
        assertTrue(texts(values).toString(), texts(values).containsAll(listOf("Weight", "Body fat")))
        assertTrue(texts(values).toString(), texts(values).none { it.matches(Regex("[a-z_]+")) })
        result.findViewById<View>(R.id.save_button).performClick()
        app.waitUntil { rows("SELECT value FROM bodymetrics WHERE type = 'weight'").isNotEmpty() }
        assertEquals(70.0, rows("SELECT value FROM bodymetrics WHERE type = 'weight'").last().toDouble(), 0.01)

        // The app goes to the background: its body-metric sync sends the readings and keeps the ids they get.
        app.waitForSyncs()
        (app.application as Virtuagym).onAppBackgrounded()
        val sent = { app.backend.sent("PUT", "/api/v0/user/101/bodymetric").map { it.json().asJsonObject } }
        app.waitUntil { sent().any { it["type"].asString == "weight" } }
        assertEquals(70.0, sent().first { it["type"].asString == "weight" }["value"].asDouble, 0.01)
        app.waitUntil { rows("SELECT metricid FROM bodymetrics WHERE metricid IS NULL").isEmpty() }
    }
}
