/*
 * Connects a view's activity to the Google Play Services credential store so it can read, save and
 * delete saved logins. attachView builds an auto-managed GoogleApiClient and stores the view. It
 * must run before any method except deleteCredential, because the others read those lateinit
 * fields unchecked. When the store asks for user interaction, a resolution is started with
 * RC_READ_CREDENTIAL or RC_SAVE_CREDENTIAL, and its outcome returns only through onActivityResult,
 * which the host must forward. selectedCredential links reading to deleting, and credentialToSave
 * links the private save to onConnected.
 */
package velrato.android.common.presentation.google.smartlock.presenter

import android.app.Activity
import android.content.Intent
import android.content.IntentSender
import android.os.Bundle
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.credentials.CredentialRequest
import com.google.android.gms.auth.api.credentials.CredentialRequestResult
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.Result
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.common.api.Status
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.google.smartlock.view.GoogleSmartLockView
import velrato.android.logging.Logger
import javax.inject.Inject

class GoogleSmartLockPresenter @Inject constructor() : Presenter(), GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks {

    /**
     * Set by attachView. Reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var view : GoogleSmartLockView
    private lateinit var googleApiClient : GoogleApiClient
    /**
     * Null until a read succeeds, either directly in requestCredentials or through
     * onActivityResult. deleteCredential uses it.
     */
    private var selectedCredential : Credential? = null
    /**
     * Assigned only by the private saveCredential. onConnected saves it again whenever it is
     * non-null.
     */
    private var credentialToSave : Credential? = null

    /**
     * Builds a credential with the email as its id and sends it straight away. A failure that has
     * no resolution ends silently.
     */
    fun saveCredential(email : String, password : String) {
        val credential = Credential.Builder(email).setPassword(password).build()

        try {
            val callback = ResultCallback<Result> { result ->
                val status = result.status
                if (!status.isSuccess && status.hasResolution()) {
                    try {
                        status.startResolutionForResult(view.getActivity(), RC_SAVE_CREDENTIAL)
                    } catch (e : IntentSender.SendIntentException) {
                        // Nothing to do when the resolution can't be started.
                    }
                }
            }
            Auth.CredentialsApi.save(googleApiClient, credential).setResultCallback(callback)
        } catch (e : IllegalStateException) {
            // Saving is skipped when the client can't take the request.
        }
    }

    fun deleteCredential() {
        // Does nothing unless a credential was retrieved and the client exists and is connected.
        // The isInitialized check covers calls made before attachView.
        if (selectedCredential != null && this::googleApiClient.isInitialized && googleApiClient.isConnected) {
            Auth.CredentialsApi.delete(googleApiClient, selectedCredential!!)
        }
    }

    /**
     * Needs attachView first, since both lines use its fields.
     */
    fun disconnect() {
        googleApiClient.stopAutoManage(view.getActivity())
        googleApiClient.disconnect()
    }

    fun requestCredentials() {
        // Asks only for password-based credentials; no account types are added.
        val credentialRequest = CredentialRequest.Builder().setPasswordLoginSupported(true).build()
        val callback = ResultCallback<CredentialRequestResult> { credentialRequestResult ->
            val status = credentialRequestResult.status
            if (status.isSuccess) {
                // The !! throws if a successful result carries no credential.
                val credential = credentialRequestResult.credential!!
                selectedCredential = credential
                view.onCredentialRetrieved(credential)
            } else if (status.statusCode == 6) {
                // Status code 6: a resolution is required before a credential can be read.
                try {
                    // The user's choice arrives in onActivityResult under RC_READ_CREDENTIAL. Any
                    // other non-success code is dropped without logging.
                    credentialRequestResult.status.startResolutionForResult(view.getActivity(), RC_READ_CREDENTIAL)
                } catch (e : IntentSender.SendIntentException) {
                    Logger.log(e)
                }
            }
        }
        Auth.CredentialsApi.request(googleApiClient, credentialRequest).setResultCallback(callback)
    }

    /**
     * Reached through the callbacks registered in attachView.
     */
    override fun onConnected(bundle : Bundle?) {
        if (credentialToSave != null) {
            saveCredential(credentialToSave!!)
        }
    }

    override fun onConnectionSuspended(i : Int) {

    }

    /**
     * Reached through the enableAutoManage listener; it only logs.
     */
    override fun onConnectionFailed(connectionResult : ConnectionResult) {
        Logger.log("onConnectionFailed:$connectionResult")
    }

    /**
     * Stores the credential before the connection check. If the client is not connected yet,
     * onConnected can still send it later.
     */
    private fun saveCredential(credential : Credential) {
        credentialToSave = credential
        if (googleApiClient.isConnected) {
            // Captured now, so the callback starts the resolution on this activity.
            val activity = view.getActivity()
            val callback = ResultCallback<Status> { status ->
                if (!status.isSuccess && status.hasResolution()) {
                    try {
                        status.startResolutionForResult(activity, RC_SAVE_CREDENTIAL)
                    } catch (e : IntentSender.SendIntentException) {
                        // Nothing to do when the resolution can't be started.
                    }
                }
            }
            Auth.CredentialsApi.save(googleApiClient, credentialToSave!!).setResultCallback(callback)
        }
    }

    /**
     * Request code 1 is a read resolution and 2 is a save resolution. Any other code is ignored.
     */
    fun onActivityResult(requestCode : Int, resultCode : Int, data : Intent?) {
        if (requestCode == RC_READ_CREDENTIAL) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // The extra under which a read resolution returns the chosen credential.
                    val credential = data.getParcelableExtra<Credential>("com.google.android.gms.credentials.Credential")
                    if (credential != null) {
                        selectedCredential = credential
                        view.onCredentialRetrieved(credential)
                    } else {
                        Logger.log("Credential Read Failed : result ok : data ok : credential null")
                    }
                } else {
                    Logger.log("Credential Read Failed : result ok : data null")
                }
            } else {
                Logger.log("Credential Read Failed")
            }
        } else if (requestCode == RC_SAVE_CREDENTIAL) {
            if (resultCode == Activity.RESULT_OK) {
                Logger.log("Credentials saved.")
            } else {
                Logger.log("Credential save failed.")
            }

            // Tells the view the save finished, whether or not it succeeded.
            view.onSaveCredentialFinished()
        }
    }

    fun attachView(googleSmartLockView : GoogleSmartLockView) {
        this.view = googleSmartLockView
        // Auto-manage with client id 0 connects and disconnects the client with the activity's
        // lifecycle.
        googleApiClient = GoogleApiClient.Builder(googleSmartLockView.getActivity())
            .addConnectionCallbacks(this@GoogleSmartLockPresenter)
            .enableAutoManage(view.getActivity(), 0, this@GoogleSmartLockPresenter)
            .addApi(Auth.CREDENTIALS_API)
            .build()
    }

    companion object {
        /**
         * These request codes must not clash with others the host activity uses, or
         * onActivityResult would misroute results.
         */
        private const val RC_READ_CREDENTIAL = 1
        private const val RC_SAVE_CREDENTIAL = 2
    }

}
