package velrato.android.virtuagym

import android.content.res.Resources
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowResources
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector
import velrato.android.virtuagym.pro.nextlevelme.R

/**
 * The coach app: the same code with R.bool.has_coaching_features true, as the coach build's resources set it.
 * Tests of the coach's jobs run under @Config(shadows = [CoachAppResources::class]).
 */
@Implements(Resources::class)
class CoachAppResources : ShadowResources() {

    @RealObject
    private lateinit var resources: Resources

    @Implementation
    protected fun getBoolean(id: Int): Boolean =
        id == R.bool.has_coaching_features || reflector(ResourcesReflector::class.java, resources).getBoolean(id)

    @ForType(Resources::class)
    private interface ResourcesReflector {
        @Direct
        fun getBoolean(id: Int): Boolean
    }
}
