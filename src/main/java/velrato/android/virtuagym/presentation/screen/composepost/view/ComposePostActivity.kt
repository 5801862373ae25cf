/*
 * Hosts the screen for writing a social post, which can be prefilled from shared text or a shared
 * image, and sends it to the user's own stream, another user or a group. The activity is the view
 * of ComposePostPresenter. onCreate injects dependencies, fills the presenter's type, entityId and
 * messageText from the launching intent, and then either shows a fixed group name or builds the
 * target spinner. Spinner picks and search results rewrite those same presenter fields and call
 * sendToUser or sendToGroup. The send menu item uploads the chosen bitmap first when there is one,
 * stores the returned filename on the presenter and then calls postMessage.
 */
package velrato.android.virtuagym.presentation.screen.composepost.view

import org.json.JSONObject
import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.lifecycle.lifecycleScope
import velrato.android.common.extensions.visible
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.elevateToolbarOnScroll
import velrato.android.common.extensions.addSystemTopPadding
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.common.presentation.keyboard.AdjustResizeKeyboardHelper
import velrato.android.logging.Logger
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.android.virtuagym.presentation.screen.composepost.presenter.ComposePostPresenter
import velrato.android.virtuagym.presentation.screen.socialsearch._page.group.model.SearchGroupsItem
import velrato.android.virtuagym.presentation.screen.socialsearch.view.SocialSearchActivity
import velrato.android.virtuagym.presentation.screen.userlist.model.UserListItem
import velrato.android.virtuagym.presentation.widget.imagepicker.ImagePickerController
import velrato.android.virtuagym.pro.nextlevelme.R
import java.io.IOException
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_compose_post.*
import kotlinx.coroutines.CoroutineScope

class ComposePostActivity : FitnessBaseActivity(), ComposePostPresenter.View,
        ImagePickerController.ActivityStarter, ImagePickerController.Listener {

    /**
     * Who the post is addressed to. It travels as a serializable intent extra both into this
     * screen and back out in the result.
     */
    enum class Type {
        OWN_USER,
        ANOTHER_USER,
        GROUP
    }

    @Inject lateinit var imagePickerController: ImagePickerController
    @Inject lateinit var imageLoader: ImageLoader
    @Inject lateinit var presenter: ComposePostPresenter
    @Inject lateinit var keyboardHelper: AdjustResizeKeyboardHelper

    /**
     * Labels shown by the spinner's adapter. clearAttachment replaces this list with a fresh one
     * from resources, and setUserName and setGroupName push names onto its front.
     */
    private var targets: MutableList<String> = mutableListOf()
    private lateinit var adapter: ArrayAdapter<String>
    /**
     * Set only when the activity was started by an ACTION_SEND share; hasResult reports it.
     */
    private var sharedContent = false
    /**
     * Bitmap to upload on send; null means a text-only post.
     */
    private var selectedBitmap: Bitmap? = null
    /**
     * Non-null once a send has started. While it is showing, menu presses are ignored.
     */
    private var progressDialog: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_compose_post)

        // Injection must run before any @Inject field is touched, so it comes right after
        // setContentView and before keyboardHelper is used.
        Injector.getActivityComponent(this).injectComposePostActivity(this)
        keyboardHelper.attachToActivity(this)

        setSupportActionBar(toolbar)
        displayCancel(toolbar)
        supportActionBar!!.setTitle(R.string.social_post_title)
        toolbar.addSystemTopPadding()
        scroll_view.elevateToolbarOnScroll(toolbar)

        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)

        // Load the user's own avatar.
        val builder = imageLoader
                .loadThumb(userDetails.avatarPath, ImageQualityPath.ACTIVITY_STREAM_THUMB_64_64)
        builder.centerCrop()
        builder.into(image)
        username.text = userDetails.fullName

        // Are we sharing content?
        val intent = intent
        val action = intent.action
        val type = intent.type

        // Shared content is only accepted for a logged-in user and an ACTION_SEND intent with a
        // MIME type. Any other launch skips straight to target setup.
        if (VelratoAppBase.prefs.isLoggedIn() && Intent.ACTION_SEND == action && type != null) {
            sharedContent = true
            if ("text/plain" == type) {
                val sharedText = intent.getStringExtra(Intent.EXTRA_TEXT)
                if (!sharedText.isNullOrEmpty()) {
                    post.setText(sharedText)
                }
            } else if (type.startsWith("image/")) {
                // Handle an incoming image
                val imageUri = intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
                if (imageUri != null) {
                    try {
                        // Decodes the full image from the content resolver. On success it goes
                        // through onBitmapReady, just as a picked image would.
                        val bitmap = MediaStore.Images.Media.getBitmap(contentResolver, imageUri)
                        onBitmapReady(bitmap)
                    } catch (e: IOException) {
                        showUploadError()
                    }
                }
            }
        }

        // Register image picker callbacks.
        camera_button.setOnClickListener { presenter.view.dismissDialog() }
        gallery_button.setOnClickListener { presenter.view.clearInput() }
        close_image.setOnClickListener { presenter.view.showKeyboard() }

        // Initialize the MVP presenter.
        presenter.view = this
        presenter.entityId = targetId
        presenter.type = presenter.view.type
        presenter.messageText = presenter.view.hint

        // Did we get a valid target?
        if (presenter.entityId <= 0 || presenter.type === Type.OWN_USER) {
            presenter.type = Type.OWN_USER
            presenter.entityId = presenter.userDetails.userId
            presenter.messageText = presenter.userDetails.fullName
        }

        // Groups show the target name instead of the target spinner.
        if (presenter.type === Type.GROUP) {
            presenter.view.showTargetName(presenter.messageText)
            presenter.view.showGroupTarget()
        } else {
            presenter.view.clearAttachment()
            if (presenter.type === Type.GROUP) {
                presenter.sendToGroup()
            } else if (presenter.type === Type.ANOTHER_USER) {
                presenter.sendToUser()
            }
        }
    }

    /**
     * Returns 0 when the extra is absent, which onCreate treats as no target.
     */
    override val targetId: Int get() = intent.getIntExtra(EXTRA_ID, 0)

    /**
     * Falls back to OWN_USER when the extra is missing.
     */
    override val type: Type get() = intent.getSerializableExtra(EXTRA_TYPE) as Type? ?: Type.OWN_USER

    override val hint: String get() = intent.getStringExtra(EXTRA_ENTITY_NAME) ?: ""

    /**
     * Inserting at index 0 and then selecting position 0 makes the new name the selected entry.
     */
    override fun setUserName(name: String) {
        targets.add(0, name)
        updateTargetSpinner()
    }

    override fun setGroupName(name: String) {
        targets.add(0, name)
        updateTargetSpinner()
    }

    /**
     * Only sets the result; the activity stays open.
     */
    override fun returnResult(type: Type, id: Int) {
        val returnIntent = Intent()
        returnIntent.putExtra(EXTRA_RESULT_TYPE, type)
        returnIntent.putExtra(EXTRA_RESULT_ID, id)
        setResult(Activity.RESULT_OK, returnIntent)
    }

    override fun hasResult(): Boolean = sharedContent

    /**
     * Rebuilds the spinner from scratch, so any names added earlier through setUserName or
     * setGroupName are discarded. Users with coaching features see the spinner but cannot change
     * it.
     */
    override fun clearAttachment() {
        to_spinner.visible()
        if (userDetails.hasCoachingFeatures) {
            to_spinner.isEnabled = false
        }

        targets = resources.getStringArray(R.array.post_to_options).toMutableList()

        adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, targets)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        to_spinner.adapter = adapter

        to_spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                val presenter = this@ComposePostActivity.presenter

                // When isTargetingOthers is true, every fixed option is read one position lower.
                // For example, user search opens at position 2 in that case and at position 1
                // otherwise. Position 0 with others targeted instead re-shows that target's state.
                if (position == 0 && presenter.isTargetingOthers()) {
                    if (presenter.type === Type.GROUP) {
                        presenter.view.showGroupTarget()
                    } else {
                        presenter.view.setUserNameVisible()
                    }
                } else if (position == 0 && !presenter.isTargetingOthers() || position == 1 && presenter.isTargetingOthers()) {
                    presenter.view.showGroupTarget()
                } else if (position == 1 && !presenter.isTargetingOthers() || position == 2 && presenter.isTargetingOthers()) {
                    presenter.navigator.openSearchUsers(true)
                } else if (position == 2 && !presenter.isTargetingOthers() || position == 3 && presenter.isTargetingOthers()) {
                    presenter.navigator.openSearchGroups(true, true)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>) {}
        }
    }

    /**
     * Caps the list at four entries. After a name is pushed to index 0, a fifth entry causes the
     * one at index 1, directly behind the new name, to be removed.
     */
    fun updateTargetSpinner() {
        // Keep at most four targets by dropping the second entry.
        if (targets.size > 4) {
            targets.removeAt(1)
        }
        adapter.notifyDataSetChanged()
        to_spinner.setSelection(0)
    }

    /**
     * This is the raw spinner position, so its meaning depends on what the list currently holds.
     */
    override val selectedTypeIndex: Int get() = to_spinner.selectedItemPosition

    override fun showTargetName(name: String) {
        to_text_view.visible()
        to_text_view.text = name
    }

    override fun showGroupTarget() {
        image_pick_holder.visible()
    }

    override fun setUserNameVisible() {
        image_pick_holder.gone()
    }

    override fun clearInput() {
        imagePickerController.pickImage(this)
    }

    override fun dismissDialog() {
        imagePickerController.takePhoto(this)
    }

    /**
     * A picker failure drops any image, so nothing stale is uploaded.
     */
    override fun onError() {
        image_holder.gone()
        selectedBitmap = null
    }

    override fun onBitmapReady(bitmap: Bitmap) {
        image_holder.visible()
        post_image.setImageBitmap(bitmap)
        selectedBitmap = bitmap
    }

    /**
     * Shows an indeterminate progress dialog and keeps it in progressDialog, which also blocks
     * further sends in onOptionsItemSelected.
     */
    override fun hideSoftKeyboard() {
        progressDialog = ProgressDialog.show(this,
                resources.getString(R.string.please_wait),
                resources.getString(R.string.social_sending_post), true)
    }

    /**
     * Hides the soft keyboard attached to the post field's window.
     */
    override fun showLoading() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(post.windowToken, 0)
    }

    override fun showKeyboard() {
        image_holder.gone()
        selectedBitmap = null
    }

    /**
     * Does nothing if no send has started.
     */
    override fun hideProgress() {
        progressDialog?.dismiss()
    }

    override fun showError(statusMessage: String?) {
        // Appends the given status after the localized error text.
        Snackbar.make(post, "${resources.getString(R.string.social_sending_post_error)} Error: $statusMessage", Snackbar.LENGTH_LONG).show()
    }

    override fun showUploadError() {
        Snackbar.make(post, R.string.upload_image_error, Snackbar.LENGTH_LONG).show()
    }

    override val message: String get() = post.text.toString()

    override fun getImage(): Bitmap? = selectedBitmap

    /**
     * Presenter coroutines run in lifecycleScope, so they are cancelled when the activity is
     * destroyed.
     */
    override val scope: CoroutineScope get() = lifecycleScope

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Request code 8 carries social search results. The result code, not the request code,
        // tells a member pick from a group pick, and both send the item as JSON under the same
        // extra.
        if (requestCode == 8) {
            if (data != null) {
                if (resultCode == SocialSearchActivity.REQUEST_CODE_MEMBER) {
                    val userListItem = data.getStringExtra("extra_social_search_item")
                            .let { json -> Gson().fromJson(json, UserListItem::class.java) }

                    // Overwrites the presenter target with the chosen member before sendToUser
                    // acts on it.
                    presenter.type = Type.ANOTHER_USER
                    presenter.entityId = userListItem.remoteId
                    presenter.messageText = userListItem.fullName
                    presenter.sendToUser()
                } else if (resultCode == SocialSearchActivity.REQUEST_CODE_GROUP) {
                    val searchGroupsItem = data.getStringExtra("extra_social_search_item")
                            .let { json -> Gson().fromJson(json, SearchGroupsItem::class.java) }

                    presenter.type = Type.GROUP
                    presenter.entityId = searchGroupsItem.remoteId
                    presenter.messageText = searchGroupsItem.name
                    presenter.sendToGroup()
                }
            } else {
                // The search returned without data, so the spinner goes back to position 0.
                to_spinner.setSelection(0)
            }
        } else if (imagePickerController.isImageRequest(requestCode)) {
            imagePickerController.onActivityResult(requestCode, resultCode, data, this)
            presenter.view.showGroupTarget()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflates into the toolbar directly rather than into the menu argument.
        toolbar.inflateMenu(R.menu.menu_compose)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Presses are ignored while the sending dialog is showing, which keeps a second send from
        // starting.
        if (progressDialog?.isShowing != true) {
            if (item.itemId == R.id.send) {
                // An empty post is consumed without sending, even if an image is attached.
                if (post.text.isNullOrEmpty()) {
                    return true
                }

                presenter.analyticsInteractor.logEvent(AnalyticsEvent.ACTION_COMMUNITY_POST)

                val bitmap = presenter.view.getImage()
                if (bitmap != null) {
                    try {
                        // The upload is asynchronous. The success callback reads result.filename
                        // from the JSON body into imageFilename, and only then calls postMessage,
                        // so the post refers to the uploaded image. The error callback closes the
                        // progress dialog and shows the message.
                        presenter.imageUploadRequester.uploadImage(bitmap).subscribe(
                                { response ->
                                    // The body looks like {"result": {"filename": ...}}.
                                    presenter.imageFilename = JSONObject(response.responseBody).getJSONObject("result").getString("filename")
                                    presenter.postMessage()
                                },
                                { error ->
                                    presenter.view.hideProgress()
                                    presenter.view.showError(error.message)
                                })
                    } catch (throwable: Throwable) {
                        Logger.log(throwable)
                        presenter.view.showUploadError()
                    }
                } else {
                    presenter.postMessage()
                }

                // Runs in both branches right after the send starts: the progress dialog opens and
                // the keyboard closes, including after a caught upload failure.
                presenter.view.hideSoftKeyboard()
                presenter.view.showLoading()

                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Logged on every resume, not just once per creation.
        presenter.analyticsInteractor.logScreenView(AnalyticsScreen.COMPOSE_POST)
    }

    companion object {

        /**
         * Input extras and result extras use separate keys.
         */
        private const val EXTRA_ID = "extra_id"
        private const val EXTRA_RESULT_ID = "result_extra_entity_id"
        private const val EXTRA_TYPE = "extra_type"
        private const val EXTRA_RESULT_TYPE = "result_extra_entity_type"
        private const val EXTRA_ENTITY_NAME = "extra_name"
    }
}
