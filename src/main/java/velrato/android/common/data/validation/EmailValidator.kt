package velrato.android.common.data.validation

import android.util.Patterns

object EmailValidator {
    @JvmStatic
    fun isValid(email: CharSequence?): Boolean = !email.isNullOrBlank() && Patterns.EMAIL_ADDRESS.matcher(email).matches()
}
