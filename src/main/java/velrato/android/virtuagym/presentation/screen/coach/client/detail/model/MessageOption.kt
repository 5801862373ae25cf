package velrato.android.virtuagym.presentation.screen.coach.client.detail.model

import androidx.annotation.StringRes
import velrato.android.virtuagym.pro.nextlevelme.R

/**
 * The ways to contact a client. The message dialog acts on the ordinal, so the order is fixed:
 * call, email, text message, WhatsApp.
 */
enum class MessageOption(@StringRes val nameResId: Int) {
    CALL(R.string.call),
    EMAIL(R.string.email),
    TEXT(R.string.text_message),
    WHATSAPP(R.string.whatsapp)
}
