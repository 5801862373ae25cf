/*
 * Android card that shows a coach's profile header and implements the presenter's View callbacks.
 * Construction injects dependencies, inflates the layout, attaches the card to the presenter and
 * asks the presenter to populate it. refreshContent then listens for coach connect and disconnect
 * events. A bio longer than three lines is cut to three lines with a full-bio label, and tapping
 * the card expands it once.
 */
package velrato.android.virtuagym.presentation.widget.card.coach.profileheader.view

import android.animation.LayoutTransition
import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import app.prefs.AppHelpers
import velrato.android.common.extensions.visible
import velrato.android.common.extensions.gone
import velrato.android.common.data.Gender
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.widget.card.coach.profileheader.presenter.CoachProfileHeaderCardPresenter
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.android.synthetic.main.widget_coach_profile_header_card.view.*
import javax.inject.Inject

class CoachProfileHeaderCard(context: Context, attrs: AttributeSet) : BaseCardView(context, attrs), CoachProfileHeaderCardPresenter.View {

    @Inject
    lateinit var imageLoader: ImageLoader

    @Inject
    lateinit var presenter: CoachProfileHeaderCardPresenter

    init {
        Injector.getViewComponent(this).injectCoachProfileHeaderCard(this)
        val view = View.inflate(context, R.layout.widget_coach_profile_header_card, null)
        setContentView(view)

        with(presenter) {
            this.view = this@CoachProfileHeaderCard
            populateView()
        }
    }

    override fun expandBio() {
        show_more_text.gone()
        // A CHANGING layout transition animates the container as the bio grows.
        coach_profile_container.layoutTransition = LayoutTransition()
        coach_profile_container.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
        coach_bio_text.maxLines = 500 // Arbitrarily large number
    }

    override fun initContent() {
        Injector.getViewComponent(this).injectCoachProfileHeaderCard(this)
    }

    override fun isContentVisible() = true

    override fun refreshContent() {
        with(presenter) {
            // Each event changes connectedCoachIds and redraws the checkmark. Repeated connects
            // add duplicate ids, and one disconnect removes only the first copy, so the checkmark
            // stays until every copy is removed.
            subscriptions.add(coachDetailsBus.subscribeToCoachConnected { coachId ->
                connectedCoachIds.add(coachId)
                updateConnectedState()
            })
            subscriptions.add(coachDetailsBus.subscribeToCoachDisconnected { coachId ->
                connectedCoachIds.remove(coachId)
                updateConnectedState()
            })
        }
    }

    override fun showConnectedCheckmark() {
        connected_with_coach_checkmark.visibility = View.VISIBLE
    }

    override fun notifyBioExpanded() {
        disableCardClick()
    }

    override fun truncateBio() {
        // Example: a bio laid out on five lines is clamped to three and the label is shown. A
        // two-line bio gets no label, and card clicks are disabled.
        if (coach_bio_text.lineCount > 3) {
            coach_bio_text.maxLines = 3
            show_more_text.text = resources.getString(R.string.full_bio)
            show_more_text.visible()
            setCardClickListener {
                // Expands the bio, then notifyBioExpanded disables card clicks, so this handler
                // runs only once.
                presenter.view.expandBio()
                presenter.view.notifyBioExpanded()
            }
        } else {
            disableCardClick()
        }
    }

    override fun setCoachBio(bio: String?) {
        coach_bio_text.text = bio
        coach_bio_text.visible()
    }

    override fun setCoachName(name: String) {
        coach_name.text = name
    }

    override fun setCoachProfession(profession: String) {
        coach_profession.text = profession
    }

    override fun setCoachProfilePicture(imageId: String) {
        // Loads imageId at COACH_HOME_THUMB_220_220 quality and passes the gender-neutral drawable
        // to the loader. The presenter sends an empty id when the coach has no picture.
        val builder = AppHelpers.loadImage(imageLoader, imageId, ImageQualityPath.COACH_HOME_THUMB_220_220, R.drawable.ic_gender_neutral)
        builder.into(profile_picture)
    }

    override fun setGender(gender: Gender) {
        gender_icon.setImageDrawable(ContextCompat.getDrawable(context, gender.drawableResId))
        gender_icon.visibility = View.VISIBLE
    }

    override fun hideConnectedCheckmark() {
        // INVISIBLE keeps the checkmark's space, so the header layout does not shift.
        connected_with_coach_checkmark.visibility = View.INVISIBLE
    }

    fun setPictureTransitionName(transitionName: String) {
        // Sets the name used to pair the picture holder in a shared-element transition.
        coach_picture_holder.transitionName = transitionName
    }
}
