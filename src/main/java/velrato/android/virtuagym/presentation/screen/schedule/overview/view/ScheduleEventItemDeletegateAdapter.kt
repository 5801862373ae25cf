/*
 * Binds one schedule event into a list row: image, title, start time with duration, instructor, a
 * status label with its color, and dimming once the event has ended. Holders are created with the
 * shared listener and carry an injected image loader used for both images. Each bind sets
 * visibility, text or alpha on every view it touches, because RecyclerView reuses holders and a
 * previous event's values would otherwise remain.
 */
package velrato.android.virtuagym.presentation.screen.schedule.overview.view

import android.text.format.DateFormat
import android.view.View
import android.view.ViewGroup

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView

import velrato.android.common.extensions.setOnClickDebouncedListener
import velrato.android.common.extensions.visible
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.inflate

import velrato.android.common.data.Language
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.virtuagym.presentation.screen.schedule.overview.model.item.ScheduleEventItem
import velrato.android.virtuagym.pro.nextlevelme.R

import kotlinx.android.synthetic.main.view_holder_schedule_event_item.view.*

class ScheduleEventItemDeletegateAdapter(
    val listener: ScheduleEventItemViewHolder.EventItemListener
) : ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = parent.inflate(R.layout.view_holder_schedule_event_item)
        return ScheduleEventItemViewHolder(view, listener)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        val viewHolder = holder as ScheduleEventItemViewHolder
        val model = item as ScheduleEventItem
        val event = model.scheduleEvent

        viewHolder.itemView.bindClickListener(viewHolder, model)

        // A non-empty URL loads a 600 by 600 thumbnail, with the fallback drawable on error. A
        // null or empty URL sets the fallback directly, so a reused row never shows the previous
        // event's image.
        if (!event.imageUrl.isNullOrEmpty()) {
            viewHolder.imageLoader
                .loadThumb(event.imageUrl!!, ImageQualityPath.SCHEDULE_STILL_600_600).error(R.drawable.event_fallback_image)
                .into(with(viewHolder.itemView) { event_image })
        } else {
            with(viewHolder.itemView) {
                event_image.setImageResource(R.drawable.event_fallback_image)
            }
        }

        with(viewHolder.itemView) {
            event_title.text = event.title

            // getTimeFormat follows the device's 12 or 24 hour setting. The duration is truncated
            // to whole minutes, so 45 minutes 30 seconds shows as 45.
            val dateFormat = DateFormat.getTimeFormat(context)

            val time = dateFormat.format(event.startTime.toDate())
            val minutes = context.getString(R.string.duration_minute_short, event.getEventDuration().inWholeMinutes)

            event_duration.text = "$time • $minutes"

            // More than one instructor shows the multiple-instructors string and exactly one shows
            // that name. With none, the string is empty and the view is hidden below.
            val instructor = when {
                event.instructors.size > 1 -> {
                    resources.getString(R.string.multiple_instructors)
                }
                event.instructors.size == 1 -> {
                    event.instructors.first().name
                }
                else -> {
                    ""
                }
            }

            event_instructor.text = instructor
            if (instructor.isNotEmpty()) {
                event_instructor.visible()
            } else {
                event_instructor.gone()
            }

            // The overlay appears only when the event has an instructor image and at least one
            // instructor, and the first instructor's image is loaded.
            if (event.hasInstructorImage && event.instructors.isNotEmpty()) {
                val instructorImageUrl = event.instructors.first().imageUrl
                viewHolder.imageLoader
                    .loadThumb(instructorImageUrl, ImageQualityPath.PROFILE_PICTURE_THUMB_220_220).error(R.drawable.ic_gender_neutral)
                    .into(with(viewHolder.itemView) { instructor_image })
                instructor_overlay.visible()
            } else {
                instructor_overlay.gone()
            }

            val hasAvailableParticipantSpots = event.hasSpotsAvailable
            var joinableLabel = ""
            @ColorRes var eventStatusColorId = R.color.fg_text_secondary

            // Both comparisons are strict, so at exactly the start time the event is neither in
            // progress nor over and falls through to the join-state checks.
            val now = Timestamp.now().millis
            val isOver = now > event.endTime.millis
            val isInProgress = now > event.startTime.millis && now < event.endTime.millis

            // Branches run in priority order: in progress, completed, joined, no spots, full, then
            // participant counts. The first match sets the label and color. If none matches, the
            // label stays empty and the view is hidden.
            if (isInProgress) {
                joinableLabel = resources.getString(R.string.in_progress)
                eventStatusColorId = R.color.info
            } else if (isOver) {
                joinableLabel = resources.getString(R.string.completed)
            } else if (event.isJoined) {
                joinableLabel = resources.getString(R.string.joined)
                eventStatusColorId = R.color.positive
            } else if (!hasAvailableParticipantSpots) {
                // With maxParticipants 10 and participantCount 10 this is true and the
                // waiting-list label is shown. A null or zero maximum gives false.
                val isOnWaitingList = event.maxParticipants?.let {
                    it == event.participantCount && it > 0
                } ?: false
                joinableLabel = if (isOnWaitingList) {
                    resources.getString(R.string.on_waiting_list)
                } else {
                    resources.getString(R.string.spot_available)
                }
                eventStatusColorId = R.color.warning
            } else if (event.maxParticipants == event.participantCount && event.maxParticipants!! > 0) {
                joinableLabel = resources.getString(R.string.full)
                eventStatusColorId = R.color.error
            } else if (event.hasParticipantInfo()) {
                joinableLabel = resources.getString(R.string.participants).toLowerCase(Language.defaultLocale)
                joinableLabel = "${event.participantCount}/${event.maxParticipants} $joinableLabel"
            }

            event_participants.text = joinableLabel
            event_participants.setTextColor(ContextCompat.getColor(context, eventStatusColorId))
            if (joinableLabel.isNotEmpty()) {
                event_participants.visible()
            } else {
                event_participants.gone()
            }

            // Past events are dimmed
            val alphaValue = if (isOver) 0.3f else 1f
            // Alpha is set on every child on each bind: 0.3 for past events and 1 otherwise, so
            // reused rows return to full opacity.
            root_view.children.forEach {
                it.alpha = alphaValue
            }
        }
    }

    // Clicks are debounced and passed with the bound item to the holder's listener, which is the
    // one given to this adapter.
    private fun View.bindClickListener(viewHolder: ScheduleEventItemViewHolder, model: ScheduleEventItem) {
        setOnClickDebouncedListener {
            viewHolder.listener.onEventClicked(model)
        }
    }
}
