/*
 * Declares what a stepper step for a client's basic details must offer: reading and writing each
 * field, showing phone and email errors, opening the birthday, date and language pickers, and
 * finishing.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.edit.view

import com.stepstone.stepper.Step
import velrato.android.common.data.Gender
import velrato.android.common.data.unit.Timestamp
import java.util.Calendar
import java.util.Date
import java.util.Locale

interface ClientBasicInfoView : Step {

    fun getFirstName(): String

    fun setFirstName(firstName: String)

    fun getLastName(): String

    fun setLastName(lastName: String)

    fun getEmail(): String

    fun setEmail(email: String)

    fun getPhoneMobile(): String

    fun setPhoneMobile(phoneMobile: String)

    fun setPhoneRequired(isRequired: Boolean)

    /**
     * Unlike the setter, this may return null, so callers must handle a birthday that has not been
     * set.
     */
    fun getBirthday(): Date?

    fun setBirthday(birthday: Date)

    fun getGender(): Gender

    fun setGender(gender: Gender)

    fun getLocale(): Locale

    fun showPhoneError()

    fun showEmailError()

    fun finish()

    /**
     * The picker opens on selectedDate and takes its upper bound as a Timestamp, not a Calendar.
     */
    fun showDatePicker(selectedDate: Calendar, maxDate: Timestamp)

    fun setDate(date: Date)

    fun showLanguageSelection()

    fun showLanguageOptions(languageOptions: List<String>)

    fun selectLanguage(index: Int)

    fun getLanguageIndex(): Int

    fun setLanguage(language: String)

    fun showBirthdayPicker()
}
