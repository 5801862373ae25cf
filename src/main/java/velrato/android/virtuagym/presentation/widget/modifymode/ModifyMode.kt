/*
 * Base ActionMode callback that inflates a subclass's menu and tracks whether the mode is running.
 * actionMode stays non-null while the mode is active; destroying the mode clears it and notifies
 * the listener.
 */
package velrato.android.virtuagym.presentation.widget.modifymode

import android.view.Menu
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode

abstract class ModifyMode<ListenerType : ModifyMode.Listener>(val activity: AppCompatActivity) : ActionMode.Callback {

    var actionMode: ActionMode? = null
    var menu: Menu? = null

    var listener: ListenerType? = null

    abstract fun getMenuResId(): Int

    fun invalidateIfActive() {
        if (isActive()) {
            actionMode!!.invalidate()
        }
    }

    fun isActive(): Boolean {
        return actionMode != null
    }

    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        mode.menuInflater.inflate(getMenuResId(), menu)
        this.menu = menu
        return true
    }

    override fun onDestroyActionMode(mode: ActionMode) {
        actionMode = null
        // The listener must be set before the mode ends, or this throws.
        listener!!.onModeDestroyed()
    }

    interface Listener {
        fun onModeDestroyed()
    }
}
