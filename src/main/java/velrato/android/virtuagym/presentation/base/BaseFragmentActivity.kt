/*
 * Base for older activities: it injects the session handler, maps the toolbar's home button to
 * back navigation and republishes every permission result on PermissionBus. On each resume where
 * useStatusBarPadding is false, it tints the action bar with the club's primary color and pads the
 * toolbar top by the status bar height.
 */
package velrato.android.virtuagym.presentation.base

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.session.SessionHandler
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.permission.PermissionBus
import velrato.android.common.presentation.permission.PermissionResult
import velrato.android.virtuagym.data.injection.Injector
import javax.inject.Inject

@Deprecated("this activity has been deprecated in favour of new fragment architecture, use BaseActivity instead.")
abstract class BaseFragmentActivity : BaseActivity() {

    @Inject
    lateinit var sessionHandler: SessionHandler

    var useStatusBarPadding: Boolean = false

    lateinit var toolbar: Toolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs after super.onCreate, so sessionHandler is unset during the parent's
        // onCreate.
        Injector.getActivityComponent(this).injectBaseFragmentActivity(this)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Subscribers get both arrays as delivered, whatever the requestCode.
        PermissionBus.onRequestPermissionResult.onNext(PermissionResult(permissions, grantResults))
    }

    override fun onResume() {
        super.onResume()

        // Unless disabled, color the action bar and pad the toolbar by the status bar height
        if (!useStatusBarPadding) {
            // Throws if no support action bar has been set by this point.
            val actionBar = supportActionBar!!
            actionBar.setBackgroundDrawable(ColorDrawable(VelratoAppBase.getPrimaryClubColor(this)))
            // Toggle the title display off and on again
            actionBar.setDisplayShowTitleEnabled(false)
            actionBar.setDisplayShowTitleEnabled(true)
            // toolbar must be assigned before the first resume or this throws; the side and bottom
            // padding become zero.
            toolbar.setPadding(0, getStatusBarHeight(), 0, 0)
        }
    }
}
