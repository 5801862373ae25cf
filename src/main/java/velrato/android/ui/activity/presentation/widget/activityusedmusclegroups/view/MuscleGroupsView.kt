/*
 * Draws a front and a back body diagram and highlights muscle groups on them by stacking tinted
 * ImageViews in two FrameLayout containers. Each muscle-group key maps to one or more drawables,
 * and each drawable is tagged with the container it belongs to. addImageView is the single place
 * that creates, tints and places a highlight. Highlights arrive through the injected presenter,
 * which showActivityDefinition drives and which calls back into clearHighlights and
 * highlightMuscleGroup, or through showWeightedMuscleGroups, which scales each drawable's alpha by
 * the time spent on it. The tint comes from setColor if it was called, otherwise from the injected
 * brand colour.
 */
package velrato.android.ui.activity.presentation.widget.activityusedmusclegroups.view

import android.app.Activity
import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout

import velrato.android.common.extensions.addToValue

import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.ui.activity.injection.InjectorActivityUI
import velrato.android.ui.activity.presentation.widget.activityusedmusclegroups.presenter.MuscleGroupsUsedPresenter
import velrato.android.virtuagym.pro.nextlevelme.R

import javax.inject.Inject

class MuscleGroupsView(context: Context, attrs: AttributeSet): RelativeLayout(context, attrs), MuscleGroupsUsedPresenter.View {

    /**
     * Pairs a drawable resource with the orientation that picks its container: 0 for the front
     * container and backOrientation for the back one. An image with any other orientation is
     * created but never added.
     */
    internal inner class MuscleGroupImage(val resId: Int, val orientation: Int)
    /**
     * Holds the summed weight for one drawable; weight is mutable so keys that share a drawable
     * add into the same entry.
     */
    private inner class MuscleGroupWeightedImage(val image: MuscleGroupImage, var weight: Int)

    @Inject lateinit var presenter: MuscleGroupsUsedPresenter
    @Inject lateinit var activity: Activity
    @Inject lateinit var primaryColor: PrimaryColor
    /**
     * Null until setColor runs. Only images added afterwards pick up a new colour; views already
     * shown keep their tint.
     */
    private var color: Int? = null

    /**
     * One input row for showWeightedMuscleGroups; its duration multiplies the primary and
     * secondary weights of every key it lists.
     */
    class MuscleGroupItem(val primaryMuscleGroupKeys: List<String>,
                          val secondaryMuscleGroupKeys: List<String>,
                          val durationInSeconds: Int)

    // orientation 0 is the front view, this one the back view
    private val backOrientation = 1

    /**
     * The drawable ids are fields so that the map built in init and the full-body and cardio
     * checks compare against the same values.
     */
    private val backArmsForearms = R.drawable.man_back_arms_forearms
    private val backHand = R.drawable.man_back_hand
    private val backArmsTriceps = R.drawable.man_back_arms_triceps
    private val backLats = R.drawable.man_back_back_lats
    private val backLower = R.drawable.man_back_back_lower
    private val backUpper = R.drawable.man_back_back_upper
    private val backLegsAbductor = R.drawable.man_back_legs_abductor
    private val backLegsCalves = R.drawable.man_back_legs_calves
    private val backLegsGlutes = R.drawable.man_back_legs_glutes
    private val backLegsHamstrings = R.drawable.man_back_legs_hamstrings
    private val backNeck = R.drawable.man_back_neck_
    private val backShouldersDeltoids = R.drawable.man_back_shoulders_deltoids
    private val backFullBody = R.drawable.man_back_full_body

    private val frontAbsStraight = R.drawable.man_front_abs_straight
    private val frontAbsObliques = R.drawable.man_front_abs_obliques
    private val frontArmsBiceps = R.drawable.man_front_arms_biceps
    private val frontArmsForearms = R.drawable.man_front_arms_forearms
    private val frontCardio = R.drawable.man_front_cardio
    private val frontChest = R.drawable.man_front_chest_
    private val frontHand = R.drawable.man_front_hand
    private val frontLegsAbductor = R.drawable.man_front_legs_abductor
    private val frontLegsAdductor = R.drawable.man_front_legs_adductor
    private val frontLegsCalves = R.drawable.man_front_legs_calves
    private val frontLegsQuads = R.drawable.man_front_legs_quads
    private val frontLegsShins = R.drawable.man_front_legs_shins
    private val frontNeck = R.drawable.man_front_neck_
    private val frontShouldersDeltoids = R.drawable.man_front_shoulders_deltoids
    private val frontFullBody = R.drawable.man_front_full_body

    /**
     * Filled once in init. Several keys share drawables (chest_all, chest_lower and chest_upper
     * all use the front chest image), so weighted mode merges them per resId, while
     * highlightMuscleGroup adds one view per key and call.
     */
    private val imagesByMuscleGroup: HashMap<String, List<MuscleGroupImage>>

    /**
     * Unknown keys are ignored. A key with several drawables, such as arms_all, adds one view per
     * drawable across both containers.
     */
    override fun highlightMuscleGroup(muscleGroup: String, alpha: Float) {
        imagesByMuscleGroup[muscleGroup]?.let {
            for (image in it) {
                addImageView(image, alpha)
            }
        }

    }

    /**
     * Removes every child of both highlight containers, whichever path added them.
     */
    override fun clearHighlights() {
        (findCachedView(R.id.highlight_front_container) as FrameLayout).removeAllViews()
        (findCachedView(R.id.highlight_back_container) as FrameLayout).removeAllViews()
    }

    private fun addImageView(muscleGroupImage: MuscleGroupImage, alpha: Float) {
        val image = ImageView(activity)
        image.alpha = alpha
        // setColor takes precedence over the brand colour. SRC_ATOP paints the tint only over the
        // drawable's non-transparent pixels, so the muscle keeps its shape.
        val intValue = color ?: primaryColor.color
        image.setColorFilter(intValue, PorterDuff.Mode.SRC_ATOP)
        image.setImageResource(muscleGroupImage.resId)

        // Views added later to a FrameLayout are drawn above earlier ones, so call order decides
        // which highlight sits on top.
        when (muscleGroupImage.orientation) {
            0 -> {
                (findCachedView(R.id.highlight_front_container) as FrameLayout).addView(image)
            }
            backOrientation -> {
                (findCachedView(R.id.highlight_back_container) as FrameLayout).addView(image)
            }
        }
    }

    /**
     * Existing highlights are not removed here, so the new images stack on top of any that the
     * containers already hold.
     */
    fun showWeightedMuscleGroups(items: List<MuscleGroupItem>){
        val secondaryWeight = 1
        val primaryWeight = 3

        // Sums duration × 3 for each primary key and duration × 1 for each secondary key across
        // all items. For example, a 60 s item with primary chest_all and secondary arms_triceps
        // gives chest_all 180 and arms_triceps 60.
        val weightedMuscles = HashMap<String, Int>()
        for(item in items){
            val duration = item.durationInSeconds

            for(muscleKey in item.primaryMuscleGroupKeys){
                weightedMuscles[muscleKey] = (weightedMuscles[muscleKey] ?: 0) + duration * primaryWeight
            }

            for(muscleKey in item.secondaryMuscleGroupKeys){
                weightedMuscles[muscleKey] = (weightedMuscles[muscleKey] ?: 0) + duration * secondaryWeight
            }
        }

        // Regroups the key weights by drawable, because some keys share one image. Insertion order
        // follows the HashMap iteration above, and that order decides which view ends up on top.
        val weightedImages = LinkedHashMap<Int, MuscleGroupWeightedImage>()
        for((muscleKey, weight) in weightedMuscles) {
            val images = imagesByMuscleGroup[muscleKey] ?: listOf()
            for (image in images) {
                val finalImageResult = weightedImages[image.resId]
                if (finalImageResult != null) {
                    finalImageResult.weight += weight
                    weightedImages[image.resId] = finalImageResult
                } else {
                    weightedImages[image.resId] = MuscleGroupWeightedImage(image, weight)
                }
            }
        }

        // Full-body and cardio images score 0 here, so they cannot win on weight. Ties keep the
        // first entry, and maxWeight takes that entry's real weight, so when nothing weightable
        // scores above 0 the scale can come from a full-body or cardio image.
        val highestWeight = weightedImages.entries.maxByOrNull { if(shouldWeight(it.value.image)) it.value.weight else 0 }
        val maxWeight = highestWeight?.value?.weight ?: 0

        // Counts only the drawables that shouldWeight accepts; this count, not any weight, sets
        // the full-body alpha.
        val numWeightableMuscles = weightedImages.entries.count { shouldWeight(it.value.image) }
        weightedImages.values.forEach {
            val muscleGroupImage = it.image
            // Continuing the example, the chest image gets 180/180 = 1.0 and the triceps image
            // 60/180 ≈ 0.33. The cardio drawable goes through the same division, even though it
            // never sets the maximum.
            var alpha = it.weight.toFloat() / maxWeight
            if(muscleGroupImage.resId == frontFullBody || muscleGroupImage.resId == backFullBody){
                if(numWeightableMuscles > 0) {
                    // The full body fades as more muscles are shown: 1 weightable drawable gives
                    // 0.5, 2 give 0.4, and from 5 on it stays at the 0.2 floor. With none, it is
                    // drawn at full alpha.
                    alpha = Math.max(0.2f, 0.6f - numWeightableMuscles * 0.1f)
                }
                else {
                    alpha = 1f
                }
            }
            // Anything below 0.2 is not drawn at all, so a drawable under a fifth of the maximum,
            // such as 30/180, is left out rather than shown faintly.
            if(alpha >= 0.2f) {
                addImageView(muscleGroupImage, alpha)
            }
        }
    }

    private fun shouldWeight(muscleGroup: MuscleGroupImage): Boolean {
        return muscleGroup.resId != frontFullBody && muscleGroup.resId != backFullBody && muscleGroup.resId != frontCardio
    }

    /**
     * Goes through the presenter, which clears both containers and then calls highlightMuscleGroup
     * back on this view.
     */
    fun showActivityDefinition(activityDefinition: ActivityDefinition) {
        presenter.showMuscleGroups(activityDefinition)
    }

    fun setColor(color: Int){
        this.color = color
    }

    private var viewCache: HashMap<Int, View?>?  = null
    /**
     * A null result is stored but read back as null, so lookups that found nothing are retried on
     * the next call.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var cachedView: View? = viewCache?.get(id)
        if (cachedView == null) {
            cachedView = findViewById(id)
            viewCache?.put(id, cachedView)
        }
        return cachedView
    }

    init {
        // Injection must come first, because presenter, activity and primaryColor are lateinit and
        // are used below and in addImageView.
        InjectorActivityUI.viewComponent(this).injectMuscleGroupsView(this)

        // The map is a val with no initializer, so it has to be assigned here, once, before it is
        // filled.
        imagesByMuscleGroup = HashMap()

        // Inflates into this layout so the two highlight containers become reachable through
        // findCachedView.
        View.inflate(context, R.layout.widget_used_muscle_groups, this)

        // init runs after the property initializers above it, so the drawable id fields are
        // already set when they are read here.
        imagesByMuscleGroup["arms_forearms"] = listOf(MuscleGroupImage(frontArmsForearms, 0), MuscleGroupImage(backArmsForearms, backOrientation))
        imagesByMuscleGroup["arms_triceps"] = listOf(MuscleGroupImage(backArmsTriceps, backOrientation))
        imagesByMuscleGroup["back_lats"] = listOf(MuscleGroupImage(backLats, backOrientation))
        imagesByMuscleGroup["back_lower"] = listOf(MuscleGroupImage(backLower, backOrientation))
        imagesByMuscleGroup["back_upper"] = listOf(MuscleGroupImage(backUpper, backOrientation))
        imagesByMuscleGroup["hands"] = listOf(MuscleGroupImage(frontHand, 0), MuscleGroupImage(backHand, backOrientation))
        imagesByMuscleGroup["legs_abductor"] = listOf(MuscleGroupImage(frontLegsAbductor, 0), MuscleGroupImage(backLegsAbductor, backOrientation))
        imagesByMuscleGroup["legs_calves"] = listOf(MuscleGroupImage(frontLegsCalves, 0), MuscleGroupImage(backLegsCalves, backOrientation))
        imagesByMuscleGroup["legs_glutes"] = listOf(MuscleGroupImage(backLegsGlutes, backOrientation))
        imagesByMuscleGroup["legs_hamstrings"] = listOf(MuscleGroupImage(backLegsHamstrings, backOrientation))
        imagesByMuscleGroup["neck_all"] = listOf(MuscleGroupImage(frontNeck, 0), MuscleGroupImage(backNeck, backOrientation))
        imagesByMuscleGroup["shoulders_deltoidsfront"] = listOf(MuscleGroupImage(frontShouldersDeltoids, 0))
        imagesByMuscleGroup["shoulders_deltoidsback"] = listOf(MuscleGroupImage(backShouldersDeltoids, backOrientation))
        imagesByMuscleGroup["shoulders_deltoidsmiddle"] = listOf(MuscleGroupImage(frontShouldersDeltoids, 0), MuscleGroupImage(backShouldersDeltoids, backOrientation))
        imagesByMuscleGroup["shoulders_all"] = listOf(MuscleGroupImage(frontShouldersDeltoids, 0), MuscleGroupImage(backShouldersDeltoids, backOrientation))

        imagesByMuscleGroup["abs_straight"] = listOf(MuscleGroupImage(frontAbsStraight, 0))
        imagesByMuscleGroup["abs_obliques"] = listOf(MuscleGroupImage(frontAbsObliques, 0))
        imagesByMuscleGroup["abs_all"] = listOf(MuscleGroupImage(frontAbsStraight, 0), MuscleGroupImage(frontAbsObliques, 0))
        imagesByMuscleGroup["arms_biceps"] = listOf(MuscleGroupImage(frontArmsBiceps, 0))
        imagesByMuscleGroup["cardiovascular_all"] = listOf(MuscleGroupImage(frontCardio, 0))
        imagesByMuscleGroup["chest_all"] = listOf(MuscleGroupImage(frontChest, 0))
        imagesByMuscleGroup["chest_lower"] = listOf(MuscleGroupImage(frontChest, 0))
        imagesByMuscleGroup["chest_upper"] = listOf(MuscleGroupImage(frontChest, 0))
        imagesByMuscleGroup["legs_adductor"] = listOf(MuscleGroupImage(frontLegsAdductor, 0))
        imagesByMuscleGroup["legs_quads"] = listOf(MuscleGroupImage(frontLegsQuads, 0))
        imagesByMuscleGroup["legs_shins"] = listOf(MuscleGroupImage(frontLegsShins, 0))
        imagesByMuscleGroup["back_all"] = listOf(MuscleGroupImage(backUpper, backOrientation), MuscleGroupImage(backLats, backOrientation), MuscleGroupImage(backLower, backOrientation))
        imagesByMuscleGroup["arms_all"] = listOf(MuscleGroupImage(frontArmsForearms, 0), MuscleGroupImage(frontArmsBiceps, 0), MuscleGroupImage(backArmsForearms, backOrientation), MuscleGroupImage(backArmsTriceps, backOrientation))
        imagesByMuscleGroup["legs_all"] = listOf(MuscleGroupImage(frontLegsAbductor, 0), MuscleGroupImage(frontLegsAdductor, 0), MuscleGroupImage(frontLegsCalves, 0),
                MuscleGroupImage(frontLegsQuads, 0), MuscleGroupImage(frontLegsShins, 0), MuscleGroupImage(backLegsGlutes, backOrientation), MuscleGroupImage(backLegsAbductor, backOrientation),
                MuscleGroupImage(backLegsCalves, backOrientation), MuscleGroupImage(backLegsHamstrings, backOrientation))
        // fullbody_all lists both full-body drawables; in weighted mode they get the fading alpha
        // instead of a share of the maximum.
        imagesByMuscleGroup["fullbody_all"] = listOf(MuscleGroupImage(backFullBody, backOrientation), MuscleGroupImage(frontFullBody, 0))

        // Hands this view to the presenter last, after the map and layout are ready, since the
        // presenter's calls come back into highlightMuscleGroup and clearHighlights.
        presenter.view = this
    }
}
