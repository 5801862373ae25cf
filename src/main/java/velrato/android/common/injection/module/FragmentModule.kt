/*
 * Dagger module that holds a fragment and its activity; build it only after the fragment is
 * attached.
 */
package velrato.android.common.injection.module

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import dagger.Module

@Module
class FragmentModule(@JvmField val fragment: Fragment) {
    @JvmField
    val activity: FragmentActivity = fragment.requireActivity()
}
