package velrato.android.common.domain.model.foodplan

/** The kind of diet a food plan follows; value is what the API and the database keep. */
enum class Diet(val value: String) {
    NORMAL("0"),
    LOW_CARB("1"),
    HIGH_PROTEIN("2"),
    VEGETARIAN("3");

    companion object {
        /** The diet with this value; unknown values give [NORMAL]. */
        @JvmStatic
        fun fromValue(value: Any?): Diet = values().firstOrNull { it.value == value?.toString() } ?: NORMAL
    }
}
