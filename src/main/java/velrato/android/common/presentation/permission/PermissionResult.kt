package velrato.android.common.presentation.permission

import android.content.pm.PackageManager

/** The answer to a runtime permission request. */
class PermissionResult(val permissions: Array<out String>, val grantResults: IntArray) {

    /** True when every asked permission was granted. */
    fun isGranted(): Boolean = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
}
