package velrato.android.features.neohealth.data.bluetooth

import java.util.UUID

/** A band to talk to: its address and the GATT service, characteristics and descriptor it uses. */
class BLEDevice(
    val macAddress: String?,
    val serviceUUID: UUID,
    val writeCharacteristicUUID: UUID,
    val notifyCharacteristicUUID: UUID,
    val descriptorUUID: UUID
)
