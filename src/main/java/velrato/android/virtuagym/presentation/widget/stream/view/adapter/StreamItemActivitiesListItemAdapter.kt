/*
 * Binds activity summary rows from a cursor that must expose the columns used by the delegate
 * adapter. Column positions are looked up whenever the cursor is swapped or changed and are then
 * reused by bindView. The image loader, user details and duration formatter come from the
 * application component during construction. newView attaches a ViewCache to each row so that
 * bindView can reach the row's child views.
 */
package velrato.android.virtuagym.presentation.widget.stream.view.adapter

import android.content.Context
import android.database.Cursor
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.mobeta.android.dslv.DragSortCursorAdapter
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.domain.model.avatartype.AvatarType
import velrato.android.common.presentation.image.loader.ImageLoader
import app.common.image.extensions.loadImage
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.logging.Logger
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.pro.nextlevelme.R
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class StreamItemActivitiesListItemAdapter(context: Context, cursor: Cursor?, flags: Int) : DragSortCursorAdapter(context, null, flags) {

    /**
     * These are injected in init, before any row can be bound.
     */
    @Inject lateinit var imageLoader: ImageLoader
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var durationFormatter: DurationFormatter

    /**
     * Each index stays 0 until a cursor is supplied through swapCursor or changeCursor.
     */
    private var instanceIdColumnIndex: Int = 0
    private var thumbnailColumnIndex: Int = 0
    private var thumbnailFemaleColumnIndex: Int = 0
    private var nameColumnIndex: Int = 0
    private var durationColumnIndex: Int = 0
    private var setsColumnIndex: Int = 0
    private var activityTypeColumnIndex: Int = 0
    private lateinit var inflater: LayoutInflater

    /**
     * A single builder is shared by all rows and cleared before each subtitle is built.
     */
    private val subtitleBuilder = StringBuilder()

    init {
        Injector.getApplicationComponent().injectStreamItemActivitiesListItemAdapter(this)

        this.inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        this.cacheColumnIndexes(null)
    }

    override fun hasStableIds(): Boolean {
        return true
    }

    /**
     * A null cursor leaves the cached indexes unchanged. A missing required column makes
     * getColumnIndexOrThrow throw. A missing actinstid instead yields -1, which bindView checks.
     */
    private fun cacheColumnIndexes(cursor: Cursor?) {
        if (cursor != null) {
            cursor.getColumnIndex("_id")
            val instanceIdColumnIndex = cursor.getColumnIndex("actinstid")
            this.instanceIdColumnIndex = instanceIdColumnIndex
            this.nameColumnIndex = cursor.getColumnIndexOrThrow("name")
            this.thumbnailColumnIndex = cursor.getColumnIndexOrThrow("thumbnail")
            this.thumbnailFemaleColumnIndex = cursor.getColumnIndexOrThrow("thumbnail_female")
            this.activityTypeColumnIndex = cursor.getColumnIndexOrThrow("activitytype")
            this.setsColumnIndex = cursor.getColumnIndexOrThrow(ActivityTable.repsColumn)
            cursor.getColumnIndexOrThrow(ActivityTable.stepsColumn)
            this.durationColumnIndex = cursor.getColumnIndexOrThrow(ActivityTable.durationColumn)
        }
    }

    override fun bindView(view: View, context: Context, cursor: Cursor) {
        // Logs only when the actinstid column exists.
        if (instanceIdColumnIndex >= 0) Logger.log("bindView: instanceId=" + cursor.getInt(instanceIdColumnIndex))
        val viewCache = view.tag as ViewCache
        viewCache.nameView.text = cursor.getString(nameColumnIndex)

        // A null thumbnail becomes an empty URL, which the loader receives together with the
        // fallback drawable.
        var imageUrl = cursor.getString(thumbnailColumnIndex) ?: ""
        // A female avatar prefers the female thumbnail, but only when that thumbnail is non-null
        // and non-empty.
        if (userDetails.avatarType === AvatarType.FEMALE) {
            val defThumbnailFemale = cursor.getString(thumbnailFemaleColumnIndex)
            if (defThumbnailFemale != null && defThumbnailFemale.isNotEmpty()) {
                imageUrl = defThumbnailFemale
            }
        }
        val fallbackImage = R.drawable.ic_activity_default
        val activityType = cursor.getInt(activityTypeColumnIndex)
        imageLoader
                .loadImage(imageUrl, ImageQualityPath.ACTIVITY_THUMB_180_180, fallbackImage)
                .into(viewCache.thumbnailView)

        subtitleBuilder.setLength(0)

        // Type 1 means strength and shows a set count. Any other value is treated as cardio, and
        // the stored duration is read as seconds.
        if (activityType != 1) {
            // Cardio
            val duration = Duration(cursor.getLong(durationColumnIndex), TimeUnit.SECONDS)
            subtitleBuilder.append(durationFormatter.formatDuration(duration, DurationFormatter.DurationFormat.VERY_SHORT))
        } else {
            val sets = cursor.getInt(setsColumnIndex)
            // The plural form is chosen by the set count; for example, 3 gives the "3 sets" form.
            val strSets = context.resources.getQuantityString(R.plurals.sets, sets, sets)
            subtitleBuilder.append(strSets)
        }

        viewCache.subtitleView.text = subtitleBuilder.toString()
    }

    /**
     * Indexes are recached after the base class has installed the new cursor.
     */
    override fun changeCursor(cursor: Cursor?) {
        super.changeCursor(cursor)
        this.cacheColumnIndexes(cursor)
    }

    /**
     * The ViewCache tag is what bindView casts to; a row view without it would fail there.
     */
    override fun newView(context: Context, cursor: Cursor, viewGroup: ViewGroup): View {
        val view = inflater.inflate(R.layout.view_holder_activity_list_item_stream, viewGroup, false)
        view.tag = ViewCache(view)
        return view
    }

    /**
     * Indexes are cached before the base class switches cursors, so they already match the new
     * columns when rows are rebound.
     */
    override fun swapCursor(newCursor: Cursor?): Cursor? {
        this.cacheColumnIndexes(newCursor)
        return super.swapCursor(newCursor)
    }

    /**
     * Looks up the row's child views once per row view, so that rebinding avoids repeated
     * findViewById calls.
     */
    inner class ViewCache(view: View) {

        var thumbnailView: ImageView = view.findViewById(R.id.thumbnail)
        var nameView: TextView = view.findViewById(R.id.activity_name)
        var subtitleView: TextView = view.findViewById(R.id.subtitle)

    }
}
