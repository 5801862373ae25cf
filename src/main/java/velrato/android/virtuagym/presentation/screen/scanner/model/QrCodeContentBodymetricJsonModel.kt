package velrato.android.virtuagym.presentation.screen.scanner.model

/**
 * One body metric measurement in a scanned QR code.
 */
class QrCodeContentBodymetricJsonModel(
    val type: String? = null,
    val value: Float = 0f,
    val unit: String? = null
)
