package velrato.android.common.data.unit

import velrato.android.virtuagym.pro.nextlevelme.R

enum class DistanceUnit(val initial: String, val nameResId: Int) {
    KM("km", R.string.unit_km),
    MILES("mi", R.string.unit_miles)
}
