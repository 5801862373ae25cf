/*
 * Dagger module that holds the FragmentActivity it was built with.
 */
package velrato.android.common.injection.module

import androidx.fragment.app.FragmentActivity
import dagger.Module

@Module
class ActivityModule(@JvmField val activity: FragmentActivity)
