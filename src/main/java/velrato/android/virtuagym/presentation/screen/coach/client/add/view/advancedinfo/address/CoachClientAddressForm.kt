/*
 * Custom view that acts as the address presenter's view. It turns country spinner positions into
 * ISO codes, and codes back into positions, through the presenter's countryCodes. Text fields are
 * read and written as plain strings.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.add.view.advancedinfo.address

import android.content.Context
import android.util.AttributeSet
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.coach.client.add.presenter.advancedinfo.ClientAddressPresenter
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.android.synthetic.main.widget_coach_client_address_form.view.*
import javax.inject.Inject

/**
 * Address form of a client: street, extra address line, zip code, city and country.
 */
class CoachClientAddressForm(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs), ClientAddressPresenter.View {

    @Inject lateinit var presenter: ClientAddressPresenter

    /**
     * Order matters: the layout must be inflated before the synthetic widgets are touched, and the
     * presenter must be injected before its view or countries are used.
     */
    init {
        orientation = VERTICAL
        inflate(context, R.layout.widget_coach_client_address_form, this)
        Injector.getViewComponent(this).injectCoachClientAddressForm(this)
        presenter.view = this
        // The adapter's positions match presenter.countryCodes, because both use the same sorted
        // order.
        country_spinner.adapter = ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, presenter.getCountryNames())
    }

    override fun getStreetName(): String = street_name.text.toString()

    override fun getStreetExtra(): String = street_extra.text.toString()

    override fun getZipcode(): String = zipcode.text.toString()

    override fun getCity(): String = city.text.toString()

    override fun getSelectedCountryCode(): String =
            presenter.countryCodes.getOrNull(country_spinner.selectedItemPosition) ?: ""

    override fun setStreetName(streetName: String) = street_name.setText(streetName)

    override fun setStreetExtra(streetExtra: String) = street_extra.setText(streetExtra)

    override fun setZipcode(zipcode: String) = this.zipcode.setText(zipcode)

    override fun setCity(city: String) = this.city.setText(city)

    override fun setCountryCode(countryCode: String) {
        // ISO codes are upper case, so "nl" still finds "NL". A code that isn't in the list leaves
        // the current selection unchanged.
        val position = presenter.countryCodes.indexOf(countryCode.uppercase())
        if (position >= 0) {
            country_spinner.setSelection(position)
        }
    }
}
