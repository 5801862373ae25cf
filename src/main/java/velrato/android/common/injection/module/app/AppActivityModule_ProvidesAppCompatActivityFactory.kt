/*
 * Dagger factory that returns the module's activity cast to AppCompatActivity, so that activity
 * must be one.
 */
package velrato.android.common.injection.module.app

import androidx.appcompat.app.AppCompatActivity
import dagger.internal.Factory

class AppActivityModule_ProvidesAppCompatActivityFactory(
    val module: AppActivityModule
) : Factory<AppCompatActivity> {
    override fun get(): AppCompatActivity = module.activity as AppCompatActivity
}
