/*
 * Base activity that republishes permission results on PermissionBus and styles the status and
 * navigation bars. setSystemUI maps each SystemUiDisplayOptions value to one private routine. Each
 * routine branches on API level: WindowInsetsController calls on R and up, systemUiVisibility
 * flags below R. Toolbar helpers make the navigation icon finish the activity, and
 * getStatusBarHeight reads the framework's status bar dimension.
 */
package velrato.android.common.presentation.base

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowInsetsController
import androidx.annotation.ColorRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import velrato.android.common.presentation.permission.PermissionBus
import velrato.android.common.presentation.permission.PermissionResult
import velrato.android.logging.Logger
import velrato.android.virtuagym.pro.nextlevelme.R

@Suppress("MemberVisibilityCanBePrivate")
open class BaseActivity : AppCompatActivity() {

    /**
     * Each constant is handled by exactly one private show method through setSystemUI.
     */
    enum class SystemUiDisplayOptions {
        WHITE_STATUSBAR_REGULAR_NAV,
        WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV,
        TRANSPARENT_STATUSBAR_REGULAR_NAV,

        TRANSPARENT_STATUSBAR_LIGHT_TRANSPARENT_NAV,
        TRANSPARENT_STATUSBAR_DARK_TRANSPARENT_NAV
    }

    /**
     * Calls super so default handling still runs, then wraps the raw arrays in a PermissionResult,
     * logs whether it counts as granted, and emits it on PermissionBus for its subscribers.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        val permissionResult = PermissionResult(permissions, grantResults)

        Logger.log("onRequestPermissionsResult : granted : ${permissionResult.isGranted()}")

        PermissionBus.onRequestPermissionResult.onNext(permissionResult)
    }

    /**
     * The when covers every option. Later calls do not fully undo earlier ones: on R and up only
     * the light-status-bar bit is masked, while decor fitting and the colours persist until
     * overwritten.
     */
    fun setSystemUI(systemUiDisplayOption: SystemUiDisplayOptions) {
        when (systemUiDisplayOption) {
            SystemUiDisplayOptions.WHITE_STATUSBAR_REGULAR_NAV -> showWhiteStatusBarWithRegularNavigationBar()
            SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV -> showWhiteStatusBarWithTransparentNavigationBar()
            SystemUiDisplayOptions.TRANSPARENT_STATUSBAR_REGULAR_NAV -> showTransparentStatusBarWithRegularNavigationBar()
            SystemUiDisplayOptions.TRANSPARENT_STATUSBAR_LIGHT_TRANSPARENT_NAV -> showTransparentStatusBarWithLightTransparentNavigationBar()
            SystemUiDisplayOptions.TRANSPARENT_STATUSBAR_DARK_TRANSPARENT_NAV -> showTransparentStatusBarWithDarkTransparentNavigationBar()
        }
    }

    /**
     * Does not colour the bar at once: it installs an insets listener on rootView, so the colour
     * is applied on each insets dispatch and replaces any listener set earlier. From API 29, a
     * zero tappable bottom inset switches to transparent. For example, button navigation reporting
     * a 48px inset keeps the given colour, while gesture navigation reporting 0 gets transparent.
     */
    fun setNavigationBarColor(@ColorRes color: Int, rootView: View) {
        rootView.setOnApplyWindowInsetsListener { view, insets ->
            var newColor = color
            // Check if detected system gesture navigation (API 29 and up).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                insets.tappableElementInsets.bottom == 0
            ) {
                newColor = R.color.transparent
            }

            window.navigationBarColor = ContextCompat.getColor(this, newColor)
            // Returns the insets unchanged as the listener's result.
            insets
        }
    }

    /**
     * Applies the colour immediately, unlike the public overload, which waits for an insets pass.
     */
    private fun setNavigationBarColor(@ColorRes color: Int) {
        window.navigationBarColor = ContextCompat.getColor(this, color)
    }

    /**
     * The light-status-bar flag exists only from API 23, so older versions get a darkened
     * translucent colour instead of white, behind which the default light icons stay visible.
     */
    private fun setStatusBarColorWhite() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.statusBarColor = Color.WHITE
        } else {
            window.statusBarColor = resources.getColor(R.color.black_twenty_percent_alpha)
        }
    }

    private fun showWhiteStatusBarWithRegularNavigationBar() {
        window.statusBarColor = ContextCompat.getColor(this, android.R.color.white)
        showRegularNavigationBar()
    }

    /**
     * Draws behind the navigation bar: on R and up by turning off decor fitting, and below R
     * through the layout-hide-navigation flag. Assigning systemUiVisibility replaces all earlier
     * flags at once.
     */
    @SuppressLint("InlinedApi")
    private fun showWhiteStatusBarWithTransparentNavigationBar() {
        window.statusBarColor = ContextCompat.getColor(this, android.R.color.white)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowCompat.setDecorFitsSystemWindows(window, false)
            // The mask and value are both light-status-bars, which turns dark status icons on.
            window.decorView.windowInsetsController?.setSystemBarsAppearance(
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
            )
        } else {
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or
                View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        }
    }

    /**
     * Turns decor fitting back on so content sits inside both bars. The light-navigation flag
     * dates from API 26, hence the O split; below O only dark status icons are requested.
     */
    @SuppressLint("InlinedApi")
    private fun showRegularNavigationBar() {
        WindowCompat.setDecorFitsSystemWindows(window, true)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.decorView.windowInsetsController?.setSystemBarsAppearance(
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
            )
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        } else {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

    /**
     * Status bar colour becomes transparent while content stays laid out below it, because
     * showRegularNavigationBar restores decor fitting.
     */
    private fun showTransparentStatusBarWithRegularNavigationBar() {
        window.statusBarColor = ContextCompat.getColor(this, R.color.transparent)
        showRegularNavigationBar()
    }

    /**
     * A value of 0 under the light-status-bars mask clears that bit, giving light status icons.
     * Below R, the flag set leaves out the light-status flag for the same effect. Decor fitting is
     * turned off last on every version.
     */
    @SuppressLint("InlinedApi")
    private fun showTransparentStatusBarWithLightTransparentNavigationBar() {
        window.statusBarColor = ContextCompat.getColor(this, R.color.transparent)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            with(window) {
                decorView.windowInsetsController?.setSystemBarsAppearance(
                    0,
                    WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                )
            }
        } else {
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        }

        WindowCompat.setDecorFitsSystemWindows(window, false)
    }

    /**
     * Differs from the light variant only below R, where the light-navigation flag is left out, so
     * the navigation icons stay light on the transparent bar.
     */
    private fun showTransparentStatusBarWithDarkTransparentNavigationBar() {
        with(window) {
            statusBarColor = ContextCompat.getColor(this@BaseActivity, R.color.transparent)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                with(window) {
                    decorView.windowInsetsController?.setSystemBarsAppearance(
                        0,
                        WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                    )
                }
            } else {
                decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            }
        }
        WindowCompat.setDecorFitsSystemWindows(window, false)
    }

    /**
     * Action bar flags change only when a support action bar is set. A null toolbar gets no click
     * listener, and a click on the navigation icon calls finish instead of the up-navigation path.
     */
    open fun displayBackArrow(toolbar: Toolbar?) {
        supportActionBar?.let { actionBar ->
            actionBar.setHomeButtonEnabled(true)
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
        }

        toolbar?.setNavigationOnClickListener {
            finish()
        }
    }

    /**
     * Keeps the up slot visible but swaps its icon for a clear glyph; as with the back arrow, a
     * tap finishes the activity.
     */
    open fun displayCancel(toolbar: Toolbar?) {
        with(supportActionBar) {
            this?.setHomeButtonEnabled(false)
            this?.setDisplayHomeAsUpEnabled(true)
            this?.setHomeAsUpIndicator(R.drawable.ic_clear_black_24dp)
        }

        toolbar?.setNavigationOnClickListener {
            finish()
        }
    }

    /**
     * Looks up the platform dimension by name; getIdentifier gives 0 when it is absent, so the
     * method then returns 0 pixels.
     */
    fun getStatusBarHeight(): Int {
        var result = 0
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId)
        }
        return result
    }
}
