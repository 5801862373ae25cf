package velrato.android.common.domain.api.access.limiteddevice

import java.io.Serializable

/** The devices of an account that has reached its device limit. */
data class LimitedDeviceListJsonModel(val installsAvailableForSwap: List<InstallAvailableForSwapJsonModel>?) : Serializable
