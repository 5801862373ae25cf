/*
 * Shows a date picker with OK and Cancel buttons, reports the pressed button to an
 * OkCancelDialog.Listener and exposes the picked date through selectedCalendar. The initial date,
 * maxTimestamp, useSpinnerPicker and buttonTextColor are read only in onCreate, so they must be
 * set before the dialog is first shown.
 */
package velrato.android.common.presentation.widget.dialog.date

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.DatePicker
import androidx.appcompat.view.ContextThemeWrapper
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.virtuagym.pro.nextlevelme.R
import java.util.Calendar

class DatePickerDialog : Dialog {

    /**
     * Set in onCreate, so reading selectedCalendar before then throws because the field is still
     * uninitialized.
     */
    private lateinit var datePicker: DatePicker
    var useSpinnerPicker: Boolean = false
    var listener: OkCancelDialog.Listener? = null
    /**
     * The initial date defaults to today, and the month is zero-based as both Calendar and
     * DatePicker.init use it.
     */
    private var initialYear: Int = 0
    private var initialMonth: Int = 0
    private var initialDay: Int = 0
    var buttonTextColor: Int = 0
    var maxTimestamp: Timestamp? = null

    /**
     * Starts from the current moment, so the time-of-day fields keep the current time rather than
     * midnight.
     */
    val selectedCalendar: Calendar
        get() {
            val calendar = Calendar.getInstance()
            calendar.set(Calendar.YEAR, datePicker.year)
            calendar.set(Calendar.MONTH, datePicker.month)
            calendar.set(Calendar.DAY_OF_MONTH, datePicker.dayOfMonth)
            return calendar
        }

    /**
     * Below API 23 the Holo light dialog theme is applied to the given context.
     */
    constructor(context: Context) : super(
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                ContextThemeWrapper(context, android.R.style.Theme_Holo_Light_Dialog)
            else
                context
    ) {

        val calendar = Calendar.getInstance()
        setInitialDate(calendar)
    }

    constructor(context: Context, listener: OkCancelDialog.Listener?) : this(context) {

        val calendar = Calendar.getInstance()
        setInitialDate(calendar)

        this.listener = listener
    }

    fun setInitialDate(calendar: Calendar) {
        initialYear = calendar.get(Calendar.YEAR)
        initialMonth = calendar.get(Calendar.MONTH)
        initialDay = calendar.get(Calendar.DAY_OF_MONTH)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_date_picker)

        // Below API 23 the spinner is used whatever useSpinnerPicker says, and the other picker is
        // hidden, so selectedCalendar reads the visible one.
        if (useSpinnerPicker || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            findViewById<DatePicker>(R.id.date_picker_calendar).visibility =
                    View.GONE
            findViewById<DatePicker>(R.id.date_picker_spinner).visibility =
                    View.VISIBLE
            datePicker = findViewById(R.id.date_picker_spinner)
        } else {
            findViewById<DatePicker>(R.id.date_picker_calendar).visibility =
                    View.VISIBLE
            findViewById<DatePicker>(R.id.date_picker_spinner).visibility =
                    View.GONE
            datePicker = findViewById(R.id.date_picker_calendar)
        }

        // Neither button dismisses the dialog here, and with no listener a click does nothing.
        findViewById<Button>(R.id.button_ok).setOnClickListener { listener?.onOk(this) }
        findViewById<Button>(R.id.button_cancel).setOnClickListener { listener?.onCancel(this) }

        // A timestamp of zero or fewer seconds keeps the picker's default maximum.
        if (maxTimestamp != null && maxTimestamp!!.toSeconds() > 0) {
            datePicker.maxDate = maxTimestamp!!.getMillis()
        }

        findViewById<Button>(R.id.button_ok).setTextColor(buttonTextColor)
        findViewById<Button>(R.id.button_cancel).setTextColor(buttonTextColor)

        datePicker.init(initialYear, initialMonth, initialDay, null)
    }

    companion object

}
