package velrato.android.features.neohealth.domain.model.onyx.request.write

import velrato.android.common.domain.unitsystem.WeightUnitSystem
import velrato.android.features.neohealth.domain.model.onyx.model.NeoHealthOnyx
import javax.inject.Inject

/** What the user profile packet is made from: the scale's settings and the weight units. */
class UserProfilePacketFactory @Inject constructor() {
    @Inject lateinit var weightUnitSystem: WeightUnitSystem
    @Inject lateinit var neoHealthOnyx: NeoHealthOnyx
}
