package velrato.android.virtuagym.presentation.widget.headerimageview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.virtuagym.presentation.widget.appbar.AppBarRatioLayout
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

/**
 * Detail screen with a header image of a fixed ratio above a scrolling body and a bottom button bar.
 */
abstract class HeaderImageViewActivity : BaseActivity() {

    @Inject
    lateinit var imageLoader: ImageLoader

    abstract val dimensionRatio: DimensionRatio

    abstract fun initButtons()

    abstract fun setupScrollView()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_header_image_view)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        displayBackArrow(toolbar)
        findViewById<AppBarRatioLayout>(R.id.appbar).ratio = dimensionRatio

        setupScrollView()
        initButtons()
        inflateHeader()
    }

    /** Screens with a header of their own inflate it here, once the buttons are in place. */
    open fun inflateHeader() {}

    fun setHeaderTitle(title: String) {
        setTitle(title)
    }

    fun setToolbarTitle(title: String) {
        findViewById<Toolbar>(R.id.toolbar).title = title
    }

    fun hideSkeletonLoader() {
        findViewById<View>(R.id.scroll_view).visibility = View.VISIBLE
    }

    fun setButtonLayout(layoutId: Int) {
        val holder = findViewById<FrameLayout>(R.id.button_holder)
        holder.removeAllViews()
        LayoutInflater.from(this).inflate(layoutId, holder, true)
    }

    fun loadHeaderImage(imageId: String, fallbackImage: Int) {
        val headerImage = findViewById<ImageView>(R.id.header_image)
        headerImage.setImageResource(fallbackImage)
        imageLoader.loadThumb(imageId, ImageQualityPath.SCHEDULE_STILL_600_600).into(headerImage)
    }

    fun showFallbackHeaderImage(fallbackImage: Int) {
        findViewById<ImageView>(R.id.header_image).setImageResource(fallbackImage)
    }
}
