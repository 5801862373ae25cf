package velrato.android.common.presentation.widget.tab

import androidx.fragment.app.Fragment

/** One page of a tabbed screen: its title and the fragment it shows. */
data class Tab(val title: String, val fragment: Fragment)
