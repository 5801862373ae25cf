package velrato.android.virtuagym.presentation.screen.scanner.model

import com.google.gson.annotations.SerializedName

/**
 * The content of a scanned QR code: exercises and body metrics to add to today.
 */
class QrContentJsonModel(
    val activities: List<QrCodeContentActivityJsonModel>? = null,
    @SerializedName("bodymetrics") val bodyMetrics: List<QrCodeContentBodymetricJsonModel>? = null
)
