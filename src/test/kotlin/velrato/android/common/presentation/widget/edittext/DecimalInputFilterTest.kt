/*
 * Feeds single keystrokes to DecimalInputFilter(3, 1) as if each one were typed at the end of the
 * current text.
 */
package velrato.android.common.presentation.widget.edittext

import android.app.Application
import android.text.SpannableStringBuilder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DecimalInputFilterTest {

    private val filter = DecimalInputFilter(3, 1)

    /**
     * Under the InputFilter contract, null accepts the keystroke as typed and an empty string
     * drops it.
     */
    private fun type(current: String, typed: String) =
        filter.filter(typed, 0, typed.length, SpannableStringBuilder(current), current.length, current.length)

    @Test
    fun acceptsWeightsUpToThreeDigitsAndOneDecimal() {
        assertNull(type("12", "5"))
        assertNull(type("125", ","))
        assertNull(type("125.", "5"))
        // 1255 would need four digits before the separator and 12.55 two after it, so both
        // keystrokes are dropped.
        assertEquals("", type("125", "5"))
        assertEquals("", type("12.5", "5"))
    }
}
