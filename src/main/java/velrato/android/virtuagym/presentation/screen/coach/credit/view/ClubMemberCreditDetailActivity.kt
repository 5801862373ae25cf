/*
 * Shows one club member's credit, taken from the launching intent, and lets a coach step its
 * amount up or down, pick a valid-until date and save, while the credit's history loads into a
 * list under a header card. The activity is the presenter's passive View: onCreate injects
 * dependencies, hands itself and the credit to the presenter, then chooses an unlimited, read-only
 * or editable layout. After that the presenter drives the screen by calling the View methods,
 * which only switch visibility, text and colors. Several of them also reset the list's top padding
 * so the list starts below whichever header sections are showing.
 */
package velrato.android.virtuagym.presentation.screen.coach.credit.view

import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.visible
import velrato.android.common.extensions.showFrom
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.invisible
import velrato.android.common.extensions.addSystemTopPadding
import velrato.android.common.extensions.addNavigationBarPadding
import velrato.android.coaching.domain.model.credit.ClubMemberCredit
import velrato.android.coaching.domain.model.credit.ClubMemberCreditHistoryItem
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.conversion.DimensionConverter
import velrato.android.common.domain.model.memberpermission.MemberPermissionsOption
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.keyboard.SoftKeyboardController
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.loading.LoadingDialog
import velrato.android.ui.activity.presentation.widget.monthcalendar.MonthCalendarBottomSheetFragment
import velrato.android.ui.activity.presentation.widget.monthcalendar.MonthCalendarSetup
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.android.virtuagym.presentation.screen.coach.credit.presenter.ClubMemberCreditDetailPresenter
import velrato.android.virtuagym.pro.nextlevelme.R
import kotlinx.android.synthetic.main.activity_club_member_credit_detail.*
import kotlinx.coroutines.launch
import java.text.DateFormat
import java.util.Calendar
import javax.inject.Inject

class ClubMemberCreditDetailActivity : FitnessBaseActivity(), ClubMemberCreditDetailPresenter.View {

    @Inject
    lateinit var presenter: ClubMemberCreditDetailPresenter

    @Inject
    lateinit var dialogFactory: DialogFactory

    @Inject
    lateinit var accent: AccentColor

    @Inject
    lateinit var keyboardController: SoftKeyboardController

    @Inject
    lateinit var dimensionConverter: DimensionConverter

    @Inject
    lateinit var context: Context

    /**
     * Read by onPrepareOptionsMenu; it starts false, so the save item stays hidden until
     * showMainContent runs.
     */
    private var saveMenuVisible = false
    /**
     * Top paddings of the list in dp, one for each header layout, passed to setListPadding; the
     * largest, validUntilPadding, is used when the valid-until field is showing.
     */
    private val notesPadding = 246f
    private val indicatorDownPadding = 342f
    private val validUntilPadding = 404f
    private val unlimitedPadding = 296f
    /**
     * Kept so hideSavingProgress can dismiss the dialog; it is null until the first save, and the
     * safe call then makes dismissing a no-op.
     */
    private var loadingDialog: LoadingDialog? = null
    private val historyAdapter = ClubMemberCreditHistoryItemAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_club_member_credit_detail)
        // Injection must run before any injected field is read; a lateinit field read earlier
        // throws.
        Injector
            .getActivityComponent(this)
            .injectClubMemberCreditDetailActivity(this)

        setSupportActionBar(toolbar)
        toolbar.addSystemTopPadding()

        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)
        setNavigationBarColor(R.color.white_fifty_percent_alpha, root)

        // Each tap moves amountChange by exactly one with no bound checked here, and updatePreview
        // redraws from the new value; two increases and one decrease leave amountChange at 1.
        decrease_button.setOnClickListener {
            presenter.amountChange = presenter.amountChange - 1
            presenter.updatePreview()
        }

        increase_button.setOnClickListener {
            presenter.amountChange = presenter.amountChange + 1
            presenter.updatePreview()
        }

        ViewCompat.setBackgroundTintList(notes, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.fg_text_disabled)))
        ViewCompat.setBackgroundTintList(valid_until, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.fg_text_disabled)))

        valid_until.setOnClickListener {
            presenter.showDate()
        }
        // Opens the date picker when the field gains focus without a click; losing focus does
        // nothing.
        valid_until.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                presenter.showDate()
            }
        }

        list.layoutManager = LinearLayoutManager(this)
        list.adapter = historyAdapter

        // On every scroll the header is moved by the first child's offset from the top padding:
        // with 1000 px padding and the first child at y 900, the header sits at -100.
        list.setOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // Keeps the header aligned with the first item of the list
                top_part.translationY = recyclerView.getChildAt(0).y - list.paddingTop
            }
        })
        list.addNavigationBarPadding()

        // The presenter gets its view before it receives the credit or is asked for a preview, so
        // its callbacks have a target.
        presenter.view = this

        // The intent must carry a ClubMemberCredit under "extra_club_member_credit", or the cast
        // fails.
        val credit = getCredit()
        presenter.credit = credit
        setTitle(credit.name)
        // An unlimited credit gets a back arrow, no save item and the unlimited card, and skips
        // the amount preview.
        if (presenter.credit.isUnlimited) {
            hideKeyboard()
            showNoChangeState()
            showUnsavedWarning()
        } else {

            val editPermission = presenter.memberPermissionsRepository.hasPermission(MemberPermissionsOption.ADD_OR_SUBTRACT_CREDITS)
            // With the permission the toolbar shows a cancel icon, the save item appears and the
            // step buttons are visible; without it there is a back arrow, no save item and hidden
            // step buttons.
            if (editPermission) {
                hideDatePicker()
                showMainContent()
                resetView()
            } else {
                hideKeyboard()
                showNoChangeState()
                showChangeInfo()
            }

            showEditModeOptions()
            presenter.updatePreview()
        }

        // History loads for every credit type, and the presenter answers through showHistory,
        // showEmptyHistory or showError.
        presenter.coroutineScope.launch {
            presenter.loadCreditHistory()
        }
    }

    // The activity's own title: the support action bar shows it, where a title set on the toolbar alone would give way
    // to the app's name once the screen is created.
    override fun setTitle(title: String) {
        super.setTitle(title)
    }

    override fun showMainContent() {
        saveMenuVisible = true
        invalidateOptionsMenu()
    }

    override fun showNoChangeState() {
        saveMenuVisible = false
        invalidateOptionsMenu()
    }

    /**
     * The save item is inflated into the toolbar; its visibility is set afterwards in
     * onPrepareOptionsMenu.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        toolbar.inflateMenu(R.menu.menu_save)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Saving runs in the presenter's coroutine scope; false is returned for every item, and super
     * is never called.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_save) {
            presenter.coroutineScope.launch {
                presenter.saveCreditModifications()
            }
        }
        return false
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        menu.findItem(R.id.menu_save).isVisible = saveMenuVisible
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to the screen logs another view.
        presenter.firebaseAnalyticsInteractor.logScreenView(AnalyticsScreen.CLIENT_CREDIT_DETAIL)
    }

    override fun hideDatePicker() {
        displayCancel(toolbar)
    }

    // Sets the top padding of the list (in dp) and scrolls back to the top
    fun setListPadding(padding: Float) {
        // Scrolling back to the first item lets the header translation set in the scroll listener
        // restart from zero.
        list.setPadding(0, dimensionConverter.dpToPx(padding), 0, 0)
        root.invalidate()
        list.scrollToPosition(0)
    }

    /**
     * Shows the notes section; hideProgress is the call that hides it again.
     */
    override fun hideSaveButton() {
        notes_container.visible()
    }

    override fun showDateText(dateString: String?) {
        valid_until.setText(dateString)
    }

    /**
     * Shows the valid-until field and makes room for it; showSaveDisabled hides it but leaves the
     * padding unchanged.
     */
    override fun showAddedState() {
        valid_until_container.visible()
        setListPadding(validUntilPadding)
    }

    override fun showSaveDisabled() {
        valid_until_container.gone()
    }

    override fun hideKeyboard() {
        displayBackArrow(toolbar)
    }

    /**
     * A new non-cancelable dialog is made on each call, tinted with the branding accent, so it
     * cannot be dismissed by the user while saving.
     */
    override fun showSavingProgress() {
        val dialog = LoadingDialog(
            this, R.string.club_member_credit_loading
        )
        loadingDialog = dialog
        loadingDialog?.tintColor = accent.color
        loadingDialog?.setCancelable(false)
        loadingDialog?.show()
    }

    override fun hideSavingProgress() {
        loadingDialog?.dismiss()
    }

    /**
     * Increase, decrease and unchanged each get their own color and string; the number is
     * formatted into the string resource.
     */
    override fun showAmountUp(amountUp: Int) {
        amount_info.setTextColor(ContextCompat.getColor(context, R.color.credit_modification_increase))
        amount_info.text = getString(R.string.club_member_credit_increase, amountUp)
    }

    override fun showAmountDown(amountDown: Int) {
        amount_info.setTextColor(ContextCompat.getColor(context, R.color.credit_modification_decrease))
        amount_info.text = getString(R.string.club_member_credit_decrease, amountDown)
    }

    override fun showAmountIncrease() {
        amount_info.setTextColor(ContextCompat.getColor(context, R.color.fg_text_secondary))
        amount_info.text = getString(R.string.club_member_credit_current)
    }

    /**
     * invisible rather than gone keeps the indicator's space in the layout, so the header does not
     * shift.
     */
    override fun hidePositiveHint() {
        indicator_up.invisible()
    }

    override fun hideAmountControls() {
        indicator_down.invisible()
    }

    override fun hideProgress() {
        notes_container.gone()
        setListPadding(notesPadding)
    }

    override fun showSaveError() {
        dialogFactory.createMessageDialogFromResId(R.string.general_save_error).show()
    }

    override fun showPositiveHint() {
        indicator_up.visible()
    }

    /**
     * Only this indicator changes the list padding; hiding it leaves the padding as it was.
     */
    override fun showNegativeHint() {
        indicator_down.visible()
        setListPadding(indicatorDownPadding)
    }

    /**
     * Hides both step buttons; resetView brings them back.
     */
    override fun showChangeInfo() {
        increase_button.invisible()
        decrease_button.invisible()
    }

    /**
     * The limited and unlimited cards are exclusive: each of the two methods shows one and removes
     * the other.
     */
    override fun showEditModeOptions() {
        card_content_limited.visible()
        card_content_unlimited.gone()
    }

    override fun getCredit(): ClubMemberCredit = intent.getSerializableExtra("extra_club_member_credit") as ClubMemberCredit

    override fun resetView() {
        increase_button.visible()
        decrease_button.visible()
    }

    override fun showUnsavedWarning() {
        card_content_unlimited.visible()
        card_content_limited.gone()
        setListPadding(unlimitedPadding)
    }

    override fun showLoading() {
        // Hides the soft keyboard through the window token of the layout.
        keyboardController.hideKeyboard(constraint_layout.windowToken)
    }

    override fun showHistory(items: List<ClubMemberCreditHistoryItem>) {
        // The list is replaced whole and fully redrawn; each of the three history outcomes also
        // hides the loader.
        historyAdapter.items = items
        historyAdapter.notifyDataSetChanged()

        message.gone()
        list.visible()

        loader.gone()
    }

    override fun showEmptyHistory() {
        message.text = getString(R.string.club_member_credit_history_none)
        message.visible()
        // The list stays invisible, not gone, so the layout keeps its size while the message
        // shows.
        list.invisible()
        loader.gone()
    }

    override fun showError(error: String) {
        message.text = error
        message.visible()
        list.invisible()
        loader.gone()
    }

    override fun showCreditAmount(creditAmount: Int) {
        amount.text = "$creditAmount"
    }

    override fun showCalendar(calendar: Calendar) {

        // The picker opens on the calendar's date, with the current moment passed as the setup's
        // second date.
        val timestamp = Timestamp.Factory.fromMillis(calendar.timeInMillis)
        val firstDate = Timestamp.Factory.now()
        val setup = MonthCalendarSetup(timestamp, firstDate)
        val calendarBottomSheetFragment = MonthCalendarBottomSheetFragment.newInstanceAsDatePicker(setup) { timestamp ->
            val d = timestamp.toCalendar()
            // The chosen date is stored in the presenter first, then formatted with the view's
            // date format and written into the field.
            presenter.selectedDate = d
            val format = presenter.view.getDateFormat()
            presenter.view.showDateText(format?.format(d.time))
        }
        calendarBottomSheetFragment.showFrom(root)
    }

    override fun getDateFormat(): DateFormat {
        // The platform's date format follows the user's locale and date settings.
        return android.text.format.DateFormat.getDateFormat(this)
    }

    override fun getNote(): String {
        // A null text gives an empty note.
        return notes.text?.toString() ?: ""
    }

    companion object
}
