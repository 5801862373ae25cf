/*
 * Maps the error names returned by the API to enum constants, each paired with a string resource
 * for the message shown to users. Many constants share the generic unexpected-error message, so
 * different server errors can show the same text. A lookup by name turns a raw server string into
 * a constant.
 */
package velrato.android.common.domain.api

import velrato.android.virtuagym.pro.nextlevelme.R

/**
 * technicalName is the exact string the server sends. messageId is an Android string resource id
 * to be resolved with a Context.
 */
enum class ApiError(val technicalName: String, val messageId: Int) {

    EMAIL_REQUIRED("email_required", R.string.api_response_email_required),
    PASSWORD_REQUIRED("password_required", R.string.api_response_password_required),
    MEMBERS_IDENTIFIER_REQUIRED("member_identifier_required", R.string.api_response_unexpected_error),
    EMAIL_TOO_SHORT("too_short_email_address", R.string.api_response_too_short_email_address),
    EMAIL_TOO_LONG("too_long_email_address", R.string.api_response_too_long_email_address),
    REQUEST_INVALID("request_invalid", R.string.api_response_unexpected_error),
    EMAIL_INVALID("email_invalid_email_address", R.string.api_response_email_invalid_email_address),
    PASSWORD_TOO_SHORT("too_short_new_password", R.string.api_response_too_short_new_password),
    PASSWORD_TOO_LONG("too_long_new_password", R.string.api_response_too_long_new_password),
    PASSWORD_INVALID_CHARS("invalid_chars_new_password", R.string.api_response_invalid_chars_new_password),
    MEMBER_IDENTIFIER_INVALID("invalid_member_identifiers", R.string.api_response_unexpected_error),
    MEMBER_ID_INT_REQUIRED("member_id_must_be_int", R.string.api_response_unexpected_error),
    MEMBER_ID_STRING_REQUIRED("club_member_id_must_be_string", R.string.api_response_unexpected_error),
    EXTERNAL_ID_STRING_REQUIRED("external_id_must_be_string", R.string.api_response_unexpected_error),
    MEMBER_IDENTIFIER_NOT_SUPPORTED("member_identifier_not_supported", R.string.api_response_unexpected_error),
    TIMEZONE_INVALID("invalid_timezone", R.string.api_response_invalid_timezone),
    ORIGIN_INVALID("invalid_origin", R.string.api_response_unexpected_error),
    MEMBER_NOT_FOUND("member_not_found", R.string.api_response_member_not_found),
    MULTIPLE_MEMBERS_FOUND("multiple_members_found", R.string.api_response_multiple_members_found),
    MEMBER_HAS_USER("member_already_has_user", R.string.api_response_member_already_has_user),
    /**
     * The server sends this error under its own name, separate from email_in_use. Here it maps to
     * the generic message rather than the email-in-use text.
     */
    EMAIL_IN_USE_CONNECT("email_in_use_connect_allowed", R.string.api_response_unexpected_error),
    EMAIL_IN_USE("email_in_use", R.string.api_response_email_in_use),
    UNEXPECTED("unexpected_error", R.string.api_response_unexpected_error);

    /**
     * The lookup scans all constants in declaration order and needs an exact, case-sensitive
     * match. For example, "email_in_use" gives EMAIL_IN_USE, while "EMAIL_IN_USE" or "
     * email_in_use" gives null.
     */
    companion object {
        /**
         * Returns null when no error has that name.
         */
        fun fromTechnicalName(name: String) = values().firstOrNull { it.technicalName == name }
    }
}
