package velrato.android.virtuagym.presentation.screen.neohealth.onyx.setting.model

import velrato.android.common.data.Gender
import velrato.android.common.data.unit.Height
import velrato.android.common.data.unit.Timestamp
import velrato.android.features.neohealth.domain.model.onyx.model.NeoHealthOnyxActivityLevel

/**
 * One snapshot of the user data the Onyx scale uses.
 */
class NeoHealthOnyxSettings(
        val gender: Gender,
        val birthday: Timestamp,
        val age: Int,
        val height: Height,
        val heightFormatted: String,
        val activityLevel: NeoHealthOnyxActivityLevel
)
