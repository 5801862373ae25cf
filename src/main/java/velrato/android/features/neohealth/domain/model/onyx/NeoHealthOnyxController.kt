/*
 * Connects to an Onyx device over Bluetooth LE, using the MAC address stored in the shared
 * preferences, and relays its data. connect builds a user profile packet, closes any earlier GATT
 * and opens a new one. The callback discovers services, enables notifications on the notify
 * characteristic and writes the profile every 500 ms until onCharacteristicWrite fires. Each
 * notification updates the stored last sync time and is published on
 * NeoHealthOnyxMeasurementBus.subject. The gatt field holds the current connection; the resend
 * loop and the disconnect handler check it so a replaced connection does not disturb the new one.
 */
package velrato.android.features.neohealth.domain.model.onyx

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import app.prefs.AppHelpers
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.Gender
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.injection.qualifier.Application
import velrato.android.features.neohealth.data.bluetooth.BluetoothController
import velrato.android.features.neohealth.domain.model.onyx.model.NeoHealthOnyx
import velrato.android.features.neohealth.domain.model.onyx.model.NeoHealthOnyxMeasurementBus
import velrato.android.features.neohealth.domain.model.onyx.request.write.UserProfilePacket
import velrato.android.features.neohealth.domain.model.onyx.request.write.UserProfilePacketFactory
import velrato.android.logging.Logger
import java.util.UUID
import javax.inject.Inject

open class NeoHealthOnyxController @Inject constructor() {

    companion object {
        private const val UUID_SUFFIX = "-0000-1000-8000-00805f9b34fb"

        @JvmStatic
        fun toUuid(smallUuid: String): UUID {
            return UUID.fromString(smallUuid + UUID_SUFFIX)
        }

        @JvmField
        val SERVICE_UUID: UUID = toUuid("0000fff0")

        @JvmField
        val WRITE_CHARACTERISTIC_UUID: UUID = toUuid("0000fff1")

        @JvmField
        val NOTIFY_CHARACTERISTIC_UUID: UUID = toUuid("0000fff4")

        @JvmField
        val DESCRIPTOR_UUID: UUID = toUuid("00002902")
    }

    @Application
    @Inject
    lateinit var context: Context

    @Inject
    lateinit var bluetoothController: BluetoothController

    @Inject
    lateinit var neoHealthOnyx: NeoHealthOnyx

    @Inject
    lateinit var userProfilePacketFactory: UserProfilePacketFactory

    @Inject
    lateinit var measurementBus: NeoHealthOnyxMeasurementBus

    /**
     * Set on each connect call and read by the resend loop, so a later connect changes what a
     * running loop sends.
     */
    private var profilePacket: UserProfilePacket? = null
    private var gatt: BluetoothGatt? = null

    /**
     * Returns false only when no MAC is stored. Otherwise it returns true, and the connection
     * result arrives later through the callback.
     */
    fun connect(gender: Gender, ageYears: Int, heightCm: Int): Boolean {
        val macAddress = VelratoAppBase.prefs.sharedPreferences.getString("device.neo_health_onyx.mac_address", null)
        val activityLevel = userProfilePacketFactory.neoHealthOnyx.getActivityLevel()
        // Enum ordinals map to packet codes: unit ordinal 1 gives 2 and any other gives 1.
        // Activity ordinal 1 gives 1, else 0. Gender ordinal 0 gives 1, else 2.
        val unitCode = if (userProfilePacketFactory.weightUnitSystem.ordinal == 1) 2 else 1
        val activityLevelCode = if (activityLevel.ordinal == 1) 1 else 0
        val genderCode = if (gender.ordinal == 0) 1 else 2
        // The packet is built before the MAC check, so it is replaced even when the method returns
        // false.
        profilePacket = UserProfilePacket(1, genderCode, activityLevelCode, heightCm, ageYears, unitCode)
        if (TextUtils.isEmpty(macAddress)) {
            Logger.log("Invalid MAC", null)
            return false
        }

        val device = bluetoothController.getDevice(macAddress!!)

        if (device != null) {
            // The previous connection is closed before the new one is opened, so that only one
            // GATT stays open.
            gatt?.close()
            gatt = null

            Logger.log("Connect GATT", null)
            val callback = object : BluetoothGattCallback() {

                private lateinit var handler: Handler
                private lateinit var runnable: Runnable

                override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
                    when (newState) {
                        BluetoothProfile.STATE_CONNECTED -> {
                            Logger.log("Connected to GATT server.", null)
                            // Uses the field rather than the callback parameter, so it relies on
                            // connectGatt having assigned the field first.
                            this@NeoHealthOnyxController.gatt!!.discoverServices()
                        }
                        BluetoothProfile.STATE_DISCONNECTED -> {
                            Logger.log("Disconnected from GATT server.", null)
                            gatt.close()
                            // Clears the field only when it still points at this connection, so a
                            // late disconnect from an old GATT cannot wipe a newer one.
                            if (this@NeoHealthOnyxController.gatt === gatt) this@NeoHealthOnyxController.gatt = null
                        }
                    }
                }

                override fun onServicesDiscovered(gatt: BluetoothGatt?, status: Int) {
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        Logger.log("onServicesDiscovered status: success", null)
                        // getService and getDescriptor can return null if the device lacks these
                        // UUIDs, and this chain would then throw.
                        val characteristic = this@NeoHealthOnyxController.gatt!!.getService(SERVICE_UUID).getCharacteristic(NOTIFY_CHARACTERISTIC_UUID)
                        val descriptor = characteristic.getDescriptor(DESCRIPTOR_UUID)
                        // Writing ENABLE_NOTIFICATION_VALUE to this descriptor and turning on
                        // local notification are both needed before onCharacteristicChanged
                        // receives data.
                        descriptor.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                        this@NeoHealthOnyxController.gatt!!.writeDescriptor(descriptor)
                        this@NeoHealthOnyxController.gatt!!.setCharacteristicNotification(characteristic, true)

                        handler = Handler(Looper.getMainLooper())
                        // Captures the connection this loop belongs to, so the loop can compare it
                        // against the current field.
                        val ownGatt = this@NeoHealthOnyxController.gatt

                        // Resends the profile every 500 ms until onCharacteristicWrite removes the
                        // callback or this connection is no longer the current one.
                        runnable = object : Runnable {
                            override fun run() {
                                // The loop ends without rescheduling once the field is null or
                                // points at a newer connection, for example after a disconnect or
                                // another connect call.
                                if (this@NeoHealthOnyxController.gatt !== ownGatt) return
                                // Send profile packet.
                                if (this@NeoHealthOnyxController.gatt != null && this@NeoHealthOnyxController.profilePacket != null) {
                                    val profilePacketData = this@NeoHealthOnyxController.profilePacket?.bytes
                                    Logger.log("Profile packet send", null)
                                    val characteristic = this@NeoHealthOnyxController.gatt!!.getService(SERVICE_UUID).getCharacteristic(WRITE_CHARACTERISTIC_UUID)
                                    characteristic.value = profilePacketData
                                    this@NeoHealthOnyxController.gatt!!.writeCharacteristic(characteristic)
                                }

                                // Fire again.
                                handler.postDelayed(this, 500)
                            }
                        }

                        // Send right away
                        handler.post(runnable)

                    } else {
                        Logger.log("onServicesDiscovered status: failed", null)
                    }
                }

                override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
                    val byteArray = characteristic.value
                    val timestamp = Timestamp.now()
                    // Stores the time in milliseconds on every notification, so the value tracks
                    // the latest data received, not the connection time.
                    AppHelpers.putLong(VelratoAppBase.prefs.sharedPreferences, "device.neo_health_onyx.last_sync", timestamp.getMillis())
                    NeoHealthOnyxMeasurementBus.subject.onNext(NeoHealthOnyxNewMeasurement(byteArray))
                }

                override fun onCharacteristicWrite(gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic?, status: Int) {
                    // Any write completion stops the resend loop, whatever its status. A failed
                    // write is therefore not retried.
                    handler.removeCallbacks(runnable)
                    super.onCharacteristicWrite(gatt, characteristic, status)
                }
            }

            // The field is assigned only when connectGatt returns, and the callbacks read it from
            // then on.
            gatt = device.connectGatt(context, false, callback)
            return true
        } else {
            Logger.log("Device not found.  Unable to connect.", null)
            return true
        }
    }
}
