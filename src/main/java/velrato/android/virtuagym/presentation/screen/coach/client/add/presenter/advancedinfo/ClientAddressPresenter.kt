/*
 * Supplies the address form's country list from Locale's ISO codes. The codes are ordered by
 * country name in the default locale. getCountryNames keeps the same order, so a spinner position
 * built from the names indexes countryCodes directly. The form relies on this to turn selections
 * back into codes.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.add.presenter.advancedinfo

import velrato.android.common.presentation.resource.ResourceRetriever
import java.util.Locale
import javax.inject.Inject

/**
 * Offers the countries of the address form, named in the device language.
 */
class ClientAddressPresenter @Inject constructor() {

    @Inject lateinit var resourceRetriever: ResourceRetriever

    lateinit var view: View

    interface View {
        fun getStreetName(): String
        fun getStreetExtra(): String
        fun getZipcode(): String
        fun getCity(): String
        fun getSelectedCountryCode(): String
        fun setStreetName(streetName: String)
        fun setStreetExtra(streetExtra: String)
        fun setZipcode(zipcode: String)
        fun setCity(city: String)
        fun setCountryCode(countryCode: String)
    }

    /**
     * ISO country codes, sorted by their display name.
     */
    val countryCodes: List<String> by lazy {
        // A locale with an empty language and only a country gives just the country's name, e.g.
        // "NL" shows as "Netherlands" on an English device.
        Locale.getISOCountries().sortedBy { Locale("", it).displayCountry }
    }

    fun getCountryNames(): List<String> = countryCodes.map { Locale("", it).displayCountry }
}
