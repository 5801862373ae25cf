/*
 * Drives connecting and disconnecting Google Fit from an activity. connect stores the listener
 * and, when permissions are missing, shows an explanatory dialog before asking for location access
 * and, on Android 10 and up, activity recognition. startSignIn then either launches the Fit
 * sign-in flow or, when the scopes are already granted, enables the connection at once. The
 * activity must forward its results to onActivityResult, which disconnects on cancel and enables
 * the connection otherwise. enableConnection stores a preference flag and notifies the listener.
 */
package velrato.android.virtuagym.domain.googlefit

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.os.Build

import app.prefs.AppHelpers

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.fitness.Fitness

import velrato.android.common.VelratoAppBase
import velrato.android.common.presentation.permission.PermissionChecker
import velrato.android.common.presentation.permission.PermissionRequester
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.base.OkDialog
import velrato.android.virtuagym.domain.model.connection.googlefit.GoogleFit
import velrato.android.virtuagym.pro.nextlevelme.R

import javax.inject.Inject

class GoogleFitInteractor @Inject constructor() {
    @Inject
    lateinit var googleFit: GoogleFit

    @Inject
    lateinit var activity: Activity

    @Inject
    lateinit var permissionRequester: PermissionRequester

    @Inject
    lateinit var permissionChecker: PermissionChecker

    @Inject
    lateinit var dialogFactory: DialogFactory

    @Inject
    lateinit var googleFitClient: GoogleFitClient

    /**
     * Set by connect and used for every later callback, including those triggered from
     * onActivityResult.
     */
    var listener: Listener? = null

    /**
     * Acts only when Fit is available and the request code is the sign-in one, and any result
     * other than cancel counts as success.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int) {
        if (googleFit.isAvailable() && requestCode == REQUEST_CODE_AUTHORIZE_GOOGLE_FIT) {
            if (resultCode == Activity.RESULT_CANCELED) {
                disconnect()
                listener?.onDisconnected()
            } else {
                enableConnection()
            }
        }
    }

    /**
     * Signs out of Fit and disables the model without notifying the listener, so callers report
     * the disconnect themselves.
     */
    fun disconnect() {
        googleFitClient.disconnect()
        googleFit.disable()
    }

    fun connect(listener: Listener) {
        this.listener = listener

        // The dialog appears from Android 6 when coarse location is missing, or from Android 10
        // when activity recognition is missing. Below Android 6, sign-in starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
            (!permissionChecker.isPermissionGranted(Manifest.permission.ACCESS_COARSE_LOCATION) ||
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !permissionChecker.isPermissionGranted(
                Manifest.permission.ACTIVITY_RECOGNITION))
            )) {
            val description = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                R.string.google_fit_permissions_description_android_10
            } else {
                R.string.google_fit_permissions_description
            }
            val dialog = dialogFactory.createMessageDialogWithTitleRes(R.string.google_fit_permission, description)
            // Cancelling the dialog reports a disconnect without requesting any permission.
            dialog.setOnCancelListener { this.listener?.onDisconnected() }
            dialog.setOkClickedListener(object : OkDialog.OkClickedListener {
                override fun onOkClicked(dialog: Dialog?) {
                    val permissions = mutableListOf(
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        permissions.add(Manifest.permission.ACTIVITY_RECOGNITION)
                    }
                    // The callback starts sign-in without checking which permissions were granted.
                    permissionRequester.requestPermissions(permissions.toTypedArray()) {
                        startSignIn()
                    }
                    dialog?.dismiss()
                }
            })
            dialog.show()
        } else {
            startSignIn()
        }
    }

    fun startSignIn() {
        val googleSignInAccount = googleFitClient.getAccount()

        // When the account already holds all three scopes, no sign-in screen is shown and the
        // connection is enabled at once.
        if (!googleFitClient.hasRequiredScopes(googleSignInAccount)) {
            val scopes = arrayOf(Fitness.SCOPE_ACTIVITY_READ_WRITE, Fitness.SCOPE_BODY_READ_WRITE, Fitness.SCOPE_LOCATION_READ_WRITE)
            Preconditions.checkNotNull(activity, "Please provide a non-null Activity")
            Preconditions.checkNotNull(scopes, "Please provide at least one scope")
            val googleSignInOptionsBuilder = GoogleSignInOptions.Builder()
            googleSignInOptionsBuilder.requestScopes(scopes[0], *scopes)
            val googleSignInClient = GoogleSignIn.getClient(activity, googleSignInOptionsBuilder.build())

            // The sign-in intent that matches the available sign-in implementation
            val signInIntent = googleSignInClient.signInIntent
            // The result comes back to the activity's onActivityResult with this request code,
            // which must then be passed on to onActivityResult here.
            activity.startActivityForResult(signInIntent, REQUEST_CODE_AUTHORIZE_GOOGLE_FIT)
        } else {
            enableConnection()
        }
    }

    /**
     * The flag is written to shared preferences even when no listener is set, and onConnected runs
     * only after the write.
     */
    fun enableConnection() {
        AppHelpers.putBoolean(
            VelratoAppBase.prefs.sharedPreferences,
            "google_fit.connection_enabled", true)

        listener?.onConnected()
    }

    companion object {
        /**
         * Matched in onActivityResult to recognise the result of the Fit sign-in flow.
         */
        private const val REQUEST_CODE_AUTHORIZE_GOOGLE_FIT = 26
    }

    interface Listener {
        fun onConnected()

        fun onDisconnected()
    }
}
