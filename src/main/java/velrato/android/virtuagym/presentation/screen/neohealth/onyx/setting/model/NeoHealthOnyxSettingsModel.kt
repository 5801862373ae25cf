package velrato.android.virtuagym.presentation.screen.neohealth.onyx.setting.model

import velrato.android.common.domain.UserDetails
import velrato.android.features.neohealth.domain.model.onyx.model.NeoHealthOnyx
import rx.Single
import javax.inject.Inject

/**
 * Reads the Onyx settings from the user's profile and the scale's stored activity level.
 */
class NeoHealthOnyxSettingsModel @Inject constructor() {

    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var neoHealthOnyx: NeoHealthOnyx

    /**
     * The last loaded snapshot; null until loadSettings has delivered.
     */
    var currentSettings: NeoHealthOnyxSettings? = null

    fun loadSettings(): Single<NeoHealthOnyxSettings> = Single.fromCallable {
        NeoHealthOnyxSettings(
                userDetails.gender,
                userDetails.birthday,
                userDetails.age,
                userDetails.height,
                userDetails.formattedHeight,
                neoHealthOnyx.getActivityLevel()
        ).also { currentSettings = it }
    }
}
