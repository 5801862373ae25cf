package velrato.android.common.data.unit

enum class EnergyUnit {
    KCAL
}
