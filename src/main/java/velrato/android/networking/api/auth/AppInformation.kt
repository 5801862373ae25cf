package velrato.android.networking.api.auth

/** What the app tells the API about itself in the App-* headers of each request. */
data class AppInformation(
    val version: String,
    val packageName: String,
    val phoneModel: String,
    val osVersion: String,
    val installId: String
)
