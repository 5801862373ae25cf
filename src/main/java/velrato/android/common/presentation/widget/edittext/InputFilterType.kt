package velrato.android.common.presentation.widget.edittext

/** Which characters a [CustomInputFilter] lets through. */
enum class InputFilterType {
    NO_EMOJI,
    EMAIL,
    BUSINESS,
    BUSINESS_CLIENT_NAME,
    BANK_ACCOUNT,
    ASCII,
    NUMBER
}
