package velrato.android.virtuagym

/**
 * The values of the build flavour, set by the Application class before anything reads them.
 */
object BuildFlavourConfig {
    var flavourName: String = "virtuagym"
    var isWhiteLabel: Boolean = false
    var clubId: Long = 0
    var testAccountClubId: Long = 0
    val isCoachingApp: Boolean
        get() = flavourName == "coaching"
    var isGoogleServicesDisabled: Boolean = false
    var disableSmartLock: Boolean = false
}
