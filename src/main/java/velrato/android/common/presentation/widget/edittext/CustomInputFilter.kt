/*
 * Input filter that keeps or drops each typed character based on filterType. For BANK_ACCOUNT and
 * EMAIL it also changes letter case. filter walks the inserted range and collects the accepted
 * characters. It returns null when nothing was dropped or changed, so the text is kept as typed.
 * Otherwise it returns the rebuilt text instead.
 */
package velrato.android.common.presentation.widget.edittext

import android.text.InputFilter
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils

class CustomInputFilter(var filterType: InputFilterType) : InputFilter {

    private val asciiSymbols = arrayListOf('!', '#', '$', '%', '&', '‘', '*', '+', '-', '/', '=', '?', '^', '_', '.', '{', '|', '}', '~', '@')
    private val emailSymbols = arrayListOf('!', '#', '$', '%', '&', '‘', '*', '+', '-', '/', '=', '?', '^', '_', '.', '{', '|', '}', '~', '@', ':', ';', ',', '.', '\"', '\'', '(', ')', '£', '€')
    private val bankSymbols = arrayListOf('.', '-', '\'', '‘')
    private val asciiLimit = 127

    /**
     * Any non-letter passes, but letters pass only up to code 127: 'a' (97) is accepted while 'é'
     * (233) is rejected.
     */
    private fun isAcceptedChar(c: Char) = !Character.isLetter(c) || c.toInt() <= asciiLimit

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        // Turns false on the first dropped or case-changed character, which forces a replacement
        // to be returned.
        var keepOriginal = true
        val sb = StringBuilder(end - start)
        for (i in start until end) {
            var char = source[i]
            val isAcceptedTypedCharacter = when (filterType) {
                // NO_EMOJI and BUSINESS use the same test: letters, digits, spaces or
                // emailSymbols.
                InputFilterType.NO_EMOJI -> Character.isLetterOrDigit(char) || Character.isSpaceChar(char) || char in emailSymbols
                InputFilterType.NUMBER -> Character.isDigit(char)
                InputFilterType.EMAIL -> isAcceptedChar(char) && (Character.isLetterOrDigit(char) || char in asciiSymbols)
                InputFilterType.BUSINESS -> Character.isLetterOrDigit(char) || Character.isSpaceChar(char) || char in emailSymbols
                InputFilterType.BUSINESS_CLIENT_NAME -> isAcceptedChar(char) && (Character.isLetterOrDigit(char))
                InputFilterType.BANK_ACCOUNT -> Character.isLetterOrDigit(char) || Character.isSpaceChar(char) || char in bankSymbols
                InputFilterType.ASCII -> isAcceptedChar(char)
            }
            if (isAcceptedTypedCharacter) {
                // Typing "ab-1" into a bank account field yields "AB-1".
                if (filterType == InputFilterType.BANK_ACCOUNT && Character.isLowerCase(char)) {
                    char = Character.toUpperCase(char)
                    keepOriginal = false
                }
                // Typing "Ab@x" into an email field yields "ab@x".
                if (filterType == InputFilterType.EMAIL && Character.isUpperCase(char)) {
                    char = Character.toLowerCase(char)
                    keepOriginal = false
                }
                sb.append(char)
            } else {
                keepOriginal = false
            }
        }
        if (keepOriginal) {
            // Returning null tells the framework to accept the source unchanged.
            return null
        } else {
            // Spanned sources get a SpannableString carrying copied spans, while plain sources get
            // the builder itself.
            if (source is Spanned) {
                val sp = SpannableString(sb)
                TextUtils.copySpansFrom(source, start, sb.length, null, sp, 0)
                return sp
            } else {
                return sb
            }
        }
    }
}
