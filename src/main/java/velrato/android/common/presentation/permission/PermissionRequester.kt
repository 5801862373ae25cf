package velrato.android.common.presentation.permission

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import javax.inject.Inject
import rx.functions.Action1
import rx.subscriptions.CompositeSubscription

/**
 * This class is able to request a permission and keep track of whether it was accepted by the user or not.
 *
 * Before using this class you need to inject an [Activity] to [PermissionRequester.activity].
 */
open class PermissionRequester @Inject constructor() {

    @Inject
    lateinit var activity: Activity

    /**
     * Holds the subscription waiting for a result; it is cleared once a result arrives.
     */
    private var subscriptions = CompositeSubscription()

    /**
     * Request a specific permission. If already granted, the action is called right away. If not granted, ask for permission.
     *
     * @param permission The permission to be granted. Eg. [Manifest.permission.ACCESS_FINE_LOCATION]
     * @param action Action called when a decision is made.
     */
    open fun request(permission: String, action: Action1<PermissionResult>) {
        // A single permission takes the same path as a one-element array.
        requestPermissions(arrayOf(permission), action)
    }

    /**
     * Request a specific set of permissions. If all are already granted, the action is called right away. Otherwise the
     * permissions not yet granted are requested.
     *
     * @param permissions List of permissions to be granted. Eg. [Manifest.permission.ACCESS_FINE_LOCATION]
     * @param action Action called when a decision is made.
     */
    open fun requestPermissions(permissions: Array<String>, action: Action1<PermissionResult>) {
        // Only permissions not yet granted are requested. An empty input requests nothing and
        // calls the action with an empty result.
        val permissionsToRequest = permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }.toTypedArray()

        if (permissionsToRequest.isNotEmpty()) {
            // Request permissions.
            ActivityCompat.requestPermissions(activity, permissionsToRequest, REQUEST_CODE)

            // Subscribe on the RxBus so we can receive permission result at a later time.
            val subscription = PermissionBus.create().subscribe(
                PermissionBus.onRequestPermissionResult,
                object : Action1<PermissionResult> {
                    override fun call(permissionResult: PermissionResult) {
                        action.call(permissionResult)
                        // Unsubscribes after the first result, so the action runs at most once per
                        // request.
                        subscriptions.clear()
                    }
                }
            )

            // Add subscription to CompositeSubscription so we can unsubscribe later.
            subscriptions.add(subscription)
        } else {
            // All permission were already granted. Call action.
            val grantResults = IntArray(permissions.size)
            // Every requested permission is reported as granted, in the same order as the input
            // array.
            grantResults.fill(PackageManager.PERMISSION_GRANTED)
            action.call(PermissionResult(permissions, grantResults))
        }
    }

    companion object {
        /**
         * One fixed request code is used for every request from this class.
         */
        private const val REQUEST_CODE = 900
    }
}
