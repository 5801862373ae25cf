package velrato.android.common.presentation.google.smartlock.view

import androidx.fragment.app.FragmentActivity
import com.google.android.gms.auth.api.credentials.Credential

/**
 * What GoogleSmartLockPresenter reports to: the screen whose activity hosts Smart Lock, told when a
 * stored credential is found, when none is, and when saving one is done.
 */
interface GoogleSmartLockView {

    fun getActivity(): FragmentActivity

    fun onCredentialRetrieved(credential: Credential?)

    fun onCredentialsUnavailable() {}

    fun onSaveCredentialFinished() {}

    fun onSmartLockDisabled() {}
}
