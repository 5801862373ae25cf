package velrato.android.features.neohealth.domain.model.jstyle.common.request.model

import velrato.android.common.data.Gender

/** The wearer as the band needs to know it: gender, age, height in cm, weight in kg, and units (0 metric). */
class JStyleUserSettings(
    gender: Gender,
    @JvmField val age: Int,
    @JvmField val heightMetric: Int,
    @JvmField val weightMetric: Int,
    @JvmField val unitType: Int = 0
) {
    @JvmField val gender: Int = if (gender == Gender.FEMALE) 0 else 1
}
