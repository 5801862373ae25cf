/*
 * Shows a bottom sheet holding a month-by-month calendar pager that opens on a selected date and
 * can be bounded by optional min and max dates. onCreateDialog forces the sheet fully expanded
 * when shown. onViewCreated reads the serialized setup from the arguments, injects dependencies,
 * builds the pager adapter and jumps to the page for the selected month. It then refreshes the
 * title and the previous/next buttons on every page change. Date taps from the adapter go to the
 * listener field, which the cancel and dismiss overrides clear; the companion builds a selectable
 * picker variant that remembers the last tapped date and delivers it on confirm.
 */
package velrato.android.ui.activity.presentation.widget.monthcalendar

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager2.widget.ViewPager2

import velrato.android.common.extensions.visible
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.invisible
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.club.feature.ClubFeatureOption
import velrato.android.common.presentation.widget.button.BrandAwareRaisedButton
import velrato.android.logging.Logger
import velrato.android.ui.activity.injection.InjectorActivityUI
import velrato.android.virtuagym.pro.nextlevelme.R

import java.util.Calendar

import javax.inject.Inject

import kotlin.math.abs

class MonthCalendarBottomSheetFragment : BottomSheetDialogFragment() {

    /**
     * Both injected fields are filled in onViewCreated, so nothing may read them before that call
     * or after the early dismissal for a missing setup.
     */
    @Inject lateinit var dateFormatter: DateFormatter
    @Inject lateinit var clubFeatures: ClubFeatures

    /**
     * Assigned only when setup is present; it supplies pages and maps page positions back to month
     * timestamps.
     */
    private lateinit var adapter: ActivityCalendarPagerAdapter

    var listener: Listener? = null

    /**
     * Null when there are no arguments or no entry under EXTRA_SETUP; the lazy delegate caches the
     * first read for the fragment's lifetime.
     */
    private val setup by lazy { arguments?.getSerializable(EXTRA_SETUP) as MonthCalendarSetup? }

    override fun getTheme(): Int = R.style.BottomSheetDialogTheme

    override fun onCancel(dialog: DialogInterface) {
        // Intercept the onCancel call and clear the listener to avoid callbacks from being executed on a
        // dismissed (ghost) fragment.
        listener = null
        super.onCancel(dialog)
    }

    override fun dismiss() {
        // Intercept the dismiss call and clear the listener to avoid callbacks from being executed on a
        // dismissed (ghost) fragment.
        listener = null
        super.dismiss()
    }

    override fun dismissAllowingStateLoss() {
        // Intercept the dismissAllowingStateLoss call and clear the listener to avoid callbacks from being executed
        // on a dismissed (ghost) fragment.
        listener = null
        super.dismissAllowingStateLoss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), R.style.BottomSheetDialogTheme)
        // Runs after layout, so the sheet's measured height is known; using it as the peek height,
        // skipping the collapsed state and expanding makes the sheet open at full height.
        dialog.setOnShowListener {
            val bottomSheetDialog = it as BottomSheetDialog
            val bottomSheet = bottomSheetDialog.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)!!
            val bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet)
            bottomSheetBehavior.skipCollapsed = true
            bottomSheetBehavior.peekHeight = bottomSheet.measuredHeight
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_diary_month_calendar, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Returning here skips injection, so the rest of this method and updateTitle, which need
        // the injected fields, must stay behind this check.
        if (setup == null) {
            // Only do UI related tasks if the setup arguments are available.
            Logger.log("fragment was GC'ed")
            dismissAllowingStateLoss()
            return
        }

        InjectorActivityUI.fragmentComponent(this).injectMonthCalendarBottomSheetFragment(this)

        setup?.let {
            // Set up the view
            adapter = ActivityCalendarPagerAdapter(activity!!, it)
            // Reads the fragment's listener at call time rather than capturing it, so clearing it
            // on dismissal silences later taps.
            adapter.listener = object : ActivityCalendarPagerAdapter.Listener {
                override fun onDateSelected(timestamp: Timestamp) {
                    listener?.onDateSelected(timestamp)
                }
            }

            val viewPager = requireView().findViewById<ViewPager2>(R.id.view_pager)
            viewPager.adapter = adapter

            // Initially position the view at the selectedDate
            val selectedDate = it.selectedDate

            // Months are compared from the start of the current month, so a selected date earlier
            // in the current month is not treated as prior and gives a difference of 0.
            val now = Timestamp.now().startOfMonth()
            val nowCalendar = now.toCalendar(now)
            val nowMonth = nowCalendar.get(Calendar.MONTH)
            val nowYear = nowCalendar.get(Calendar.YEAR)

            val selectedDateCalendar = selectedDate.toCalendar(selectedDate)
            val selectedDateMonth = selectedDateCalendar.get(Calendar.MONTH)
            val yearOffset = abs(nowYear - selectedDateCalendar.get(Calendar.YEAR))

            val isSelectedDatePriorToNow = selectedDateCalendar.timeInMillis < nowCalendar.timeInMillis

            // Calculate the difference in months between selectedDate and now
            var monthDifference = (yearOffset * 12) - nowMonth + selectedDateMonth
            if (isSelectedDatePriorToNow) {
                // Example: now in month index 2 and selected in month index 10 of the previous
                // year gives 12 - 10 + 2 = 4, negated to -4 pages.
                monthDifference = (yearOffset * 12) - selectedDateMonth + nowMonth
                // Invert it since we're prior to now
                monthDifference *= -1
            }

            // The offset is applied to the adapter's basePosition, which this arithmetic treats as
            // the page of the current month.
            var position = adapter.basePosition + monthDifference
            viewPager.setCurrentItem(position, false) // avoid smooth scroller on first load
            // Registered after the initial setCurrentItem, so that first jump fires no
            // onPageSelected; the explicit title and button updates further down cover it.
            viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    // During a drag, position is the left-hand page, so position below currentItem
                    // means moving toward the previous month, and an equal position with a
                    // positive offset means moving toward the next.
                    val previousButtonHidden = requireView().findViewById<ImageView>(R.id.previous_button).visibility != View.VISIBLE && position < viewPager.currentItem
                    val nextButtonHidden = requireView().findViewById<ImageView>(R.id.next_button).visibility != View.VISIBLE && position == viewPager.currentItem && positionOffset > 0f

                    // When scrolling towards a side whose navigation button is hidden, snap back to the
                    // current item and briefly block user input.
                    if (previousButtonHidden || nextButtonHidden) {
                        with (viewPager) {
                            isUserInputEnabled = false
                            setCurrentItem(currentItem, false)
                            // Input stays blocked for 200 ms after the snap so the same gesture
                            // cannot keep pulling past the bound.
                            postDelayed({ if (!isUserInputEnabled) isUserInputEnabled = true }, 200)
                        }
                    }
                }

                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    val month = adapter.timestampAt(position)
                    updateTitle(month)
                    updateNavigationButtons(month)
                }
            })
        }

        setup?.let {
            updateNavigationButtons(it.selectedDate)
        }

        // The exercise legend is hidden in picker mode or when the club hides exercises.
        if (setup?.selectable == true || clubFeatures.shouldHideExercises()) {
            requireView().findViewById<ImageView>(R.id.exercise_image).gone()
            requireView().findViewById<TextView>(R.id.exercise_label).gone()
        }

        // The booking legend is hidden in picker mode or when the schedule feature is off.
        if (setup?.selectable == true || !clubFeatures.isFeatureEnabled(ClubFeatureOption.SCHEDULE)) {
            requireView().findViewById<ImageView>(R.id.booking_image).gone()
            requireView().findViewById<TextView>(R.id.booking_label).gone()
        }

        // The confirm button appears only in picker mode, and it reports through the listener,
        // which the picker's listener turns into delivering the last date.
        if (setup?.selectable == true) {
            requireView().findViewById<BrandAwareRaisedButton>(R.id.action_button).apply {
                visible()
                setOnClickListener {
                    listener?.onConfirmed()
                }
            }
        }

        setup?.let {
            updateTitle(it.selectedDate)
        }
    }

    /**
     * The title is the localized month name; for a month outside the current year, a space and the
     * year are appended.
     */
    private fun updateTitle(currentMonth: Timestamp) {
        var monthTitle = dateFormatter.formatTimestampLocalized(DateFormatter.DateFormat._JANUARY, currentMonth)

        if (!currentMonth.isCurrentYear()) {
            monthTitle = StringBuilder(monthTitle).append(' ').append(currentMonth.getYear()).toString()
        }

        requireView().findViewById<TextView>(R.id.title).text = monthTitle
    }

    private fun updateNavigationButtons(month: Timestamp) {
        setup?.let {
            // Check if the previous button should be shown or hidden based on the min date
            val monthStart = month.startOfMonth()
            val minDate = it.minDate
            val previousButton = requireView().findViewById<ImageView>(R.id.previous_button)
            // The previous button hides when the month starts on or before minDate. Clearing its
            // click listener makes hasOnClickListeners false, so the listener is attached again
            // once the button reappears. Invisible rather than gone keeps the layout and is the
            // state onPageScrolled checks to block dragging.
            if (minDate != null && (monthStart.isBefore(minDate) || monthStart.isSameDay(minDate))) {
                previousButton.setOnClickListener(null)
                previousButton.invisible()
            } else {
                previousButton.visible()
                if (!previousButton.hasOnClickListeners()) {
                    previousButton.setOnClickListener {
                        with(requireView().findViewById<ViewPager2>(R.id.view_pager)) {
                            setCurrentItem(currentItem - 1, true)
                        }
                    }
                }
            }
        }

        setup?.let {
            // Check if the next button should be shown or hidden based on the max date
            val monthEnd = month.endOfMonth()
            val maxDate = it.maxDate
            val nextButton = requireView().findViewById<ImageView>(R.id.next_button)
            // Mirrors the previous-button rule, using the month's end against maxDate to stop
            // paging forward at or past that date.
            if (maxDate != null && (monthEnd.isAfter(maxDate) || monthEnd.isSameDay(maxDate))) {
                nextButton.setOnClickListener(null)
                nextButton.invisible()
            } else {
                nextButton.visible()
                if (!nextButton.hasOnClickListeners()) {
                    nextButton.setOnClickListener {
                        with(requireView().findViewById<ViewPager2>(R.id.view_pager)) {
                            setCurrentItem(currentItem + 1, true)
                        }
                    }
                }
            }
        }
    }

    /**
     * onDateSelected fires for each date tapped in the pager; onConfirmed fires only from the
     * action button shown in picker mode.
     */
    interface Listener {
        fun onDateSelected(timestamp: Timestamp)
        fun onConfirmed()
    }

    companion object {

        private const val EXTRA_SETUP = "extra_setup"

        /**
         * Builds a setup from the selected date alone, leaving the min and max bounds at whatever
         * MonthCalendarSetup's constructor sets.
         */
        fun newInstanceAsDatePicker(selectedDate: Timestamp, onDatePicked: (date: Timestamp) -> Unit) : MonthCalendarBottomSheetFragment {
            return newInstanceAsDatePicker(MonthCalendarSetup(selectedDate), onDatePicked)
        }

        /**
         * The caller's setup is changed in place to selectable. The captured selectedDate starts
         * at the setup's date, so confirming without tapping delivers that initial date.
         */
        fun newInstanceAsDatePicker(setup: MonthCalendarSetup, onDatePicked: (date: Timestamp) -> Unit) : MonthCalendarBottomSheetFragment {
            setup.selectable = true
            var selectedDate = setup.selectedDate

            val monthCalendarDialog = MonthCalendarBottomSheetFragment()
            with(Bundle()) {
                putSerializable(EXTRA_SETUP, setup)
                monthCalendarDialog.arguments = this
            }
            // The listener is set on the instance, not in the arguments bundle.
            monthCalendarDialog.listener = object: Listener {
                override fun onDateSelected(timestamp: Timestamp) {
                    selectedDate = timestamp
                }

                override fun onConfirmed() {
                    onDatePicked.invoke(selectedDate)
                    // This dismissal also clears the listener through the overridden method.
                    monthCalendarDialog.dismissAllowingStateLoss()
                }
            }
            return monthCalendarDialog
        }
    }
}
