package velrato.android.virtuagym.presentation.screen.coach.client.add.presenter.basicinfo

import velrato.android.common.data.Gender
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.virtuagym.presentation.screen.coach.client.edit.view.ClientBasicInfoView
import java.util.Calendar
import java.util.Date
import java.util.Locale
import javax.inject.Inject

/**
 * Holds the choices of the basic info step: gender, birthday and language.
 */
class AddClientBasicInfoPresenter @Inject constructor() {

    @Inject lateinit var clubFeatures: ClubFeatures

    lateinit var view: ClientBasicInfoView

    var gender: Gender = Gender.MALE
    var isPhoneRequired: Boolean = false
    @set:JvmName("assignBirthday")
    var birthday: Date? = null

    /**
     * The languages a client can get, by their names in the device language.
     */
    val languageOptions: List<String> = LANGUAGES.map { Locale(it).displayLanguage }

    fun setBirthday(date: Date) {
        birthday = date
        view.setDate(date)
    }

    /**
     * Opens the picker on the chosen birthday, or today; no date after today can be picked.
     */
    fun onBirthdayClicked() {
        val selected = Calendar.getInstance()
        birthday?.let { selected.time = it }
        view.showDatePicker(selected, Timestamp.now())
    }

    companion object {
        private val LANGUAGES = listOf("en", "nl", "de", "fr", "es", "it", "pt")
    }
}
