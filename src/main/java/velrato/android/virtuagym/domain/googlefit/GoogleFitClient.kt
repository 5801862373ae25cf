/*
 * Wraps Google Sign-In and the Fitness APIs for an application context that is injected after
 * construction, so applicationContext must be set before any method runs. It resolves an account
 * carrying the three Fitness read-write scopes and hands out a history client only when all three
 * are granted. It also runs a blocking history read and turns Fit off for the signed-in account.
 */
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

import java.util.Objects

import javax.inject.Inject

class GoogleFitClient @Inject constructor() {
    @Inject
    lateinit var applicationContext: Context

    /**
     * Without a signed-in account nothing happens. Otherwise Fit is disabled for that account and
     * the default sign-in client signs out, and neither returned task is awaited.
     */
    fun disconnect() {
        val lastSignedInAccount = GoogleSignIn.getLastSignedInAccount(applicationContext)

        if (lastSignedInAccount != null) {
            val configClient = Fitness.getConfigClient(applicationContext, lastSignedInAccount)

            configClient.disableFit()

            val gso = GoogleSignInOptions.DEFAULT_SIGN_IN
            Objects.requireNonNull(gso, "null reference")
            val googleSignInClient = GoogleSignIn.getClient(applicationContext, gso)
            googleSignInClient.signOut()
        }
    }

    fun readData(client: HistoryClient, readRequest: DataReadRequest): GoogleFitReadResult? {
        return try {
            val readTask = client.readData(readRequest)

            // Tasks.await blocks until the read finishes and throws when called on the main
            // thread. That failure, like any other here, is logged and turned into null.
            val dataReadResponse = Tasks.await(readTask)

            GoogleFitReadResult(
                dataReadResponse.dataSets,
                dataReadResponse.buckets,
                dataReadResponse.status
            )
        } catch (e: Exception) {
            Logger.log(e)
            null
        }
    }

    fun getAccount(): GoogleSignInAccount {
        val firstScope = Fitness.SCOPE_ACTIVITY_READ_WRITE
        val otherScopes = arrayOf(Fitness.SCOPE_BODY_READ_WRITE, Fitness.SCOPE_LOCATION_READ_WRITE)
        // The signed-in account, or without one a default placeholder account; the three Fitness
        // scopes are added to the returned account on every call, including the placeholder.
        return GoogleSignIn.getAccountForScopes(applicationContext, firstScope, *otherScopes)
    }

    /**
     * Returns null when any of the three scopes is missing, so callers must handle a missing
     * client.
     */
    fun getHistoryClient(): HistoryClient? {
        val account = getAccount()

        return if (hasRequiredScopes(account)) {
            Fitness.getHistoryClient(applicationContext, account)
        } else {
            null
        }
    }

    /**
     * grantedScopes must contain all three read-write scopes, and extra granted scopes do not
     * matter.
     */
    fun hasRequiredScopes(googleSignInAccount: GoogleSignInAccount): Boolean {
        val requiredScopes = setOf(Fitness.SCOPE_ACTIVITY_READ_WRITE, Fitness.SCOPE_BODY_READ_WRITE, Fitness.SCOPE_LOCATION_READ_WRITE)

        return googleSignInAccount.grantedScopes.containsAll(requiredScopes)
    }
}
