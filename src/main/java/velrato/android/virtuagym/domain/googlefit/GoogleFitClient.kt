package velrato.android.virtuagym.domain.googlefit

import android.accounts.Account
import android.content.Context

import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.internal.zzo
import com.google.android.gms.common.internal.PendingResultUtil
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.fitness.ConfigClient
import com.google.android.gms.fitness.Fitness
import com.google.android.gms.fitness.HistoryClient
import com.google.android.gms.fitness.request.DataReadRequest
import com.google.android.gms.fitness.zzg
import com.google.android.gms.internal.fitness.zzdb
import com.google.android.gms.tasks.Tasks

import velrato.android.logging.Logger

import java.util.Collections
import java.util.Objects

import javax.inject.Inject

class GoogleFitClient @Inject constructor() {
    @Inject
    lateinit var applicationContext: Context

    /**
     * Does nothing when the store holds no account.
     */
    fun disconnect() {
        val signInStore = zzo.b(applicationContext)
        // The store is read under its own lock.
        val lastSignedInAccount = synchronized(signInStore) { signInStore.c }

        if (lastSignedInAccount != null) {
            val configClient = ConfigClient(applicationContext, zzg(applicationContext, lastSignedInAccount))

            val apiClient = configClient.g
            PendingResultUtil.a(apiClient.g(zzdb(apiClient)))

            val gso = GoogleSignInOptions.x2
            Objects.requireNonNull(gso, "null reference")
            val googleSignInClient = GoogleSignInClient(applicationContext, gso)
            googleSignInClient.f()
        }
    }

    fun readData(client: HistoryClient, readRequest: DataReadRequest): GoogleFitReadResult? {
        return try {
            val readTask = client.f(readRequest)

            val dataReadResponse = Tasks.a(readTask)

            GoogleFitReadResult(
                dataReadResponse.a.b,
                dataReadResponse.a.v2,
                dataReadResponse.a.a
            )
        } catch (e: Exception) {
            // Every failure is logged and turned into null, so callers cannot tell errors apart.
            Logger.b(e)
            null
        }
    }

    fun getAccount(): GoogleSignInAccount {
        val firstScope = Fitness.b
        val otherScopes = arrayOf(Fitness.a, Fitness.c)
        Preconditions.k(applicationContext, "please provide a valid Context object")
        Preconditions.k(firstScope, "please provide at least one valid scope")

        val signInStore = zzo.b(applicationContext)
        var account = synchronized(signInStore) { signInStore.c }
        // Without a signed-in account, fall back to a default placeholder account
        if (account == null) {
            val defaultAccount = Account("<<default account>>", "com.google")
            account = GoogleSignInAccount.q2(null, null, defaultAccount.name, null, null, null, null, 0L,
                    defaultAccount.name, HashSet())
        }
        // The three Fitness scopes are added to the returned account on every call, including the
        // placeholder.
        Collections.addAll(account.F2, firstScope)
        Collections.addAll(account.F2, *otherScopes)
        return account
    }

    fun getHistoryClient(): HistoryClient? {
        val account = getAccount()

        // Returns null unless the account holds all three required scopes.
        return if (hasRequiredScopes(account)) {
            HistoryClient(applicationContext, zzg(applicationContext, account))
        } else {
            null
        }
    }

    fun hasRequiredScopes(googleSignInAccount: GoogleSignInAccount): Boolean {
        // Must match the scopes requested in getAccount and startSignIn; all three are needed,
        // never just some.
        val requiredScopes = setOf(Fitness.b, Fitness.a, Fitness.c)

        val currentPermissions = googleSignInAccount.C2
        return currentPermissions.containsAll(requiredScopes)
    }
}
