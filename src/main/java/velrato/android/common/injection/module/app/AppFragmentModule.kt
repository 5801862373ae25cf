/*
 * Dagger module that holds a fragment and its activity, which requireActivity reads once and which
 * needs an attached fragment.
 */
package velrato.android.common.injection.module.app

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import dagger.Module

@Module
class AppFragmentModule(@JvmField val fragment: Fragment) {
    @JvmField
    val activity: FragmentActivity = fragment.requireActivity()
}
