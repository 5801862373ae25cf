package velrato.android.virtuagym.presentation.base

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.virtuagym.pro.nextlevelme.R

/**
 * Activity that shows one fragment, created by the subclass, under a toolbar.
 */
abstract class FragmentWrapperActivity : BaseActivity() {

    lateinit var toolbar: Toolbar

    var isHandled: Boolean = false

    open fun getLayoutId(): Int = R.layout.activity_fragment_wrapper

    abstract fun createFragment(): Fragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        // A layout without its own toolbar leaves the action bar to the fragment.
        findViewById<Toolbar>(R.id.toolbar)?.let {
            toolbar = it
            setupActionBar()
        }
        supportFragmentManager.beginTransaction()
            .replace(R.id.content, createFragment())
            .commit()
    }

    open fun setupActionBar() {
        setSupportActionBar(toolbar)
        displayBackArrow(toolbar)
    }

    fun displayCancel(cancel: Boolean) {
        if (cancel) displayCancel(toolbar) else displayBackArrow(toolbar)
    }

    open fun markHandled() {
    }
}
