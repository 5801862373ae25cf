/*
 * Bottom navigation bar whose item titles use the app's regular font, which is set once when the
 * bar is constructed.
 */
package velrato.android.virtuagym.presentation.widget.bottomnavigation

import android.content.Context
import android.util.AttributeSet

import androidx.core.content.res.ResourcesCompat

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation

import velrato.android.virtuagym.pro.nextlevelme.R

class BottomNavigationBar(context: Context?, attrs: AttributeSet?) : AHBottomNavigation(context, attrs) {

    init {
        setTitleTypeface(ResourcesCompat.getFont(this.context, R.font.sofia_pro_regular))
    }
}
