/*
 * Shows a date picker limited to today and, on the next step, writes the picked date to the app's
 * prefs as profile.birthdate. It also stores the current time as profile.lastmodified, then calls
 * the listener's onHomeClicked.
 */
package velrato.android.virtuagym.presentation.screen.onboarding.birthday.view

import android.os.Bundle
import android.view.View
import android.widget.DatePicker
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.presentation.screen.breadcrumbfragment.BreadCrumbFragment
import velrato.android.virtuagym.pro.nextlevelme.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Asks for the user's birthday, stored as dd-MM-yyyy like the account settings do.
 */
class BirthdayIntakeFragment : BreadCrumbFragment() {

    override fun getAnalyticsScreen(): AnalyticsScreen = AnalyticsScreen.INTAKE_BIRTHDAY

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle(R.string.intake_birthday_title)
        setContentView(View.inflate(context, R.layout.fragment_intake_birthday, null))
        // Capping the picker at now keeps a future date from being picked.
        requireView().findViewById<DatePicker>(R.id.birthday_picker).maxDate = System.currentTimeMillis()
    }

    override fun onGoToNextPage() {
        val picker = requireView().findViewById<DatePicker>(R.id.birthday_picker)
        // getInstance starts at now and set changes only year, month and day, keeping the time of
        // day; both the picker and Calendar count months from 0.
        val calendar = Calendar.getInstance().apply { set(picker.year, picker.month, picker.dayOfMonth) }
        // Locale.ENGLISH keeps the digits as ASCII in any device language; picking 7 May 1990
        // (month 4) gives "07-05-1990".
        val birthday = SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(calendar.time)
        VelratoAppBase.prefs.putString("profile.birthdate", birthday)
        VelratoAppBase.prefs.putLong("profile.lastmodified", System.currentTimeMillis())
        // If there is no listener, the date is still saved but nothing else happens.
        listener?.onHomeClicked()
    }
}
