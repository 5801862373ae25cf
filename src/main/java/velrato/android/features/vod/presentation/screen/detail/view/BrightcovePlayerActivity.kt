package velrato.android.features.vod.presentation.screen.detail.view

import android.content.pm.PackageManager
import android.os.Build
import velrato.android.common.presentation.base.BaseActivity

/**
 * Base of the screens that play a video with the Brightcove player: whether this device can keep
 * playing in picture-in-picture.
 */
abstract class BrightcovePlayerActivity : BaseActivity() {

    val isPictureInPictureEnabled: Boolean
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
            packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)
}
