package velrato.android.virtuagym.presentation.screen.coach.client.edit.presenter

import velrato.android.coaching.domain.model.client.CoachClient

/**
 * Keeps the loaded client in the presenter and fills the address form with those of its
 * address fields that are set: street name, additional line, zip code, city and country.
 */
internal class LoadSelectedClientAddressDetailsSubscription(private val presenter: EditClientAddressPresenter) : (CoachClient?) -> Unit {

    override fun invoke(coachClient: CoachClient?) {
        // A null client throws here, before anything is stored or the form is touched.
        val client = coachClient!!

        // Stored before the form is filled, so the presenter keeps the client even if filling
        // fails.
        presenter.coachClient = client

        val form = presenter.view.getAddressForm()
        val streetName = client.streetName
        // Null fields are skipped, so the form keeps what it already shows for them.
        if (streetName != null) {
            form.setStreetName(streetName)
        }
        val streetExtra = client.streetExtra
        if (streetExtra != null) {
            form.setStreetExtra(streetExtra)
        }
        val zipcode = client.zipcode
        if (zipcode != null) {
            form.setZipcode(zipcode)
        }
        val city = client.city
        if (city != null) {
            form.setCity(city)
        }
        val country = client.country
        if (country != null) {
            form.setCountryCode(country)
        }
    }
}
