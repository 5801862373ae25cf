package velrato.android.virtuagym.presentation.widget.headerimageview

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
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
    }

    fun setButtonLayout(@LayoutRes layoutId: Int) {
        val holder = findViewById<FrameLayout>(R.id.button_holder)
        holder.removeAllViews()
        LayoutInflater.from(this).inflate(layoutId, holder, true)
    }

    fun loadHeaderImage(imageId: String, @DrawableRes fallbackImage: Int) {
        val headerImage = findViewById<ImageView>(R.id.header_image)
        headerImage.setImageResource(fallbackImage)
        imageLoader.loadThumb(imageId, ImageQualityPath.SCHEDULE_STILL_600_600).into(headerImage)
    }

    fun showFallbackHeaderImage(@DrawableRes fallbackImage: Int) {
        findViewById<ImageView>(R.id.header_image).setImageResource(fallbackImage)
    }
}
