/*
 * Shows one club banner page. Once the view exists, it injects its dependencies and decodes the
 * banner from its JSON argument into the presenter, then fills the title and image and routes taps
 * to an app link or a web link. The presenter holds the item and the deeplink handler; the
 * fragment reads the item back through getItem, so the item must be set before any method that
 * calls getItem.
 */
package velrato.android.virtuagym.presentation.screen.home.custom.view

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import velrato.android.common.extensions.visible
import velrato.android.common.extensions.gone
import com.google.gson.Gson
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.home.custom.model.ClubBannerItem
import velrato.android.virtuagym.presentation.screen.home.custom.presenter.ClubBannerItemPresenter
import velrato.android.virtuagym.pro.nextlevelme.R
import javax.inject.Inject

/**
 * One page of the club banner pager; the banner arrives as JSON under "extra_item_json".
 */
class ClubBannerItemFragment : Fragment(), ClubBannerItemPresenter.View {

    @Inject
    lateinit var presenter: ClubBannerItemPresenter

    @Inject
    lateinit var imageLoader: ImageLoader

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_club_banner_item, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Injection runs here rather than in onCreate, so presenter and imageLoader cannot be used
        // before the view is created.
        Injector.getFragmentComponent(this).injectClubBannerItemFragment(this)
        // requireArguments throws if the fragment was created without arguments.
        presenter.item = Gson().fromJson(requireArguments().getString("extra_item_json"), ClubBannerItem::class.java)
        presenter.view = this

        val item = getItem()
        setTitle(item.title ?: "")
        val image = item.image
        // A banner without an image hides the whole page view instead of showing an empty frame.
        if (image.isNullOrEmpty()) hideBanner() else setImage(image)
        view.setOnClickListener { onClick() }
    }

    override fun setImage(imageId: String) {
        // Loads the 1280x720 quality of the image, center-cropped to fill the banner view.
        imageLoader.loadThumb(imageId, ImageQualityPath.IMAGE_1280_720).centerCrop().into(requireView().findViewById<ImageView>(R.id.banner_image))
    }

    override fun hideBanner() {
        requireView().gone()
    }

    override fun setTitle(title: String) {
        requireView().findViewById<TextView>(R.id.banner_title).text = title
    }

    /**
     * An app link takes precedence over a web link; with neither, a tap does nothing. The web link
     * is opened with the title, or empty text.
     */
    override fun onClick() {
        val item = getItem()
        val appLink = item.appLink
        val link = item.link
        if (!appLink.isNullOrEmpty()) {
            presenter.deeplinkHandler.handleDeeplink(Uri.parse(appLink))
        } else if (!link.isNullOrEmpty()) {
            presenter.deeplinkHandler.openWebLink(link, item.title ?: "")
        }
    }

    override fun showLoading() {
        requireView().findViewById<View>(R.id.banner_loader).visible()
    }

    override fun hideLoading() {
        requireView().findViewById<View>(R.id.banner_loader).gone()
    }

    override fun getItem(): ClubBannerItem = presenter.item
}
