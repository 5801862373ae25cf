/*
 * Runs a guided workout: a swipeable pager shows one page per player item, and a control area
 * below it holds a timeline, a progress bar, a countdown and pause and done buttons inside a
 * bottom sheet. The presenter drives the screen through the View callbacks here (item changes,
 * progress, rest, countdown, the done checkmark), and the activity sends user input back to it
 * (page swipes, button taps, countdown end, timeline taps, the menu). The flow configuration comes
 * lazily from the launching intent. Injection and presenter wiring happen in onCreate, and the
 * bottom sheet is set up only after the first layout pass. Player subscriptions are added in
 * onResume and cleared in onPause, so they are live only while the screen is in the foreground.
 */
package velrato.android.virtuagym.presentation.screen.activity.player.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.util.DisplayMetrics
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import velrato.android.common.extensions.Helpers
import com.google.android.material.bottomsheet.BottomSheetBehavior
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.activity.set.StrengthSet
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityFlowConfig
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.activity_core.domain.model.activityplayeritem.ActivityPlayerItem
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.unit.Velocity
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.color.ColorConverter
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.common.presentation.navigation.ActivityTransition
import velrato.android.common.presentation.widget.dialog.becomepro.BecomeProController
import velrato.android.common.presentation.widget.image.BrandAwareImageView
import velrato.android.logging.Logger
import velrato.android.ui.activity.domain.activityplayer.ActivityPlayerBus
import velrato.android.ui.activity.domain.activityplayer.ActivityPlaylistItem
import velrato.android.ui.activity.domain.activityplayer.ActivityRestPlaylistItem
import velrato.android.ui.activity.domain.activityplayer.CardioActivityPlaylistItem
import velrato.android.ui.activity.domain.activityplayer.StrengthActivityPlaylistItem
import velrato.android.ui.activity.presentation.screen.activity.player.view.ActivityPlayerTimelineItemImage
import velrato.android.ui.activity.presentation.screen.activity.player.view.ActivityPlayerTimelineItemView
import velrato.android.ui.activity.presentation.screen.activity.player.view.ActivityPlayerTimelineView
import velrato.android.ui.activity.presentation.widget.activity.player.ActivityPlayerCountdown
import velrato.android.ui.activity.presentation.widget.bottomsheet.ThreePhaseBottomSheetBehavior
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.activity.player.presenter.ActivityPlayerPresenter
import velrato.android.virtuagym.presentation.screen.training.summary.view.TrainingSummaryActivity
import velrato.android.virtuagym.pro.nextlevelme.R
import java.io.Serializable
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_activity_player.*

class ActivityPlayerActivity : BaseActivity(),
  ActivityPlayerPresenter.View {

  // Launch payload, sent as a Serializable intent extra. Indexes of playerItems match pager
  // positions one to one, startIndex is the page shown first, and planThumbId is passed on to the
  // training summary as its image id.
  class ActivityPlayerFlowConfig(
    val playerItems: List<ActivityPlayerItem>,
    val startIndex: Int,
    val planThumbId: String
  ) : Serializable

  // Read on first access. The launching intent must carry this extra, because the non-null cast
  // throws if it is missing or has another type.
  private val playerFlowConfig: ActivityPlayerFlowConfig by lazy {
    intent.getSerializableExtra(EXTRA_ACTIVITY_PLAYER_FLOW_CONFIG) as ActivityPlayerFlowConfig
  }

  // Handed unchanged to every page fragment by ActivityDetailViewPagerAdapter.createFragment, so
  // each page gets the same detail configuration.
  private val detailFlowConfig: ActivityFlowConfig by lazy {
    intent.getSerializableExtra(EXTRA_ACTIVITY_FLOW_CONFIG) as ActivityFlowConfig
  }
  // False when the intent has no such extra. The presenter reads it through isAutoPlay.
  private val autoPlay: Boolean by lazy {
    intent.getBooleanExtra(
      EXTRA_ACTIVITY_DETAIL_AUTO_PLAY,
      false
    )
  }
  // Filled from the default display on first use and cached after that, so later display changes
  // are not reflected.
  val displayMetrics: DisplayMetrics by lazy {
    DisplayMetrics().apply {
      windowManager.defaultDisplay.getMetrics(this)
    }
  }

  // Recomputed on every read. JvmName exposes the getter to Java as statusBarHeightPx.
  val statusBarHeight: Int
    @JvmName("statusBarHeightPx") get() = getStatusBarHeight()

  // Read only by onPrepareOptionsMenu. showInstructionsMenu and hideInstructionsMenu flip it and
  // invalidate the menu so that the new value takes effect.
  private var instructionsMenuVisible: Boolean = false

  // Besides the posted setup in onCreate, showPaused collapses the sheet and showPlayerStarted
  // half-expands it through this field.
  lateinit var sheetBehavior: ThreePhaseBottomSheetBehavior<*>

  // All injected fields are filled by the Injector call in onCreate, so nothing may touch them
  // before that call.
  @Inject
  lateinit var presenter: ActivityPlayerPresenter

  @Inject
  lateinit var userDetails: UserDetails

  @Inject
  lateinit var navigator: Navigator

  @Inject
  lateinit var primaryColor: PrimaryColor

  @Inject
  lateinit var accentColor: AccentColor

  @Inject
  lateinit var durationFormatter: DurationFormatter

  @Inject
  lateinit var playerBus: ActivityPlayerBus

  // Keys for intent extras. EXTRA_EDITABLE_DATA is read from result intents in onActivityResult,
  // not from the launching intent.
  companion object {
    private const val EXTRA_ACTIVITY_PLAYER_FLOW_CONFIG = "extra_activity_player_flow_config"
    private const val EXTRA_ACTIVITY_FLOW_CONFIG = "extra_activity_flow_config"
    private const val EXTRA_ACTIVITY_DETAIL_AUTO_PLAY = "extra_activity_detail_auto_play"
    private const val EXTRA_EDITABLE_DATA = "extra_editable_data"
  }

  override fun isAutoPlay() = autoPlay

  // Starts the current page's video right away. If the pager has no current fragment yet, nothing
  // happens.
  override fun scheduleAutoPlay() {
    getCurrentPageFragment()?.playVideo()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The layout must be set before any synthetic view property such as toolbar is used, and
    // injection must happen before the presenter is wired at the end of this method.
    setContentView(R.layout.activity_activity_player)
    Injector.getActivityComponent(this).injectActivityPlayerActivity(this)

    setSupportActionBar(toolbar)
    toolbar.setBackgroundColor(android.graphics.Color.TRANSPARENT)
    setBackArrowClickAction()
    Helpers.addSystemTopPadding(toolbar)

    // From API 26 the base class handles the light status bar and the transparent navigation bar.
    // Older versions get a half-transparent white navigation bar and the layout flags set by hand.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)
    } else {
      setNavigationBarColor(R.color.white_fifty_percent_alpha, screen_container)
      window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or
        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
        View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
    }

    // The adapter must be in place before setCurrentItem, and the jump to startIndex is not
    // animated.
    activity_details_pager.adapter = ActivityDetailViewPagerAdapter()
    activity_details_pager.setCurrentItem(getFlowConfig().startIndex, false)
    activity_details_pager.registerOnPageChangeCallback(
      object : ViewPager2.OnPageChangeCallback() {
        // Both user swipes and programmatic page changes (setCurrentPage, onItemChanged) reach the
        // presenter through this callback.
        override fun onPageSelected(position: Int) {
          presenter.selectedPageChanged(position)
        }
      }
    )

    player_timeline.initCheckmark()

    // Taps are debounced, so quick repeated taps on pause or done do not reach their handlers more
    // than once.
    Helpers.setOnClickDebouncedListener(player_pause_button, PauseButtonClickHandler(this))

    Helpers.setOnClickDebouncedListener(player_done_button, DoneButtonClickHandler(this))

    // Only the end of the countdown matters to the presenter. It tells the presenter to go on to
    // the first item.
    player_countdown.listener = object : ActivityPlayerCountdown.Listener {
      override fun onCountdownEnd() {
        presenter.onCountdownFinished()
      }

      override fun onCountdownStart() {
        // Nothing to do when the countdown starts.
      }

      override fun onTick(total: Int, remaining: Int) {
      }
    }

    // Setting any click listener makes the container clickable, so taps that land between the
    // buttons are consumed here instead of passing to the views behind it.
    player_control_container.setOnClickListener {
      //Make sure the click is registered if the button inside is not clicked.
    }

    // The bottom sheet is set up once the screen has been laid out.
    screen_container.post {
      // sheetBehavior is lateinit and assigned only in this posted block (by the initializer, which
      // also installs the callback that starts the countdown). resetPlayerState and
      // showCountdownState use it, so they must not run before it.
      SheetBottomInitializer(this).run()
      // Set after the initializer has created sheetBehavior. Setting it earlier would access the
      // lateinit field before it exists.
      sheetBehavior.isHideable = true
    }

    // Both view references must be set before start(), because starting may already call back into
    // View methods such as showTimeline.
    presenter.apply {
      view = this@ActivityPlayerActivity
      playerPresenter.view = this@ActivityPlayerActivity
      start()
    }
  }

  // Stops playback and drops every player subscription. onResume subscribes again, so each
  // foreground period has exactly one set of subscriptions.
  override fun onPause() {
    super.onPause()
    presenter.playerPresenter.stopPlaying()
    presenter.playerPresenter.subscriptions.clear()
  }

  // Subscriptions are added before resume(), so events produced while resuming already reach this
  // view.
  override fun onResume() {
    super.onResume()
    presenter.apply {
      playerPresenter.apply {
        subscribeCardioDurationChanged()
        subscribeToPlayingSetRemainingAmountChanged()
        subscribeToEndOfPlaylistItem()
        subscribeToEndOfPlaylist()
        subscribeToRestChanged()
        subscribeStartedPlaying()
      }
      resume()
    }
  }

  // Installed in onCreate, removed by showPlayerStarted and installed again by showPaused, so the
  // back arrow closes the screen only while the player is paused.
  fun setBackArrowClickAction() {
    toolbar_icon.apply {
      setImageResource(R.drawable.ic_back_arrow)
      Helpers.setOnClickDebouncedListener(this) {
        finish()
      }
    }
  }

  // Builds the timeline views only once, grouping superset activities into a shared item view. On
  // later calls it only scrolls and updates the title. Example: for A and B marked isInSuperset,
  // then C and D not marked, A, B and C share the group at list index 1, and D gets its own group
  // at index 2.
  override fun showTimeline(
    timelineActivities: List<ActivityInfo>,
    current: ActivityPlaylistItem
  ) {
    player_timeline.apply {
      listener = object : ActivityPlayerTimelineView.Listener {
        override fun onCheckmarkClicked() {
          this@ActivityPlayerActivity.presenter.onTimelineDoneClicked()
        }
      }
      itemListener = object : ActivityPlayerTimelineView.ItemListener {
        override fun onActivityClicked(activityInfo: ActivityInfo) {
          val presenter = this@ActivityPlayerActivity.presenter
          // Maps the tapped activity to the first pager index whose player item has the same local
          // id. An index of -1 (no match) is ignored.
          val index = presenter.view.getPlayerItems().indexOfFirst {
            it.activityLocalId == activityInfo.activity!!.localId
          }
          if (index >= 0) {
            presenter.view.setCurrentPage(index)
          }
        }
      }

      activities = timelineActivities.toMutableList()
      // activity_list is empty only before the first build, which prevents duplicate rows when the
      // presenter calls this again.
      if (findViewById<LinearLayout>(R.id.activity_list).childCount == 0) {
        var position = 1
        // This extra item view sits at child index 0, so the first real group lands at index 1.
        // That is why position starts at 1 and matches child indexes.
        var views: MutableList<ActivityPlayerTimelineItemView> = mutableListOf(createItemView())

        var currentWorkout = createItemView()
        activities.forEachIndexed { index, activityInfo ->
          val isCurrent = current.activityInfo == activityInfo
          if (isCurrent) {
            currentActivityIndex = index
            currentItemIndex = position
          }

          // One thumbnail per activity is added to the current group, and it is highlighted if it
          // is the current activity.
          ActivityPlayerTimelineItemImage(
            currentWorkout.context,
            activityInfo,
            currentWorkout.itemListener
          ).apply {
            imageLoader.loadThumb(activityInfo.activityDefinition.imageId, ImageQualityPath.ACTIVITY_THUMB_180_180)
              .error(R.drawable.ic_activity_default)
              .into(findViewById<ImageView>(R.id.activity_image))

            if (isCurrent) {
              highlight()
            }

            currentWorkout.addView(this)
          }
          // A group counts as a set when this activity belongs to a superset or when the group
          // already holds earlier members. The current activity's position in the set is its
          // zero-based slot, which is childCount minus 1.
          if (activityInfo.activity!!.isInSuperset || currentWorkout.childCount > 1) {
            isInActivitySet = true

            if (isCurrent) {
              currentActivityPositionInSet = currentWorkout.childCount - 1
              currentWorkout.updateSelection(true, currentActivityPositionInSet)
            }
          }

          // An activity not marked isInSuperset closes the group, so the last member of a superset
          // run is the unmarked one that follows the marked ones.
          if (!activityInfo.activity!!.isInSuperset) {
            views.add(currentWorkout)
            currentWorkout = createItemView()
            position += 1
          }
        }


        // Groups are attached only after the loop, which includes the leading item view created
        // first.
        views.forEach { findViewById<LinearLayout>(R.id.activity_list).addView(it) }
      }

      scrollToCurrentItem()
      updateTitle()
    }
  }


  // Animated jump. The page callback then reports the new position to the presenter.
  override fun setCurrentPage(position: Int) {
    activity_details_pager.setCurrentItem(position, true)
  }

  // Example: with 5 items on page 4 (index 4), next is 5, which is not below 5, so the controller
  // plays on instead of paging.
  override fun goToNextPage() {
    // After the last page the player moves past its last item, which ends the workout and opens its summary.
    val next = activity_details_pager.currentItem + 1
    if (next < getPlayerItems().size) {
      activity_details_pager.setCurrentItem(next, true)
    } else {
      presenter.playerPresenter.activityPlayerController.playNextItem()
    }
  }

  // Recomputes the same indexes as showTimeline without rebuilding views. Example: in the A, B, C
  // group, C counts up to positionInSuperset 3, giving currentActivityPositionInSet 2 and
  // currentItemIndex 1. The selection of each child view is then updated from those numbers.
  override fun showCurrentItem(current: ActivityPlaylistItem) {
    player_timeline.apply {
      var positionInSuperset = 0
      var currentItem = 1
      activities.forEachIndexed { index, activityInfo ->
        val isCurrent = current.activityInfo == activityInfo
        positionInSuperset += 1
        if (isCurrent) {
          currentActivityIndex = index
          currentItemIndex = currentItem
          if (activityInfo.activity!!.isInSuperset || positionInSuperset > 1) {
            currentActivityPositionInSet = positionInSuperset - 1
          }
        }

        // An unmarked activity ends its group, so the next activity starts a new group numbered
        // one higher, with its in-group count reset.
        if (!activityInfo.activity!!.isInSuperset) {
          currentItem += 1
          positionInSuperset = 0
        }
      }

      findViewById<LinearLayout>(R.id.activity_list).children.forEachIndexed { index, view ->
        if (view is ActivityPlayerTimelineItemView) {
          // Only item views holding a set track the position inside that set.
          val positionInSet = if (view.childCount > 1) currentActivityPositionInSet else 0
          view.updateSelection(currentItemIndex == index, positionInSet)
        }
      }
      scrollToCurrentItem()
      updateTitle()
    }
  }

  // Puts the timeline checkmark in its "not yet done" look, tinted with the positive color. On the
  // current page, the level info is restored and the done views are hidden. resetEndOfPlaylist
  // reuses this.
  override fun showCheckmarkUndone() {
    player_timeline.findViewById<ImageView>(R.id.checkmark_button).apply {
      Helpers.visible(this)
      setImageResource(R.drawable.ic_done_outline_circle)
      setColorFilter(
        ContextCompat.getColor(
          this@ActivityPlayerActivity,
          R.color.positive
        ), PorterDuff.Mode.SRC_ATOP
      )
    }

    getCurrentPageFragment()?.let {
      // requireView throws if the fragment's view does not exist yet, so this must run only once
      // the page has been laid out.
      Helpers.visible(it.requireView().findViewById<BrandAwareImageView>(R.id.level_icon))
      Helpers.visible(it.requireView().findViewById<TextView>(R.id.level_value))
      Helpers.gone(it.requireView().findViewById<ImageView>(R.id.done_checkmark))
      Helpers.gone(it.requireView().findViewById<TextView>(R.id.done_text))
    }
  }

  override fun showCheckmarkVisible() {
    Helpers.visible(player_timeline.findViewById<ImageView>(R.id.checkmark_button))
  }

  // onAnimationEnd is invoked only when showAnimation is true and a current page exists. In that
  // case it runs once the sparkles have finished, about 1100 ms after start (a 300 ms delay plus
  // 800 ms). The checkmark shrinks in from half size and overshoots from 250 ms to 650 ms.
  override fun showCheckmarkDone(showAnimation: Boolean, onAnimationEnd: () -> Unit) {
    player_timeline.findViewById<ImageView>(R.id.checkmark_button).apply {
      Helpers.visible(this)
      setImageResource(R.drawable.ic_undone_outline_circle)
      setColorFilter(
        ContextCompat.getColor(
          this@ActivityPlayerActivity,
          R.color.neutral
        ), PorterDuff.Mode.SRC_ATOP
      )
    }

    getCurrentPageFragment()?.let {
      Helpers.gone(it.requireView().findViewById<BrandAwareImageView>(R.id.level_icon))
      Helpers.gone(it.requireView().findViewById<TextView>(R.id.level_value))

      if (showAnimation) {
        it.requireView().findViewById<ImageView>(R.id.done_checkmark).apply {
          Helpers.visible(this)
          alpha = 0f
          scaleX = 0.5f
          scaleY = 0.5f
        }
        it.requireView().findViewById<ImageView>(R.id.sparkles).apply {
          Helpers.visible(this)
          scaleX = 0f
          scaleY = 0f
          alpha = 1f
        }

        val doneImageAnimation = it.requireView().findViewById<ImageView>(R.id.done_checkmark)
          .animate().alpha(1f).scaleX(1f).scaleY(1f)
        doneImageAnimation.duration = 400
        doneImageAnimation.interpolator = OvershootInterpolator(3f)
        doneImageAnimation.startDelay = 250
        doneImageAnimation.start()
        Helpers.visible(it.requireView().findViewById<TextView>(R.id.done_text))
        val sparklesAnimation = it.requireView().findViewById<ImageView>(R.id.sparkles)
          .animate().alpha(0f).scaleX(1.8f).scaleY(1.8f)
        sparklesAnimation.duration = 800
        sparklesAnimation.interpolator = DecelerateInterpolator()
        sparklesAnimation.startDelay = 300
        sparklesAnimation.setListener(object : AnimatorListenerAdapter() {
          override fun onAnimationEnd(animation: Animator) {
            onAnimationEnd.invoke()
          }
        })
        sparklesAnimation.start()
      } else {
        Helpers.visible(it.requireView().findViewById<ImageView>(R.id.done_checkmark))
        Helpers.visible(it.requireView().findViewById<TextView>(R.id.done_text))
      }
    }
  }

  override fun setProgress(remainingValueText: String, percentageDone: Float) {
    Logger.log("Player | $remainingValueText | $percentageDone%")
    // Fades the text in after a 400 ms delay, but only when it is not already fully visible, so
    // repeated ticks do not restart the fade.
    if (progress_bar_inner_value.alpha < 1f) {
      progress_bar_inner_value.animate().alpha(1f).setDuration(200).setStartDelay(400).start()
    }

    //Make a spannable string for the progress bar time.
    if (remainingValueText.contains(":")) {
      // Every colon gets its own ColonSpacingSpan. For example, "1:05" gets one span over index 1
      // to 2.
      val spannableString = SpannableStringBuilder(remainingValueText)
      remainingValueText
        .mapIndexed { index, char -> index to char }
        .filter { it.second.toString() == ":" }
        .map { it.first }
        .forEach { spannableString.setSpan(
          ColonSpacingSpan(),
          it,
          it + 1,
          Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        ) }
      progress_bar_inner_value.setText(spannableString, TextView.BufferType.SPANNABLE)
    } else {
      progress_bar_inner_value.text = remainingValueText
    }

    //If it is 100 animate to that first, otherwise just set the progress.
    if (percentageDone == 100.0f) {
      // Only exactly 100 triggers the advance, and it happens once the bar has finished animating.
      // Rest items are skipped here because they move on by themselves.
      setProgress(percentageDone, onEndAction = {
        val playlist = presenter.playerPresenter.playlist
        // Let the rest handle this itself.
        if (playlist.getCurrent() !is ActivityRestPlaylistItem) {
          presenter.playerPresenter.activityPlayerController.playNextItem()
        }
      })
    } else {
      setProgress(percentageDone)
    }
  }

  // Always stops the controller and plays the next item when the bar reaches targetValue, whatever
  // that value is.
  override fun showTargetValue(targetValue: Float, progressState: Int) {
    applyProgressStyle(progressState)
    setProgress(targetValue, onEndAction = {
      presenter.playerPresenter.activityPlayerController.stop()
      presenter.playerPresenter.activityPlayerController.playNextItem()
    })
  }

  // Writes the flag into the presenter's selected editable data and then asks the presenter to
  // refresh the done state.
  override fun setDone(isDone: Boolean) {
    presenter.selectedActivityEditableData.isDone = isDone
    presenter.updateDoneState(true)
  }


  // Rebuilds the control area for the new playlist item according to its type (rest, cardio or
  // strength). The pager jumps without animation only when the new item belongs to a different
  // activity, after the old page's video has been stopped.
  override fun onItemChanged(
    previous: ActivityPlaylistItem,
    next: ActivityPlaylistItem,
    nextActivityPositionInWorkout: Int
  ) {
    val isRest = next is ActivityRestPlaylistItem
    val isCardio = next is CardioActivityPlaylistItem

    next.activityInfo.let {
      when {
        isRest -> {
          applyProgressStyle(1)
          //Show full progress
          setProgress(100f)
          // The full bar with style 1 serves as the starting point for the rest, and showRestItem
          // then switches to style 6.
          showRestItem(next as ActivityRestPlaylistItem)
        }
        isCardio -> {
          hideRestOverlay()
          //When you start the activity we want to show it as not progress.
          applyProgressStyle(1)
          setProgress(0f)
          playerBus.publishCardioItem(next as CardioActivityPlaylistItem)
          showCardioInfo(
            it.activity!!.duration,
            it.activity!!.velocity,
            it.activityDefinition.hasDistance
          )
          hideStateTitle()
          fadeOutDetails()
          // Cardio auto-plays only when its definition asks for it.
          if (next.activityInfo.activityDefinition.shouldAutoPlay()) {
            scheduleAutoPlay()
          }
        }
        next is StrengthActivityPlaylistItem -> {
          hideRestOverlay()
          applyProgressStyle(1)
          setProgress(0f)
          playerBus.publishStrengthItem(next)
          val setIndex = next.setIndex
          // setIndex is zero-based and the label is one-based. For example, setIndex 0 of 3 sets
          // shows set 1 of 3.
          showSetInfo(setIndex + 1, it.activity!!.sets.size, it.activity!!.getStrengthSet(setIndex)!!, it.activityDefinition.usesWeights)
          hideStateTitle()
          fadeOutDetails()

          // A strength item auto-plays right after a rest when its activity info allows that, or
          // whenever its definition always auto-plays.
          if ((next.activityInfo.shouldAutoPlayAfterRest() && previous is ActivityRestPlaylistItem) ||
            next.activityInfo.activityDefinition.shouldAutoPlay()) {
            scheduleAutoPlay()
          }
        }
      }
    }

    if (!previous.isSameActivity(next)) {
      getCurrentPageFragment()?.stopVideo()
      activity_details_pager.setCurrentItem(nextActivityPositionInWorkout, false)
    }
  }

  override fun getFlowConfig() = playerFlowConfig

  // Returns a new copy on every call, so callers cannot change the flow configuration's list.
  override fun getPlayerItems(): List<ActivityPlayerItem> = getFlowConfig().playerItems.toMutableList()

  override fun openInstructions(activityDefinition: ActivityDefinition) {
    navigator.openActivityInstructions(activityDefinition)
  }

  override fun onCreateOptionsMenu(menu: Menu): Boolean {
    // The menu is inflated into the toolbar itself, not into the menu passed in.
    toolbar.inflateMenu(R.menu.menu_activity_detail)
    return super.onCreateOptionsMenu(menu)
  }

  override fun onPrepareOptionsMenu(menu: Menu): Boolean {
    // Tint the instructions icon black.
    val instructionsItem = menu.findItem(R.id.menu_item_instructions)
    // mutate() gives this icon its own drawable state, so the black tint does not spread to other
    // uses of the same drawable resource.
    val icon = instructionsItem.icon.mutate()
    Helpers.tint(icon, android.graphics.Color.BLACK)
    instructionsItem.isVisible = instructionsMenuVisible

    return super.onPrepareOptionsMenu(menu)
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    when (item.itemId) {
      R.id.menu_item_instructions -> {
        // Pro-only activities open their instructions only for pro users. Everyone else sees a
        // become-pro message, and the item still counts as handled.
        if (presenter.selectedActivityDefinition.isProOnly && !presenter.userDetails.isProUser) {
          presenter.view.showMessage(
            BecomeProController.BecomeProMessageType.ACTIVITY_INSTRUCTIONS.translation
          )
          return true
        }
        presenter.view.openInstructions(presenter.selectedActivityDefinition)
        return true
      }
    }

    return super.onOptionsItemSelected(item)
  }

  override fun showInstructionsMenu() {
    instructionsMenuVisible = true
    invalidateOptionsMenu()
  }

  override fun hideInstructionsMenu() {
    instructionsMenuVisible = false
    invalidateOptionsMenu()
  }

  override fun onActivityResult(
    requestCode: Int,
    resultCode: Int,
    data: Intent?
  ) {
    super.onActivityResult(requestCode, resultCode, data)
    // Cancelled results and results without data are ignored. Otherwise the extra must hold
    // ActivityEditableData, because the cast throws on anything else.
    if (data == null || resultCode != RESULT_OK) return

    val editableData = data.getSerializableExtra(EXTRA_EDITABLE_DATA) as ActivityEditableData
    presenter.onActivityEditableDataChanged(editableData)

    // The presenter is updated first, and then the same result is passed on to the current page
    // fragment.
    getCurrentPageFragment()?.onActivityResult(requestCode, resultCode, data)
  }

  override fun setTitle(title: String) {
    activity_title.text = title
  }

  fun animateTitleIn() {
    // Moves the title down by Helpers.toPx(10, this) and fades the state title in as the move
    // starts. hideStateTitle reverses both.
    activity_title.animate().translationY(Helpers.toPx(10, this).toFloat()).withStartAction {
      state_title.animate().alpha(1f).setDuration(200).setStartDelay(0).start()
    }.setStartDelay(0).setDuration(200).start()
  }

  fun hideRestOverlay() {
    rest_overlay.animate().alpha(0f).setStartDelay(0).setDuration(200).start()
  }

  // Repetition sets use style 4 (800 ms, ease in and out, primary gradient), and every other type
  // uses style 5 (linear, 1000 ms, primary gradient), before the bar is reset.
  override fun showItem(currentPlaylistItem: ActivityPlaylistItem) {
    val activityType = currentPlaylistItem.activityInfo.activity!!.setType
    if (activityType == SetType.REPS) {
      applyProgressStyle(4)
    } else {
      applyProgressStyle(5)
    }
    //Reset back to 0
    setProgress(0f)
    hideStateTitle()
    fadeOutDetails()
    showControlButtons()
  }

  // Returns the screen to browsing mode: the countdown is cancelled, the back arrow works again,
  // swiping is allowed again, the page video stops, the checkmark takes taps again and the sheet
  // collapses. showPlayingEnded reuses this.
  override fun showPaused() {
    hideCountdown()
    state_title.text = null
    hideStateTitle()
    toolbar_icon.animate()
      .alpha(1f)
      .setStartDelay(0)
      .setDuration(200)
      .start()
    setBackArrowClickAction()
    hideRestOverlay()
    fadeOutDetails()
    activity_details_pager.isUserInputEnabled = true
    getCurrentPageFragment()?.apply{
      isScrollBlocked = false
      stopVideo()
    }
    player_timeline.setCheckMarkClickable(true)
    sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED)
  }

  // Puts the screen into playing mode. It locks pager swiping and the back arrow, makes the
  // checkmark ignore taps, hides both control buttons and half-expands the sheet.
  override fun showPlayerStarted() {
    state_title.text = resources.getString(R.string.activity_player_countdown_title)

    animateTitleIn()

    toolbar_icon.animate()
      .alpha(0f)
      .setStartDelay(0)
      .setDuration(200)
      .start()


    activity_details_pager.isUserInputEnabled = false
    getCurrentPageFragment()?.scrollToTop()

    toolbar_icon.setOnClickListener(null)

    player_timeline.setCheckMarkClickable(false)

    applyProgressStyle(1)

    //Instead of hiding this is is much smoother to just set it to 0%
    setProgress(0f)
    // Hidden at once. setProgress fades it back in on the next tick because its alpha is below 1.
    progress_bar_inner_value.alpha = 0f

    activity_details_container.alpha = 1f
    player_pause_button.isClickable = false
    player_pause_button.background = null
    // The alpha of exactly 0 set here is what showControlButtons checks before fading the button
    // back in.
    player_pause_button.alpha = 0f

    player_done_button.isClickable = false
    player_done_button.background = null
    player_done_button.alpha = 0f

    sheetBehavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED)
  }

  // Fills the bar with style 3 (600 ms, tertiary gradient) before the countdown runs.
  // hideCountdown cancels it.
  override fun showCountdown(seconds: Int) {
    player_countdown.startTime = seconds
    applyProgressStyle(3)
    setProgress(100f)
    player_countdown.findViewById<ConstraintLayout>(R.id.countdown_holder).visibility = View.VISIBLE
    player_countdown.startCounter()
  }

  //<editor-fold desc="Instructions block">
  override fun showCardioInfo(duration: Duration, velocity: Velocity, hasDistance: Boolean) {
    // The set label is cleared because cardio has no sets. Without a distance only the duration is
    // shown, centred. With a distance the speed value and its unit are shown on the right.
    applyProgressStyle(5)
    set_value.text = ""

    val formattedDuration = durationFormatter.formatDuration(
      duration,
      DurationFormatter.DurationFormat.VERY_SHORT
    )

    if (hasDistance) {
      val unitName = getString(velocity.unit.nameResId)
      showLeftAndRightValues(
        formattedDuration, R.string.duration,
        "${velocity.value} $unitName", R.string.speed
      )
    } else {
      showMiddleValue(formattedDuration, R.string.duration)
    }
  }

  // upcomingSetNumber is expected to be one-based. The set type chooses both the progress style
  // and the unit label. Weighted exercises put the weight and its unit on the right, and the
  // others show only the amount in the middle.
  override fun showSetInfo(upcomingSetNumber: Int, totalSets: Int, upcomingSet: StrengthSet, usesWeights: Boolean) {
    set_value.text = getString(
      R.string.upcoming_set,
      upcomingSetNumber,
      totalSets
    )
    val value = upcomingSet.amount.toString()
    val type = if (upcomingSet.type == SetType.REPS) {
      applyProgressStyle(4)
      R.string.reps_as_text_short
    } else {
      applyProgressStyle(5)
      R.string.second_short
    }

    if (usesWeights) {
      showLeftAndRightValues(
        value, type,
        upcomingSet.weight.value.toString(), upcomingSet.weight.unit.nameResId
      )
    } else {
      showMiddleValue(value, type)
    }
  }

  fun showLeftAndRightValues(
    primaryValue: String,
    primaryLabel: Int,
    secondaryValue: String,
    secondaryLabel: Int
  ) {
    left_value_value.text = primaryValue
    left_value_label.setText(primaryLabel)

    Helpers.visible(left_value_value)
    Helpers.visible(left_value_label)

    right_value_value.text = secondaryValue
    right_value_label.setText(secondaryLabel)

    Helpers.visible(right_value_label)
    Helpers.visible(right_value_value)

    // INVISIBLE rather than GONE keeps all three value slots in the layout, so switching between
    // the two arrangements does not shift the surrounding views.
    Helpers.invisible(middle_value_value)
    Helpers.invisible(middle_value_label)
  }

  fun showMiddleValue(value: String, label: Int) {
    middle_value_value.text = value
    middle_value_label.setText(label)

    Helpers.visible(middle_value_value)
    Helpers.visible(middle_value_label)

    Helpers.invisible(left_value_value)
    Helpers.invisible(left_value_label)
    Helpers.invisible(right_value_label)
    Helpers.invisible(right_value_value)
  }

  override fun showMessage(messageId: Int) {
    navigator.showMessage(messageId)
  }

  fun fadeOutDetails() {
    // Setting the duration is enough, because a ViewPropertyAnimator starts by itself on the next
    // frame without start().
    activity_details_container.animate().alpha(0f).duration = 200
  }

  fun showControlButtons() {
    // Fades a button in only if it is fully hidden. It becomes clickable and gets its ripple
    // background only after the fade ends, so it cannot be tapped while invisible.
    if (player_pause_button.alpha == 0f) {
      player_pause_button.animate().alpha(1f).setDuration(200).withEndAction {
        player_pause_button.isClickable = true
        Helpers.setSelectableItemBackground(player_pause_button)
      }.start()
    }


    if (player_done_button.alpha == 0f) {
      player_done_button.animate().alpha(1f).setDuration(200).withEndAction {
        player_done_button.isClickable = true
        Helpers.setSelectableItemBackground(player_done_button)
      }.start()
    }
  }

  override fun showActivityList(activityInfos: List<ActivityInfo>) {
    // Closes the player and then opens the training summary with the finished activities and the
    // plan thumbnail.
    finish()
    val intent = Intent(navigator.activity, TrainingSummaryActivity::class.java)
    intent.putExtra("extra_skip_animation", false)
    intent.putExtra("extra_activity_infos", activityInfos.toTypedArray() as Serializable)
    intent.putExtra("extra_image_id", getFlowConfig().planThumbId)
    intent.putExtra("extra_source_screen", AnalyticsScreen.ACTIVITY_PLAYER)
    navigator.startActivityWithTransition(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)
  }
  //</editor-fold>

  override fun finish() {
    super.finish()
    // Must follow super.finish() so that these animations replace the default exit transition.
    overridePendingTransition(
      R.anim.push_in_from_background_right,
      R.anim.push_out_to_right
    )
  }

  fun getCurrentPageFragment(): ActivityPlayerPageFragment? {
    // Returns null when the pager has no current fragment, and every caller then skips its work.
    return Helpers.getCurrentFragment(
      activity_details_pager,
      supportFragmentManager
    ) as ActivityPlayerPageFragment?
  }

  fun setProgress(
    progress: Float,
    onEndAction: () -> Unit = {}
  ) {
    // Values are kept within 0.01 to 100. For example, setProgress(0f) animates to 0.01, and 150
    // stops at 100.
    progress_bar.animateProgressTo(Helpers.clamp(progress, 0.01f, 100f), onEndAction)
  }

  // Configures interpolator, animation duration and gradient of the progress bar for a progress state.
  fun applyProgressStyle(state: Int) {
    // States 1, 2, 3, 6 and 8 use the tertiary gradient, and states 4, 5 and 7 use the primary
    // gradient. An unlisted state leaves the previous style in place.
    with(progress_bar) {
      when (state) {
        1 -> {
          interpolator = AccelerateDecelerateInterpolator()
          animationDuration = 100
          setGradient(getTertiaryGradient())
        }
        2 -> {
          interpolator = AccelerateDecelerateInterpolator()
          animationDuration = 800
          setGradient(getTertiaryGradient())
        }
        3 -> {
          interpolator = AccelerateDecelerateInterpolator()
          animationDuration = 600
          setGradient(getTertiaryGradient())
        }
        4 -> {
          interpolator = AccelerateDecelerateInterpolator()
          animationDuration = 800
          setGradient(getPrimaryGradient())
        }
        5 -> {
          interpolator = LinearInterpolator()
          animationDuration = 1000
          setGradient(getPrimaryGradient())
        }
        6 -> {
          interpolator = LinearInterpolator()
          animationDuration = 1000
          setGradient(getTertiaryGradient())
        }
        7 -> {
          interpolator = AccelerateDecelerateInterpolator()
          animationDuration = 400
          setGradient(getPrimaryGradient())
        }
        8 -> {
          interpolator = AccelerateDecelerateInterpolator()
          animationDuration = 400
          setGradient(getTertiaryGradient())
        }
      }
    }
  }

  // During a rest the screen previews the item that comes next. It shows the "up next" title and
  // that item's name and values, dims the rest overlay to half opacity, fades the details in and
  // shows the control buttons.
  override fun showRestItem(item: ActivityRestPlaylistItem) {
    animateTitleIn()
    rest_overlay.animate().alpha(0.5f).setStartDelay(0).setDuration(200).start()
    showControlButtons()
    state_title.text = resources.getString(R.string.activity_player_up_next)
    val targetItem = item.nextItem
    val infoForTargetItem = targetItem.activityInfo
    setTitle(infoForTargetItem.activityDefinition.name)
    if (targetItem is CardioActivityPlaylistItem) {
      showCardioInfo(
        infoForTargetItem.activity!!.duration,
        infoForTargetItem.activity!!.velocity,
        infoForTargetItem.activityDefinition.hasDistance
      )
    } else if (targetItem is StrengthActivityPlaylistItem) {
      val setIndex = targetItem.setIndex
      val targetSet = infoForTargetItem.activity!!.getStrengthSet(setIndex)
      // Logs the user id, the set index, the set count, the remote id and the timestamp in
      // seconds, each falling back to 0 where the code allows it, to help trace a missing set.
      if (targetSet == null) {
        Logger.log(
          NullPointerException("Set for next playlist item is null" +
            " - user id : ${userDetails.userId}" +
            " - index : $setIndex" +
            " - amount : ${infoForTargetItem.activity!!.sets.size}" +
            " - id : ${infoForTargetItem.activity?.remoteId ?: 0L}" +
            " - planner for : ${infoForTargetItem.activity?.timestamp?.toSeconds() ?: 0L}"
          )
        )
      }

      showSetInfo(
        setIndex + 1,
        infoForTargetItem.activity!!.sets.size,
        targetSet!!,
        infoForTargetItem.activityDefinition.usesWeights
      )
    }

    activity_details_container.animate().alpha(1f).duration = 200
    // Style 6 gives linear 1000 ms steps with the tertiary gradient while the rest counts down.
    applyProgressStyle(6)
  }

  override fun hideCountdown() {
    player_countdown.apply {
      // Removes the pending start and cancels the timer, so onCountdownEnd cannot fire after
      // pausing. The holder is made invisible but keeps its space in the layout.
      removeCallbacks(pendingRunnable)
      countDownTimer?.cancel()
      findViewById<AppCompatTextView>(R.id.countdown_text).clearAnimation()
      findViewById<ConstraintLayout>(R.id.countdown_holder).visibility = View.INVISIBLE
    }
  }

  override fun showDurationItem() {
    applyProgressStyle(5)
  }

  override fun resetEndOfPlaylist() {
    showCheckmarkUndone()
  }

  override fun showPlayingEnded() {
    showPaused()
  }

  override fun scrollToTopDelayed() {
    // Waits 800 ms before scrolling. The page that is current when the delay ends is the one that
    // scrolls, or none if there is no page.
    activity_details_pager.postDelayed({
      getCurrentPageFragment()?.scrollToTop()
    }, 800)
  }

  fun hideStateTitle() {
    // The title moves back down as the state title starts to fade, undoing animateTitleIn.
    state_title.animate()
      .alpha(0f)
      .withStartAction {
        activity_title.animate()
          .translationY(0f)
          .setStartDelay(0)
          .setDuration(200)
          .start()
      }
      .setStartDelay(0)
      .setDuration(200)
      .start()
  }

  // A two-stop gradient: the tertiary text color, then the same color passed through
  // ColorConverter.applyAlpha with 80.
  fun getTertiaryGradient(): IntArray {
    val neutral =
      ContextCompat.getColor(this,  R.color.fg_text_tertiary)
    return intArrayOf(
      neutral,
      ColorConverter.applyAlpha(
        neutral,
        80
      )
    )
  }

  // Same shape as the tertiary gradient, built from the injected primary brand color.
  fun getPrimaryGradient(): IntArray {
    return intArrayOf(
      primaryColor.color,
      ColorConverter.applyAlpha(
        primaryColor.color,
        80
      )
    )
  }

  // Provides one page per player item, so pager positions line up with the indexes of playerItems.
  inner class ActivityDetailViewPagerAdapter : FragmentStateAdapter(
    this@ActivityPlayerActivity
  ) {
    override fun getItemCount(): Int {
      return getFlowConfig().playerItems.size
    }

    override fun createFragment(position: Int): Fragment {
      val item = getFlowConfig().playerItems[position]
      val bundle = Bundle()
      // Each player item must have a local id, because the non-null assertion throws otherwise.
      // The page learns everything else from these arguments, which FragmentStateAdapter keeps
      // when it recreates fragments.
      bundle.putLong("extra_activity_local_id", item.activityLocalId!!)
      bundle.putLong("extra_activity_definition_remote_id", item.activityDefinitionRemoteId)
      bundle.putSerializable("extra_activity_flow_config", detailFlowConfig)
      val fragment = ActivityPlayerPageFragment()
      fragment.arguments = bundle
      return fragment
    }
  }
}
