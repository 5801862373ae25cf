package velrato.android.virtuagym.domain.googlefit

import android.content.Context

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.fitness.Fitness
import com.google.android.gms.fitness.HistoryClient
import com.google.android.gms.fitness.request.DataReadRequest
import com.google.android.gms.tasks.Tasks

import velrato.android.logging.Logger


import javax.inject.Inject

class GoogleFitClient @Inject constructor() {
    @Inject
    lateinit var applicationContext: Context

    /**
     * Does nothing when the store holds no account.
     */
    fun disconnect() {
        val lastSignedInAccount = GoogleSignIn.getLastSignedInAccount(applicationContext)

        if (lastSignedInAccount != null) {
            Fitness.getConfigClient(applicationContext, lastSignedInAccount).disableFit()
            GoogleSignIn.getClient(applicationContext, GoogleSignInOptions.DEFAULT_SIGN_IN).revokeAccess()
        }
    }

    fun readData(client: HistoryClient, readRequest: DataReadRequest): GoogleFitReadResult? {
        return try {
            val readTask = client.readData(readRequest)

            val dataReadResponse = Tasks.await(readTask)

            GoogleFitReadResult(
                dataReadResponse.dataSets,
                dataReadResponse.buckets,
                dataReadResponse.status
            )
        } catch (e: Exception) {
            // Every failure is logged and turned into null, so callers cannot tell errors apart.
            Logger.logException(e)
            null
        }
    }

    fun getAccount(): GoogleSignInAccount {
        // Falls back to a default placeholder account without a signed-in account; the Fitness
        // scopes are added to the returned account.
        return GoogleSignIn.getAccountForScopes(applicationContext, Fitness.SCOPE_ACTIVITY_READ,
            Fitness.SCOPE_BODY_READ, Fitness.SCOPE_LOCATION_READ)
    }

    fun getHistoryClient(): HistoryClient? {
        val account = getAccount()

        // Returns null unless the account holds all three required scopes.
        return if (hasRequiredScopes(account)) {
            Fitness.getHistoryClient(applicationContext, account)
        } else {
            null
        }
    }

    fun hasRequiredScopes(googleSignInAccount: GoogleSignInAccount): Boolean {
        // Must match the scopes requested in getAccount and startSignIn; all three are needed,
        // never just some.
        val requiredScopes = setOf(Fitness.SCOPE_ACTIVITY_READ, Fitness.SCOPE_BODY_READ, Fitness.SCOPE_LOCATION_READ)

        val currentPermissions = googleSignInAccount.grantedScopes
        return currentPermissions.containsAll(requiredScopes)
    }
}
