/*
 * Binds each club coach to a list row with a name and a thumbnail, and reports taps through the
 * callback given at construction. The owner sets items and must then call notifyDataSetChanged
 * itself, because the setter does not. Each view holder injects its own image loader when it is
 * created.
 */
package velrato.android.virtuagym.presentation.screen.coachfinder.coachoverview.view

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.inflate
import velrato.android.coaching.domain.model.coachprofile.CoachProfile
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.android.synthetic.main.view_holder_user_list_item.view.*
import javax.inject.Inject

/**
 * The coaches of the club; a tap reports the coach.
 */
class CoachOverviewAdapter(private val onCoachClicked: (CoachProfile) -> Unit) : RecyclerView.Adapter<CoachOverviewAdapter.CoachProfileViewHolder>() {

    var items: List<CoachProfile> = listOf()

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = CoachProfileViewHolder(parent.inflate(R.layout.view_holder_user_list_item))

    override fun onBindViewHolder(holder: CoachProfileViewHolder, position: Int) {
        val coach = items[position]
        // Null name parts are skipped. A first name "Ann" with a null last name gives "Ann", and
        // two nulls give an empty name.
        holder.itemView.name.text = listOfNotNull(coach.firstName, coach.lastName).joinToString(" ")
        holder.imageLoader.loadThumb(coach.profilePicture, ImageQualityPath.PROFILE_PICTURE_THUMB_220_220).into(holder.itemView.image)
        // Set again on every bind, so a recycled row reports the coach now bound to it and not an
        // earlier one.
        holder.itemView.setOnClickListener { onCoachClicked(coach) }
    }

    class CoachProfileViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        @Inject lateinit var imageLoader: ImageLoader

        init {
            Injector.getViewComponent(view).injectCoachProfileViewHolder(this)
        }
    }
}
