package velrato.android.common.data.unit

import velrato.android.virtuagym.pro.nextlevelme.R

enum class VelocityUnit(val nameResId: Int) {
    KPH(R.string.unit_kph),
    MPH(R.string.unit_mph)
}
