/*
 * Classifies a scanned QR string into a QRCodeContent holding a type tag and either a numeric id
 * or a raw result string. Strings with the virtuagym scheme are sorted by URI host. Strings
 * matching the lfconnect or halo.fitness query markers are returned whole. Anything else is looked
 * up through the mapping API, and on a failed lookup only http-prefixed text is kept as a link.
 */
package velrato.android.common.data.qr

import android.net.Uri
import velrato.android.common.domain.api.mapping.client.MappingApiClient
import velrato.android.logging.Logger

object QRCodeParser {

    /**
     * Cases that set only result leave id at its default of 1, not 0.
     */
    data class QRCodeContent(var type: String, var id: Long = 1L, var result: String? = null)

    fun parseIdFromPath(path: String?): Long {
        return try {
            // Drops the first character, the slash of a URI path, so "/42" gives 42; null, "" and
            // "/" give 0, and non-numeric text also gives 0 through the catch.
            if (path == null || path.length < 2) 0L else path.substring(1).toLong()
        } catch (e: NumberFormatException) {
            Logger.log(e)
            0L
        }
    }

    suspend fun parseQrCode(qrCode: String?, mappingApiClient: MappingApiClient): QRCodeContent? {
        if (qrCode == null) {
            return null
        }

        val uri = Uri.parse(qrCode)

        val isVirtuagymUri = "virtuagym" == uri.scheme
        // These are plain substring checks, so the domain may appear anywhere in the text, but an
        // l query key (t for halo) must also be present.
        val isLFConnectUri = qrCode.contains("lfconnect.com") && (qrCode.contains("&l=") || qrCode.contains("?l="))
        val isHaloFitnessUri = qrCode.contains("halo.fitness") && (qrCode.contains("&t=") || qrCode.contains("?t="))

        if (isVirtuagymUri) {
            val host = uri.host

            return if ("activity" == host) {
                QRCodeContent("activity", parseIdFromPath(uri.path))
            } else if ("plan" == host) {
                QRCodeContent("plan", parseIdFromPath(uri.path))
            } else if ("bodymeasurement" == host) {
                QRCodeContent("neo_health_scale_measurement", result = uri.lastPathSegment)
            } else if (uri.toString().contains("qrcontent/json")) {
                QRCodeContent("/qrcontent/json/", result = uri.lastPathSegment)
            } else {
                QRCodeContent("deeplink", result = uri.path)
            }
        } else if (isLFConnectUri || isHaloFitnessUri) {
            return QRCodeContent("lfconnect", result = qrCode)
        } else {
            // Unrecognised codes suspend here on a remote lookup of their full text.
            val mappingResponse = mappingApiClient.getMappingForId(qrCode)
            if (mappingResponse.isSuccessful) {
                try {
                    // Only the first mapping result counts, and only an activity type yields
                    // content; other types fall through to the final null. A null body throws on
                    // !! and is caught as null.
                    if (mappingResponse.body()!!.result.isEmpty()) {
                        return null
                    }

                    val mappingResultItem = mappingResponse.body()!!.result.first()
                    if ("activity" == mappingResultItem.type) {
                        return QRCodeContent("activity", mappingResultItem.id)
                    }
                } catch (e: Exception) {
                    Logger.log(e)
                    return null
                }
            } else {
                // A successful lookup with no activity match returns null even for http text; only
                // a failed lookup reaches this link fallback.
                if (qrCode.startsWith("http")) {
                    return QRCodeContent("regular_link", result = qrCode)
                }
            }
        }
        return null
    }
}
