/*
 * Shows the people who liked a stream item on the shared users list screen, with loading handed to
 * an injected presenter. The entity id and type come from intent extras and are exposed through
 * the presenter's View interface. onCreate injects first, then registers the activity as the
 * presenter's view, and only then calls onViewCreated.
 */
package velrato.android.virtuagym.presentation.screen.likers.stream.view

import android.os.Bundle
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.likers.stream.presenter.StreamItemLikersPresenter
import velrato.android.virtuagym.presentation.screen.userlist.presenter.UserListPresenter
import velrato.android.virtuagym.presentation.screen.userlist.view.UsersListActivity
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

class StreamItemLikersActivity : UsersListActivity(), StreamItemLikersPresenter.View {

    /**
     * Kind of stream entity whose likers are listed; it travels as a serializable extra under
     * EXTRA_ENTITY_TYPE.
     */
    enum class Type {
        MESSAGE, SOCIAL_UPDATE
    }

    companion object {
        val EXTRA_ENTITY_ID = "extra_entity_id"
        val EXTRA_ENTITY_TYPE = "extra_entity_type"
    }

    @Inject
    lateinit var itemLikersPresenter: StreamItemLikersPresenter

    override val activityType: Type
        get() {
            return intent.getSerializableExtra(EXTRA_ENTITY_TYPE) as Type
        }

    /**
     * Read from the intent on every access; yields 0 when the extra is absent.
     */
    override val itemId: Int
        get() {
            return intent.getIntExtra(EXTRA_ENTITY_ID, 0)
        }

    override fun getPresenter(): UserListPresenter<*> {
        return itemLikersPresenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.getActivityComponent(this).injectStreamItemLikersActivity(this)
        itemLikersPresenter.view = this
        itemLikersPresenter.onViewCreated(this)
    }

    override fun getEmptyTextResId(): Int {
        return R.string.likers_no_content
    }

    override fun getTitleResId(): Int {
        return R.string.social_people_that_like_this
    }
}
