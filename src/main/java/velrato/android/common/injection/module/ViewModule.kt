package velrato.android.common.injection.module

import android.content.Context
import android.view.View
import dagger.Module

/** Provides what a view's injected members need from the activity the view lives in. */
@Module
class ViewModule(view: View) {
    @JvmField
    val context: Context = view.context
}
