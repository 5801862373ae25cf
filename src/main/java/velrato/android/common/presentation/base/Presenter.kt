package velrato.android.common.presentation.base

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.coroutineScope
import javax.inject.Inject

open class Presenter @Inject constructor() {
    @Inject
    lateinit var lifecycle: Lifecycle
    /**
     * This is lazy so lifecycle is read after field injection. Reading scope before injection
     * throws.
     */
    val scope: Lazy<LifecycleCoroutineScope> = lazy { lifecycle.coroutineScope }
    val coroutineScope: LifecycleCoroutineScope
        get() = scope.value

    private val fallbackScope by lazy { kotlinx.coroutines.MainScope() }

    /**
     * The scope for the presenter's coroutines: the lifecycle's scope once it is injected, else a
     * main-thread scope of this presenter.
     */
    val presenterScope: kotlinx.coroutines.CoroutineScope
        get() = if (this::lifecycle.isInitialized) lifecycle.coroutineScope else fallbackScope

    fun presenterScope(): kotlinx.coroutines.CoroutineScope = presenterScope
}
