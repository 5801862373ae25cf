/*
 * Shows the post-workout summary screen and builds a shareable JPEG of the workout image with the
 * chosen statistics drawn over it. The activity reads its inputs from intent extras and hands them
 * to an injected presenter through the View getters. The presenter calls back into the View
 * methods to load images, fill in the option list, count up calories and reveal buttons. Button
 * clicks route through `presenter.view`, so injection and `presenter.view = this` must both happen
 * before any click can arrive. Sharing redraws several on-screen views onto one bitmap, writes it
 * to the cache directory, and offers it through a FileProvider URI in a send chooser.
 */
package velrato.android.virtuagym.presentation.screen.training.summary.view

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.FileProvider

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.domain.conversion.DimensionConverter
import velrato.android.common.extensions.addLeftAndRightPaddingForWideScreens
import velrato.android.common.extensions.addSystemTopPadding
import velrato.android.common.extensions.fadeInAnimated
import velrato.android.common.extensions.fadeOutAnimated
import velrato.android.common.extensions.getNavigationBarHeight
import velrato.android.common.extensions.inflate
import velrato.android.common.extensions.setOnClickDebouncedListener
import velrato.android.common.extensions.visible
import velrato.android.common.extensions.toPx
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.text.BrandAwareTextView
import velrato.android.logging.Logger
import velrato.android.ui.activity.presentation.screen.activity.player.model.audio.ActivityAudioPlayer
import velrato.android.ui.activity.presentation.screen.training.summary.model.TrainingSummaryItem
import velrato.android.ui.activity.presentation.screen.training.summary.model.TrainingSummaryOption
import velrato.android.ui.activity.presentation.screen.training.summary.presenter.TrainingSummaryPresenterV2
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.widget.imagepicker.ImagePickerController
import velrato.android.virtuagym.pro.nextlevelme.R

import kotlinx.android.synthetic.main.activity_training_summary.*
import kotlinx.android.synthetic.main.widget_training_summary_image_item.view.*
import kotlinx.android.synthetic.main.widget_training_summary_image_muscle_item.view.*

import nl.dionsegijn.konfetti.models.Shape
import nl.dionsegijn.konfetti.models.Size

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import javax.inject.Inject

/**
 * Serves as the presenter's View and as the starter that ImagePickerController uses to launch
 * camera or gallery intents whose results come back through onActivityResult.
 */
class TrainingSummaryActivity :
    BaseActivity(),
    TrainingSummaryPresenterV2.View,
    ImagePickerController.ActivityStarter {

    companion object {
        /**
         * Intent extra keys. These must match the keys used by whatever builds the Intent that
         * starts this screen.
         */
        private const val EXTRA_SOURCE_SCREEN = "extra_source_screen"
        private const val EXTRA_IMAGE_ID = "extra_image_id"
        private const val EXTRA_ACTIVITY_INFOS = "extra_activity_infos"
        private const val EXTRA_ACTIVITIES = "extra_activities"
        private const val EXTRA_SKIP_ANIMATION = "extra_skip_animation"
    }

    @Inject lateinit var dimensionConverter: DimensionConverter
    @Inject lateinit var activityAudioPlayer: ActivityAudioPlayer
    @Inject lateinit var presenter: TrainingSummaryPresenterV2
    @Inject lateinit var imageLoader: ImageLoader
    @Inject lateinit var imagePickerController: ImagePickerController
    @Inject lateinit var dialogFactory: DialogFactory
    @Inject lateinit var primaryColor: PrimaryColor
    @Inject lateinit var accentColor: AccentColor

    /**
     * Each extra is read lazily on first access, after the intent is available. This extra is cast
     * without a null check, so a missing or mistyped source screen throws.
     */
    private val _sourceScreen by lazy {
        intent.getSerializableExtra(EXTRA_SOURCE_SCREEN) as AnalyticsScreen
    }
    /**
     * A missing image id becomes an empty string instead of null.
     */
    private val _imageId by lazy { intent.getStringExtra(EXTRA_IMAGE_ID).orEmpty() }
    /**
     * A missing or mistyped infos extra quietly becomes an empty list.
     */
    private val _activityInfos by lazy {
        (intent.getSerializableExtra(EXTRA_ACTIVITY_INFOS) as? Array<ActivityInfo>).orEmpty().toList()
    }
    /**
     * Unlike the infos, this extra is required: the hard cast fails if it is absent.
     */
    private val _activities by lazy {
        (intent.getSerializableExtra(EXTRA_ACTIVITIES) as Array<Activity>).toList()
    }
    /**
     * Defaults to false, so the celebration animation plays unless the caller opts out.
     */
    private val _skipAnimation by lazy {
        intent.getBooleanExtra(EXTRA_SKIP_ANIMATION, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before any synthetic view reference below is used.
        setContentView(R.layout.activity_training_summary)
        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)
        setNavigationBarColor(R.color.white_fifty_percent_alpha, screen_container)

        setSupportActionBar(toolbar)
        toolbar.setBackgroundColor(Color.TRANSPARENT)
        displayCancel(toolbar)
        supportActionBar?.apply {
            title = ""
            setHomeAsUpIndicator(R.drawable.ic_clear_black_24dp)
        }
        toolbar.addSystemTopPadding()
        scroll_view.addLeftAndRightPaddingForWideScreens()
        // Both bottom buttons are lifted above the transparent navigation bar set in the system UI
        // call above.
        continue_button.addBottomInset()
        // The listeners capture `presenter` lazily. Injection happens a few lines later, which is
        // still before any click can be delivered.
        continue_button.setOnClickDebouncedListener { presenter.finishScreen(true) }
        change_image_button.setOnClickDebouncedListener { presenter.view.showImagePickerDialog() }
        change_values_button.setOnClickDebouncedListener { presenter.view.showChangeOptions() }
        share_button.addBottomInset()
        share_button.setOnClickDebouncedListener {
            presenter.sendShareActionEvent()
            presenter.view.shareImage()
        }

        // Fills the @Inject fields. Nothing may touch them before this line.
        Injector.getActivityComponent(this).injectTrainingSummaryActivity(this)

        // Must precede loadShareOptions, because the presenter calls back into this view.
        presenter.view = this

        // The boolean tells the presenter whether to skip the fade-in. Skipping also skips the
        // calorie counter and confetti entirely.
        if (isSkipAnimation()) {
            presenter.loadShareOptions(true)
        } else {
            presenter.loadShareOptions(false)
            // Assumes every info carries a non-null activity; the `!!` throws otherwise.
            val totalCalories = presenter.activityInfos.sumBy { it.activity!!.calories }
            val animationDuration = 1000
            val animationStepTime = 50
            // 1000 ms / 50 ms gives 20 steps, so the counter is updated every 50 ms and finishes
            // after about one second.
            val numStepsPerAnim = animationDuration / animationStepTime.toLong()
            presenter.startCalorieCounter(totalCalories, numStepsPerAnim.toLong(), animationStepTime.toLong())
            showConfetti()
        }
    }

    override fun onResume() {
        super.onResume()

        val parameterBuilder = AnalyticsParameterBuilder()
        // Logs the screen view with the source screen as a parameter on every resume, so returning
        // from the share chooser or image picker logs it again.
        parameterBuilder.add(AnalyticsParameterEvent.SOURCE, presenter.view.getSourceScreen().screenName)
        presenter.firebaseAnalyticsInteractor.logScreenView(AnalyticsScreen.TRAINING_SUMMARY, parameterBuilder)
        // Audio is paused in onPause and resumed here, which keeps playback tied to the screen
        // being in the foreground.
        activityAudioPlayer.continuePlaying()
    }

    override fun onPause() {
        super.onPause()

        activityAudioPlayer.pause()
    }

    override fun setImage(bitmap: Bitmap) {
        image.setImageBitmap(bitmap)
    }

    /**
     * The composite has the size of `image`. Each overlay view is drawn at its own size into a
     * separate bitmap, then blitted onto the composite. This relies on the views having been laid
     * out; a view with zero width or height makes Bitmap.createBitmap throw.
     */
    override fun shareImage() {
        // Merge views to new bitmap for sharing
        // 1) Define the large bitmap which has same size as our image view
        val combineImagesBitmap = Bitmap.createBitmap(
            image.width,
            image.height,
            Bitmap.Config.ARGB_8888
        )
        // 2) Create a canvas with the large bitmap where we will draw our other bitmaps
        val largeComboCanvas = Canvas(combineImagesBitmap)
        // 3) Draw our big image
        image.draw(largeComboCanvas)
        // 4) Draw the picture overlay on top
        picture_overlay.draw(largeComboCanvas)

        // 5) Draw the club logo at the top
        val clubLogoBitmap = Bitmap.createBitmap(
            club_logo.width,
            club_logo.height,
            Bitmap.Config.ARGB_8888
        )
        val clubLogoCanvas = Canvas(clubLogoBitmap)
        club_logo.draw(clubLogoCanvas)
        // The logo keeps its on-screen horizontal position but is pinned to the top edge of the
        // composite.
        largeComboCanvas.drawBitmap(clubLogoBitmap, club_logo.x, 0F, null)

        // 6) Draw the powered-by logo at the bottom
        val poweredByBitmap = Bitmap.createBitmap(
            powered_by_virtuagym.width,
            powered_by_virtuagym.height,
            Bitmap.Config.ARGB_8888
        )
        val poweredByCanvas = Canvas(poweredByBitmap)
        powered_by_virtuagym.draw(poweredByCanvas)
        // Pinned to the bottom: with a 1000 px tall image and a 60 px logo, the logo's top sits at
        // y = 940.
        largeComboCanvas.drawBitmap(poweredByBitmap, powered_by_virtuagym.x, (combineImagesBitmap.height - poweredByBitmap.height).toFloat(), null)

        // 7) Draw the summary data right above the powered-by logo
        val groupedWidgetHeight = image_data_holder.height
        // The data holder is empty with zero height when no option is selected. In that case it is
        // skipped, since a zero-height bitmap cannot be created.
        if (groupedWidgetHeight > 0) {
            val groupedWidgetBitmap = Bitmap.createBitmap(
                image_data_holder.width,
                groupedWidgetHeight,
                Bitmap.Config.ARGB_8888
            )
            val groupedWidgetCanvas = Canvas(groupedWidgetBitmap)
            image_data_holder.draw(groupedWidgetCanvas)
            // Stacked just above the powered-by logo: with image height 1000, data height 200 and
            // logo height 60, this gives y = 740. It is drawn at x = 0 rather than at the holder's
            // own x.
            largeComboCanvas.drawBitmap(groupedWidgetBitmap, 0F, (combineImagesBitmap.height - groupedWidgetBitmap.height - poweredByBitmap.height).toFloat(), null)
        }

        // Save file and get URI
        val imageUri: Uri? = try {
            // The timestamp only makes the prefix readable; createTempFile still adds a unique
            // part between prefix and suffix.
            val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(Date())
            val imageFileName = "JPEG_${timeStamp}_training_summary_"
            val storageDir = cacheDir
            val image = File.createTempFile(
                imageFileName, /* prefix */
                ".jpg", /* suffix */
                storageDir /* directory */
            )
            // `use` closes the stream even if compress throws. Quality 100 is the maximum JPEG
            // quality.
            FileOutputStream(image).use { outputStream ->
                combineImagesBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
                outputStream.flush()
            }
            // The authority string must match a FileProvider declared for the app, and the cache
            // directory must be one of its shared paths; otherwise this throws
            // IllegalArgumentException, which the IOException catch does not handle.
            FileProvider.getUriForFile(this, "velrato.android.virtuagym.pro.nextlevelme.fileprovider", image)
        } catch (e: IOException) {
            // On a write failure the error is logged and the share sheet is simply not shown.
            Logger.log(e)
            null
        }

        if (imageUri != null) {
            // A chooser is shown rather than a direct ACTION_SEND so the user picks the target app
            // each time.
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "image/jpeg"
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri)
            startActivity(Intent.createChooser(shareIntent, resources.getString(R.string.share_image)))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only picker request codes are handled here. All other results go to the base class.
        if (imagePickerController.isImageRequest(requestCode)) {
            imagePickerController.onActivityResult(requestCode, resultCode, data, object : ImagePickerController.Listener {
                override fun onBitmapReady(bitmap: Bitmap) {
                    // Logs the image-change event and swaps the displayed picture; the composite
                    // picks up the new image at the next share.
                    presenter.firebaseAnalyticsInteractor.logEvent(AnalyticsEvent.ACTION_TRAINING_SHARE_IMAGE_CHANGE)
                    presenter.view.setImage(bitmap)
                }

                // Failed or cancelled picks leave the current image unchanged.
                override fun onError() {}
            })
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun getActivities() = _activities

    override fun getImageId() = _imageId

    override fun getSourceScreen() = _sourceScreen

    override fun getActivityInfos() = _activityInfos

    override fun isSkipAnimation(): Boolean = _skipAnimation

    /**
     * Adds one list item view per option. Each item's callback re-renders the image preview from
     * the presenter's full option list, so toggling an option updates the overlay at once.
     */
    override fun showSharingSummary(options: MutableList<TrainingSummaryItem>, animate: Boolean) {
        options.forEach { item ->
            val view = TrainingSummaryListItemView(this, item) {
                presenter.view.showShareOptionsPreview(presenter.options)
            }
            share_customize_options.addView(view)
        }
        share_button.visible()
        scroll_view.visible()

        // Alpha is zeroed first so that fadeIn always starts from invisible. With animate false
        // the duration is zero and the views simply appear.
        toolbar.alpha = 0f
        share_button.alpha = 0f
        scroll_view.alpha = 0f

        fadeIn(share_button, animate)
        fadeIn(toolbar, animate)
        fadeIn(scroll_view, animate)
    }

    /**
     * Swaps the change-values button for the option list in place.
     */
    override fun showChangeOptions() {
        change_values_button.fadeOutAnimated()
        share_customize_options.fadeInAnimated()
    }

    /** Moves the view up by the height of the navigation bar. */
    fun View.addBottomInset() {
        // The cast requires a ConstraintLayout parent. The nav-bar height is added to the existing
        // margin, so a 16 px margin with a 48 px bar becomes 64 px. Calling this twice on the same
        // view would add the bar height twice.
        val params = layoutParams as ConstraintLayout.LayoutParams
        params.bottomMargin = this@TrainingSummaryActivity.getNavigationBarHeight() + params.bottomMargin
        // Reassigning layoutParams is what triggers a new layout pass with the changed margin.
        layoutParams = params
    }

    /**
     * Fades to full opacity over 300 ms, or immediately with a zero duration. It never touches
     * visibility, so callers make the view visible first.
     */
    fun fadeIn(view: View, animate: Boolean) {
        val duration = if (animate) {
            300L
        } else {
            0L
        }
        view.animate().alpha(1F).setDuration(duration).setInterpolator(AccelerateDecelerateInterpolator()).start()
    }

    override fun showContinueButton() {
        continue_button.visible()
    }

    override fun setKcalBurned(calories: Int) {
        // Called repeatedly by the presenter's counter with the intermediate totals.
        workout_complete_view.findViewById<BrandAwareTextView>(R.id.kcal_burned).text = calories.toString()
    }

    override fun showConfetti() {
        workout_complete_view.visible()

        workout_complete_view.startAnimations()
        // The 1100 ms delay starts the burst just after the roughly one-second calorie count from
        // onCreate has run.
        confetti.postDelayed({
            val displayMetrics = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(displayMetrics)
            val displayWidth = displayMetrics.widthPixels // width of the screen
            // On a 1080 px wide screen this is 540, so particles spawn between 540 ± 32 dp
            // horizontally.
            val centerX = (displayWidth / 2).toFloat()

            // burst from a small area around the horizontal center, just below the guideline
            confetti.build()
                .addColors(primaryColor.color, accentColor.color)
                .setDirection(0.0, 360.0)
                .setSpeed(6f, 12f)
                .setFadeOutEnabled(true)
                .addShapes(Shape.Square, Shape.Circle)
                .addSizes(Size(12))
                .setPosition(
                    centerX - dimensionConverter.dpToPx(32f),
                    centerX + dimensionConverter.dpToPx(32f),
                    guideline.y + 16.toPx(this),
                    guideline.y + 30.toPx(this)
                )
                .burst(150)

            // The celebration sound plays only if sound is enabled; the finished label and
            // continue button are revealed in either case.
            if (activityAudioPlayer.isSoundEnabled()) {
                activityAudioPlayer.playAsset(
                    activityAudioPlayer.mediaPlayer,
                    activityAudioPlayer.resourceRetriever.getString(R.string.assetpath_audio_orchestra)
                )
            }
            workout_complete_view.findViewById<TextView>(R.id.workout_finished).visible()
            continue_button.fadeInAnimated()
        }, 1100)
    }

    override fun showWorkoutImage(imageId: String) {
        // Loads the wide workout thumbnail cropped to fill the view, with a bundled fallback on
        // error. The overlay is shown right away, without waiting for the load.
        imageLoader.loadThumb(imageId, ImageQualityPath.WORKOUT_THUMB_800_380)
            .error(R.drawable.workout_fallback_image)
            .centerCrop()
            .into(image)
        picture_overlay.visible()
    }

    override fun showShareOptionsPreview(options: List<TrainingSummaryItem>) {
        // Only selected options reach the image; their relative order is preserved before
        // reversing.
        val filteredOptions = mutableListOf<TrainingSummaryItem>()

        options.forEach {
            if (it.selected) {
                filteredOptions.add(it)
            }
        }

        val listOptions = filteredOptions.toList()
        val displayMuscleGroups = listOptions.any { it.option == TrainingSummaryOption.MUSCLE_OVERVIEW }
        // rows of at most three items, in reversed order
        val optionGroups = listOptions.asReversed().chunked(3)
        // The holder is cleared first, so each call rebuilds the overlay from scratch instead of
        // appending to it.
        image_data_holder.removeAllViews()
        optionGroups.forEach { optionGroup ->
            val group = optionGroup.toList()
            val groupLayout = image_data_holder.inflate(R.layout.widget_training_summary_image_row, false) as LinearLayout
            // When any muscle item is selected, every row gets weightSum 3. Otherwise the
            // weightSum equals the row's item count, from 1 to 3.
            groupLayout.weightSum = if (displayMuscleGroups) {
                3f
            } else {
                minOf(group.size, 3).toFloat()
            }
            image_data_holder.addView(groupLayout)

            for (item in group) {
                val itemView = if (item.option == TrainingSummaryOption.MUSCLE_OVERVIEW) {
                    image_data_holder.inflate(R.layout.widget_training_summary_image_muscle_item, false)
                        .apply {
                            // The muscle item draws both body outlines in white and weights them
                            // by the presenter's muscle group data.
                            val muscleGroupItems = presenter.muscleGroupItems
                            muscles_widget.findViewById<ImageView>(R.id.man_back_image)
                                .setImageResource(R.drawable.man_back_outline)
                            muscles_widget.findViewById<ImageView>(R.id.man_front_image)
                                .setImageResource(R.drawable.man_front_outline)
                            muscles_widget.setColor(Color.WHITE)
                            muscles_widget.showWeightedMuscleGroups(muscleGroupItems)
                        }
                } else {
                    // Format unit
                    var title = item.labelText

                    // With label "Distance" and unit "km" the subtitle becomes "Distance (km)". An
                    // empty unit leaves just the label.
                    if (item.unitText.isNotEmpty()) {
                        title += " " + "(${item.unitText})"
                    }

                    // Create new item view
                    image_data_holder.inflate(R.layout.widget_training_summary_image_item, false)
                        .apply {
                            title_view.text = item.valueText
                            subtitle_view.text = title
                        }
                }
                groupLayout.addView(itemView)
            }
        }
    }

    override fun openGallery() {
        imagePickerController.pickImage(this)
    }

    override fun openCamera() {
        imagePickerController.takePhoto(this)
    }

    override fun showImagePickerDialog() {
        val dialogOptions: MutableList<String> = ArrayList(resources.getStringArray(R.array.image_pick_options).asList())
        // Index 0 opens the camera and every other index opens the gallery. This depends on the
        // order of entries in the image_pick_options array.
        val optionsDialogListener = DialogInterface.OnClickListener { dialogInterface, i ->
            if (i == 0) {
                presenter.view.openCamera()
            } else {
                presenter.view.openGallery()
            }
            dialogInterface.dismiss()
        }
        val dialog = dialogFactory.createOptionsDialog(dialogOptions, optionsDialogListener, null)
        dialog.show()
    }

    override fun loadClubLogo(imageUrl: String) {
        // On load failure the club logo view shows a bundled placeholder; centerInside keeps the
        // whole logo visible without cropping.
        imageLoader.loadUrl(imageUrl)
            .error(R.drawable.ic_placeholder_club_logo_247)
            .centerInside()
            .into(club_logo)
    }
}
