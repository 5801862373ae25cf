package velrato.android.common.data.unit

import velrato.android.virtuagym.pro.nextlevelme.R

enum class WeightUnit(val initial: String, val nameResId: Int) {
    KG("kg", R.string.unit_kg),
    LBS("lbs", R.string.unit_lbs)
}
