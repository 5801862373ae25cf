/*
 * Pairs a member identifier value with its kind; each kind carries a technical name and flags for
 * whether it has an input field and accepts only digits.
 */
package velrato.android.common.domain.model.club.member

import java.io.Serializable

class ClubMemberIdentifier(val type: Type, val value: String) : Serializable {
    enum class Type(private val technicalName: String, val hasIdentifierInputField: Boolean = true, val onlyDigits: Boolean = false) {
        EXTERNAL_MEMBER_ID("external_id"),
        MEMBER_ID("member_id", onlyDigits = true),
        CLUB_MEMBER_ID("club_member_id"),
        EMAIL("email", hasIdentifierInputField = false),
        BIRTHDAY("birthday"),
        RFID_TAG("rfid_tag");

        override fun toString() = technicalName

        companion object {
            /**
             * Returns null when no kind's technical name matches exactly.
             */
            fun fromTechnicalName(type: String) = Type.values().firstOrNull { it.technicalName == type }
        }
    }
}
