/*
 * Checks a runtime permission against the injected context, which must be set first; it reports
 * granted only when ContextCompat returns PERMISSION_GRANTED.
 */
package velrato.android.common.presentation.permission

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import javax.inject.Inject

/** Tells whether the app holds a runtime permission. */
class PermissionChecker @Inject constructor() {

    @Inject
    lateinit var context: Context

    fun isPermissionGranted(permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
}
