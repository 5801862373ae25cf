package velrato.android.virtuagym.presentation.screen.imagezoom

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.addSystemTopPadding
import velrato.android.common.extensions.tint
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_image_zoom.*
import uk.co.senab.photoview.PhotoViewAttacher

class ImageZoomActivity : BaseActivity() {

    @Inject
    lateinit var imageLoader: ImageLoader

    private var imageTarget: Target? = null

    companion object {
        internal const val EXTRA_IMAGE_ID = "extra_image_id"
    }

    /**
     * The transition is set after super.finish() so it replaces the default exit animation.
     */
    override fun finish() {
        super.finish()

        overridePendingTransition(R.anim.push_in_from_background_right, R.anim.push_out_to_right)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.getActivityComponent(this).injectImageZoomActivity(this)
        setContentView(R.layout.activity_image_zoom)

        // An empty title leaves the toolbar showing only the back arrow.
        toolbar.title = ""
        setSupportActionBar(toolbar)
        displayBackArrow(toolbar)
        toolbar.addSystemTopPadding()

        setSystemUI(BaseActivity.SystemUiDisplayOptions.TRANSPARENT_STATUSBAR_DARK_TRANSPARENT_NAV)

        val imageId = intent.getStringExtra(EXTRA_IMAGE_ID)

        // Without the extra, no image is requested and the screen stays on its progress bar.
        if (imageId != null) {
            val target = object : Target {
                override fun onBitmapLoaded(bitmap: Bitmap, loadedFrom: Picasso.LoadedFrom) {
                    zoom_image.setImageBitmap(bitmap)
                    // Zoom is attached only after the bitmap is set, so it acts on the loaded
                    // image.
                    PhotoViewAttacher(zoom_image)

                    progress_bar.gone()
                }

                override fun onBitmapFailed(errorDrawable: Drawable?) {
                    progress_bar.gone()
                }

                override fun onPrepareLoad(placeHolderDrawable: Drawable?) {

                }
            }

            imageTarget = target
            // Requests the 1280x1280 variant by id.
            imageLoader.loadThumb(imageId, ImageQualityPath.IMAGE_ZOOM_THUMB_1280_1280)
                .into(target)
        }

        // Runs whether or not an image id was passed.
        progress_bar.indeterminateDrawable.tint(Color.WHITE)
    }
}
