/*
 * Gathers the injected NeoHealth devices, their controllers, the user details and the club
 * features in one place. ConnectionOverviewPresenter reads devices for its rows and clubFeatures
 * for the affiliate flag. The controllers sit beside the devices but are not part of devices.
 */
package velrato.android.virtuagym.presentation.screen.connectionoverview.neohealth.model

import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.features.neohealth.domain.model.NeoHealthDevice
import velrato.android.features.neohealth.domain.model.jstyle.device.go.NeoHealthGo
import velrato.android.features.neohealth.domain.model.jstyle.device.go.NeoHealthGoController
import velrato.android.features.neohealth.domain.model.jstyle.device.one.NeoHealthOne
import velrato.android.features.neohealth.domain.model.jstyle.device.one.NeoHealthOneController
import velrato.android.features.neohealth.domain.model.onyx.NeoHealthOnyxController
import velrato.android.features.neohealth.domain.model.onyx.model.NeoHealthOnyx
import velrato.android.features.neohealth.domain.model.pulse.NeoHealthPulse
import velrato.android.features.neohealth.domain.model.pulse.NeoHealthPulseController
import javax.inject.Inject

/**
 * The NeoHealth devices and the controllers that connect and disconnect them.
 */
class NeoHealthConnectionOverviewModel @Inject constructor() {
    @Inject lateinit var userDetails: UserDetails
    /**
     * Source of the affiliate flag that the presenter passes to every NeoHealth row.
     */
    @Inject lateinit var clubFeatures: ClubFeatures
    @Inject lateinit var neoHealthOne: NeoHealthOne
    @Inject lateinit var neoHealthOneController: NeoHealthOneController
    @Inject lateinit var neoHealthOnyx: NeoHealthOnyx
    @Inject lateinit var neoHealthOnyxController: NeoHealthOnyxController
    @Inject lateinit var neoHealthGo: NeoHealthGo
    @Inject lateinit var neoHealthGoController: NeoHealthGoController
    @Inject lateinit var neoHealthPulse: NeoHealthPulse
    @Inject lateinit var neoHealthPulseController: NeoHealthPulseController

    /**
     * Builds a new list on every read, in the fixed order One, Go, Onyx, Pulse. This order differs
     * from the field order and sets the row order of the overview.
     */
    val devices: List<NeoHealthDevice>
        get() = listOf(neoHealthOne, neoHealthGo, neoHealthOnyx, neoHealthPulse)
}
