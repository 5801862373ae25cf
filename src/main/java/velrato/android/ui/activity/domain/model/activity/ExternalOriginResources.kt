/*
 * Maps each ExternalOrigin to the string resource that names it and the drawable resource that
 * shows its icon, for display. Both lookups are pure switches over the enum with no state.
 */
package velrato.android.ui.activity.domain.model.activity

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import velrato.android.activity_core.domain.model.activity.ExternalOrigin
import velrato.android.virtuagym.pro.nextlevelme.R

class ExternalOriginResources {
    companion object {
        @StringRes
        fun getNameResource(externalOrigin: ExternalOrigin): Int {
            // Every branch returns and no return follows the when, so the when must cover each
            // ExternalOrigin constant; a new constant needs a branch here and in getIconResource.
            when (externalOrigin) {
                ExternalOrigin.GOOGLE_FIT -> {
                    return R.string.google_fit_name
                }
                ExternalOrigin.APPLE_HEALTH_KIT -> {
                    return R.string.apple_health_name
                }
                ExternalOrigin.NEO_HEALTH_ONE -> {
                    return R.string.neo_health_one_name
                }
                ExternalOrigin.NEO_HEALTH_GO -> {
                    return R.string.neo_health_go_name
                }
                ExternalOrigin.NEO_HEALTH_ONYX -> {
                    return R.string.neo_health_onyx_name
                }
                ExternalOrigin.NEO_HEALTH_PULSE -> {
                    return R.string.neo_health_pulse_name
                }
                ExternalOrigin.FOD_VIDEO -> {
                    return R.string.video_on_demand_title
                }
            }
        }

        @DrawableRes
        fun getIconResource(externalOrigin: ExternalOrigin): Int {
            when (externalOrigin) {
                ExternalOrigin.GOOGLE_FIT -> {
                    return R.drawable.ic_google_fit
                }
                ExternalOrigin.APPLE_HEALTH_KIT -> {
                    return R.drawable.apple_health_icon_noborder
                }
                ExternalOrigin.NEO_HEALTH_ONE -> {
                    return R.drawable.neo_health_one_thumb
                }
                ExternalOrigin.NEO_HEALTH_GO -> {
                    return R.drawable.neo_health_go_thumb
                }
                ExternalOrigin.NEO_HEALTH_ONYX -> {
                    return R.drawable.neo_health_onyx_thumb
                }
                ExternalOrigin.NEO_HEALTH_PULSE -> {
                    return R.drawable.neo_health_pulse_thumb
                }
                // 0 is never a valid Android resource id, so the video on demand origin has no
                // icon and callers must treat 0 as no drawable.
                ExternalOrigin.FOD_VIDEO -> {
                    return 0
                }
            }
        }
    }
}
