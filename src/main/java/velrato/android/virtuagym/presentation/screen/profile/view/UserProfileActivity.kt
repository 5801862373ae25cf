package velrato.android.virtuagym.presentation.screen.profile.view

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.widget.recyclerview.pagination.RecyclerViewPaginationHandler
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.reporting.ReportPresenter
import velrato.android.virtuagym.presentation.screen.profile.UserProfileBus
import velrato.android.virtuagym.presentation.screen.profile.presenter.SubscribeProfileImageClickedAction
import velrato.android.virtuagym.presentation.screen.profile.presenter.UploadProfileImageOnErrorAction
import velrato.android.virtuagym.presentation.screen.profile.presenter.UploadProfileImageOnSuccessAction
import velrato.android.virtuagym.presentation.screen.profile.presenter.UserProfilePresenter
import velrato.android.virtuagym.presentation.widget.imagepicker.ImagePickerController
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.android.synthetic.main.activity_user_profile.*
import javax.inject.Inject

/**
 * A user's profile: header, stats and social updates. The own profile's picture can be replaced.
 */
class UserProfileActivity : BaseActivity(), UserProfilePresenter.View,
        ImagePickerController.ActivityStarter, ImagePickerController.Listener {

    @Inject lateinit var presenter: UserProfilePresenter
    @Inject lateinit var imagePickerController: ImagePickerController

    private val adapter = UserProfileAdapter()
    private lateinit var paginationHandler: RecyclerViewPaginationHandler
    private var blocked: Boolean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.getActivityComponent(this).injectUserProfileActivity(this)
        setContentView(R.layout.activity_user_profile)
        setSupportActionBar(toolbar)
        displayBackArrow(toolbar)
        supportActionBar?.title = ""

        val layoutManager = LinearLayoutManager(this)
        list.layoutManager = layoutManager
        list.adapter = adapter
        paginationHandler = RecyclerViewPaginationHandler(list, layoutManager, 30)
        paginationHandler.nextPageListener = RecyclerViewPaginationHandler.NextPageListener { nextPage ->
            presenter.loadNextPageOfSocialUpdates(nextPage)
        }
        paginationHandler.handlePagination()

        swipe_refresh.setOnRefreshListener {
            paginationHandler.reset()
            presenter.reloadData()
        }

        presenter.view = this
        presenter.reloadData()
    }

    override fun onResume() {
        super.onResume()
        presenter.subscriptions.add(presenter.userProfileBus.subscribe(UserProfileBus.sProfileImageClickedObservable,
                SubscribeProfileImageClickedAction(presenter)))
    }

    override fun onPause() {
        super.onPause()
        presenter.subscriptions.clear()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val isBlocked = blocked ?: return false
        menuInflater.inflate(R.menu.menu_user_profile, menu)
        menu.findItem(R.id.menu_block_user).isVisible = !isBlocked
        menu.findItem(R.id.menu_unblock_user).isVisible = isBlocked
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_report -> presenter.reportPresenter.report(ReportPresenter.Type.USER, presenter.userProfile.id)
            R.id.menu_block_user -> {
                presenter.blockUserInteractor.blockUser(presenter.userProfile.id)
                presenter.reloadData()
            }
            R.id.menu_unblock_user -> {
                presenter.blockUserInteractor.unblockUser(presenter.userProfile.id)
                presenter.reloadData()
            }
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (imagePickerController.isImageRequest(requestCode)) {
            imagePickerController.onActivityResult(requestCode, resultCode, data, this)
        }
    }

    override fun onBitmapReady(bitmap: Bitmap) {
        UserProfileBus.sNewProfileImagePickedObservable.onNext(bitmap)
        presenter.subscriptions.add(presenter.userProfileImageInteractor.uploadProfileImage(bitmap)
                .subscribe(UploadProfileImageOnSuccessAction(presenter), UploadProfileImageOnErrorAction(presenter)))
    }

    override fun onError() {
        showUploadError()
    }

    override fun getUserId(): Int = intent.getIntExtra("extra_user_id", 0)

    override fun setName(userDisplayname: String) {
        supportActionBar?.title = userDisplayname
    }

    override fun showProfileActions() {
        blocked = false
        invalidateOptionsMenu()
    }

    override fun showBlockedActions() {
        blocked = true
        invalidateOptionsMenu()
    }

    override fun openImagePicker() {
        imagePickerController.pickImage(this)
    }

    override fun updateHeader() {
        adapter.notifyItemChanged(0)
    }

    override fun showItems(items: MutableList<ListItem>) {
        swipe_refresh.isRefreshing = false
        adapter.setItems(items)
    }

    // The stats, fab and picture are parts of the list items here, so these have nothing to do.
    override fun showStats() {}

    override fun hideStats() {}

    override fun showFab() {}

    override fun hideFab() {}

    override fun showProfileImage(imageId: String) {}

    override fun showUploadError() {
        Toast.makeText(this, R.string.user_profile_image_upload_error, Toast.LENGTH_SHORT).show()
    }

    override fun showRefreshing() {
        swipe_refresh.isRefreshing = true
    }
}
