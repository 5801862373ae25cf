/*
 * Declares development feature switches, each off unless its constant passes true, with helper
 * flags derived from the version name and build flavour.
 */
package velrato.android.virtuagym

enum class DevFeatures(private val isEnabled: Boolean = false) {
    ;

    fun isEnabled() = isEnabled

    class Helper private constructor() {

        companion object {

            private val isAlpha = BuildConfig.VERSION_NAME.contains("alpha")
            private val isCoaching = BuildFlavourConfig.flavourName == "coaching"
            private val isNonWhiteLabel = BuildFlavourConfig.flavourName == "virtuagym"
        }
    }
}
