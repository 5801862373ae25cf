/*
 * Holds the application Context plus three application-wide objects that code outside this class
 * must assign before the getters are used; each getter just returns its field.
 */
package velrato.android.common.injection.module

import android.content.Context

import dagger.Module

import velrato.android.common.data.AppPackage
import velrato.android.common.data.session.SessionHandler
import velrato.android.common.domain.cleaner.Cleaner

@Module
open class ApplicationModule constructor(@JvmField val context: Context) {
    /**
     * Reading any of these lateinit fields before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var applicationSessionHandler: SessionHandler
    lateinit var applicationCleaner: Cleaner
    lateinit var packageName: AppPackage

    //region Application-level provisions
    open fun getCleaner(): Cleaner {
        return applicationCleaner
    }

    open fun getSessionHandler(): SessionHandler {
        return applicationSessionHandler
    }

    open fun getAppPackage(): AppPackage {
        return packageName
    }
    //endregion
}
