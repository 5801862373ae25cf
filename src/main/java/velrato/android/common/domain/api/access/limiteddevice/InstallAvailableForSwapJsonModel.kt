package velrato.android.common.domain.api.access.limiteddevice

import java.io.Serializable

/** A device of the account that can be logged off to make room for this one. */
data class InstallAvailableForSwapJsonModel(val id: String, val device_name: String?) : Serializable
