/*
 * Holds the fixed UUIDs that a J-Style band connection needs for a BLEDevice: one service, one
 * characteristic to write commands to, one to get notifications from, and a descriptor.
 */
package velrato.android.features.neohealth.domain.model.jstyle.common.protocol

import java.util.UUID

/** The GATT service, characteristics and descriptor of the J-Style bands. */
object JStyleProtocol {
    @JvmField val SERVICE_UUID: UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb")
    @JvmField val WRITE_CHARACTERISTIC_UUID: UUID = UUID.fromString("0000fff6-0000-1000-8000-00805f9b34fb")
    @JvmField val NOTIFY_CHARACTERISTIC_UUID: UUID = UUID.fromString("0000fff7-0000-1000-8000-00805f9b34fb")
    @JvmField val DESCRIPTOR_UUID: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
}
