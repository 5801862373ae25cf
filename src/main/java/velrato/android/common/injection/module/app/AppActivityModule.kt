/*
 * Dagger module that holds the FragmentActivity passed at construction.
 */
package velrato.android.common.injection.module.app

import androidx.fragment.app.FragmentActivity
import dagger.Module

@Module
class AppActivityModule(@JvmField val activity: FragmentActivity)
