/*
 * Collects gender, age and height for either the signed-in user or, when coaching features are on,
 * the selected client, and passes them to the Onyx controller's connect. Client gender and
 * birthday come from shared preferences and client height from UserDetails. The user's own
 * birthday is also read from preferences, while their gender and height come from UserDetails.
 */
package velrato.android.virtuagym.presentation.screen.measurement.measure.model

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.Gender
import velrato.android.common.domain.UserDetails
import velrato.android.features.neohealth.data.bluetooth.BluetoothController
import velrato.android.features.neohealth.domain.model.onyx.NeoHealthOnyxController
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

open class NeoHealthOnyxMeasureModel @Inject
constructor() {
    @Inject
    lateinit var neoHealthOnyxController: NeoHealthOnyxController
    @Inject
    lateinit var bluetoothController: BluetoothController
    @Inject
    lateinit var userDetails: UserDetails
    var subscriptions: CompositeSubscription = CompositeSubscription()

    open fun sendUserData() {
        // In coaching mode the data of the selected client is used instead of the user's own
        val gender = if (userDetails.hasCoachingFeatures)
            // Reads the stored gender initial, defaulting to the male initial when unset, and
            // falls back to MALE when the initial maps to no gender.
            Gender.fromInitial(VelratoAppBase.prefs.sharedPreferences.getString("selected_coach_client.gender", Gender.MALE.initial)) ?: Gender.MALE
        else
            userDetails.gender

        val birthday = if ( userDetails.hasCoachingFeatures)
            VelratoAppBase.prefs.sharedPreferences.getString("selected_coach_client.birthday", null) as String
        else
            VelratoAppBase.prefs.sharedPreferences.getString("profile.birthdate", null) as String

        // Age is derived from the birthday string chosen above by calculateAge.
        val age = userDetails.calculateAge(birthday)
        val height = if (userDetails.hasCoachingFeatures)
            userDetails.coachClientHeightMetric
        else
            userDetails.heightMetric

        neoHealthOnyxController.connect(
                gender,
                age,
                height)
    }
}
