/*
 * Keeps the device's Firebase Cloud Messaging registration in shared preferences as two strings, a
 * token and a remote GUID. refreshToken asks Firebase for the current token and stores it beside
 * the saved GUID. deleteToken asks Firebase to drop the token and then saves nulls for both
 * values. getDeviceRegistration reads the pair back.
 */
package velrato.android.virtuagym.domain.db.fcm.deviceregistration

import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.messaging.FirebaseMessaging
import velrato.android.common.VelratoAppBase
import velrato.android.logging.Logger
import velrato.android.virtuagym.domain.model.fcm.deviceregistration.DeviceRegistration
import rx.Single
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.io.IOException
import javax.inject.Inject

class DeviceRegistrationDataMapper @Inject constructor() {

    /**
     * Deletes the device registration token on the Firebase server
     * and clears the locally stored device registration.
     */
    fun deleteToken() {
        // An IOException is only logged, so the local registration is still cleared when this call
        // throws.
        try {
            FirebaseMessaging.getInstance().deleteToken()
        } catch (e: IOException) {
            // log exception and continue
            Logger.log(e)
        }

        // save empty device registration
        saveDeviceRegistration(DeviceRegistration(null, null))

        Logger.log("Registration token deleted")
    }

    /**
     *  Gets the device registration stored locally from shared prefs.
     */
    fun getDeviceRegistration(): DeviceRegistration {
        // Either key that was never saved, or was removed, reads as null.
        val token = VelratoAppBase.prefs.sharedPreferences.getString(DEVICE_REGISTRATION_TOKEN_KEY, null)
        val remoteGuid = VelratoAppBase.prefs.sharedPreferences.getString(DEVICE_REGISTRATION_REMOTE_GUID_KEY, null)

        return DeviceRegistration(token, remoteGuid)
    }

    /**
     * Fetches the Firebase registration token and stores it in shared prefs.
     */
    fun refreshToken() : Single<Any?> {

        // The Single ends when one of the two task listeners fires. Success emits null, and
        // failure passes on the task's exception.
        return Single.create<Any?> { singleSubscriber ->
            Logger.log("Refresh device registration token")
            val firebaseMessaging = FirebaseMessaging.getInstance()
            val tokenTask = firebaseMessaging.token
            tokenTask.addOnSuccessListener(OnSuccessListener { token ->
                val deviceRegistration = getDeviceRegistration()
                deviceRegistration.token = token
                saveDeviceRegistration(deviceRegistration)
                singleSubscriber.onSuccess(null)
            })
            tokenTask.addOnFailureListener(OnFailureListener { e ->
                singleSubscriber.onError(e)
            })
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun saveDeviceRegistration(deviceRegistrationToken: DeviceRegistration) {
        // Putting a null string removes the key, so saving DeviceRegistration(null, null) makes
        // later reads return null. Each value is written with its own editor and applied
        // asynchronously.
        VelratoAppBase.prefs.sharedPreferences.edit().putString(DEVICE_REGISTRATION_TOKEN_KEY, deviceRegistrationToken.token).apply()
        VelratoAppBase.prefs.sharedPreferences.edit().putString(DEVICE_REGISTRATION_REMOTE_GUID_KEY, deviceRegistrationToken.remoteGuid).apply()
    }

    companion object {
        /**
         * Read and saved under the same keys, so getDeviceRegistration returns exactly what
         * saveDeviceRegistration last stored.
         */
        const val DEVICE_REGISTRATION_TOKEN_KEY = "device_registration_token"
        const val DEVICE_REGISTRATION_REMOTE_GUID_KEY = "device_registration_remote_guid"
    }

}
