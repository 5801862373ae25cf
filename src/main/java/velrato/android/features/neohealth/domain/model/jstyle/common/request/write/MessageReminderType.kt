package velrato.android.features.neohealth.domain.model.jstyle.common.request.write

/** The kinds of message the band can announce; code is the value the band knows. */
enum class MessageReminderType(val code: Int) {
    CALL(0),
    WHATSAPP(1)
}
