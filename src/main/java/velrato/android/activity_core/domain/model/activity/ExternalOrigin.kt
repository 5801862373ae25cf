/*
 * Lists the external sources an activity can come from, each tied to the lowercase name stored in
 * the database and received in JSON; toString returns that name.
 */
package velrato.android.activity_core.domain.model.activity

import java.util.Locale

enum class ExternalOrigin(val technicalName: String) {
    GOOGLE_FIT("google_fit"),
    APPLE_HEALTH_KIT("healthkit"),
    NEO_HEALTH_ONE("neo_health_one"),
    NEO_HEALTH_GO("neo_health_go"),
    NEO_HEALTH_ONYX("neo_health_onyx"),
    NEO_HEALTH_PULSE("neo_health_pulse"),
    @SuppressWarnings("UnusedDeclaration") FOD_VIDEO("fod_video");

    override fun toString() = technicalName

    companion object {
        /**
         * The input is lowercased with an English locale, so "HealthKit" finds APPLE_HEALTH_KIT.
         * Null, empty or unmatched names return null rather than throwing.
         */
        fun fromTechnicalName(technicalName: String?): ExternalOrigin? {
            if (technicalName == null || technicalName.isEmpty()) {
                return null
            }

            val availableOptions = ExternalOrigin.values()
            val lowercaseTechnicalName = technicalName.lowercase(Locale.ENGLISH)
            for (option in availableOptions) {
                if (option.technicalName == lowercaseTechnicalName) {
                    return option
                }
            }

            return null
        }
    }
}
