/*
 * A compound view that shows a club's name and logo on a tinted background. The init block
 * inflates the layout and injects imageLoader, so setData works right after construction. setData
 * posts its binding to run later on the UI thread.
 */
package velrato.android.virtuagym.presentation.screen.club.detail.view.contact

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import velrato.android.common.extensions.tint
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.android.synthetic.main.view_holder_club_name_item.view.*
import javax.inject.Inject

class ClubNameHeader(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {

    @Inject lateinit var imageLoader: ImageLoader

    init {
        LayoutInflater.from(context).inflate(R.layout.view_holder_club_name_item, this, true)
        Injector.getViewComponent(this).injectClubNameHeader(this)
    }

    fun setData(item: ClubContactItem) {
        // The posted block runs after setData returns, so the name and logo appear on a later
        // UI-thread pass.
        club_icon_background.post {
            club_name.text = item.clubName

            // mutate() gives this view its own drawable state, so the tint does not change other
            // views that share the same background resource.
            club_icon_background.background.mutate().tint(item.clubLogoBackgroundColor!!)

            val imageLoaderBuilder = imageLoader.loadUrl(item.clubLogoUrl)
            imageLoaderBuilder.centerInside()

            imageLoaderBuilder.into(club_icon)
        }
    }
}
